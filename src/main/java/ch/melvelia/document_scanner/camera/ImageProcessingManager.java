/*
 * Queues page-processing runnables and feeds them one at a time into a single-thread executor,
 * while tracking documents that still have pages in work and saving them to private app files so
 * processing can resume later. processDocument enqueues each unfinished or dirty page through
 * enqueuePageForProcessing, and dequeueIfPossible hands pending runnables to the executor. Each
 * runnable gets this manager as its listener; runnableDidFinish starts the next one and reports
 * and forgets documents whose pages are all finished. PageChange notifications rewrite the
 * document's "processingDoc-<id>" file, and restoreDocumentModels reads those files back.
 * forcePause stops new dequeues until processAgain.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.util.Log;

import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.ModelBase;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.opencv.android.OpenCVLoader;

public class ImageProcessingManager implements RunnableListener, SMNotificationListener {
    private final static String TAG = "ImageProcessManager";
    private final static String PROCESSING_FILE_PREFIX = "processingDoc-";

    private static ImageProcessingManager _manager;

    /**
     * Futures of runnables handed to the executor; isStable checks them and clears the list once
     * every one is done.
     */
    List<Future> futures = new ArrayList<>();

    /**
     * One worker thread plus a fair queue of capacity one with AbortPolicy: while one task runs
     * and one waits, a further submit throws RejectedExecutionException, which dequeueIfPossible
     * catches. The executor therefore holds at most two tasks, and everything else waits in
     * mImageProcessQueue.
     */
    ExecutorService mExecutor = new ThreadPoolExecutor(1, 1,
            5000L, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue < Runnable > (1, true), new ThreadPoolExecutor.AbortPolicy());

    /**
     * Runnables not yet given to the executor. The duplicate check in enqueuePageForProcessing
     * calls contains on a freshly built runnable, so it depends on how ImageProcessRunnable
     * defines equality.
     */
    ConcurrentLinkedQueue<ImageProcessRunnable> mImageProcessQueue = new ConcurrentLinkedQueue <> ();

    /**
     * Documents with pages in processing, keyed by document id; filled by processDocument and
     * emptied by removeProcessedDocument.
     */
    private Map < String, SMDocumentModel > documentsInQueue = new HashMap < > ();
    private ISMScanProcessListener scanProcessListener;
    /**
     * While true, dequeueIfPossible hands nothing to the executor, so new runnables only pile up
     * in the queue.
     */
    private boolean isForcePaused = false;

    /**
     * Loads the native library and OpenCV before any page is processed; an OpenCV init failure is
     * only logged. Registering as a listener is what lets dataChanged receive PageChange events.
     */
    private ImageProcessingManager() {

        System.loadLibrary("MelveliaDocumentScanner");
        boolean openCVLoaded = OpenCVLoader.initDebug();
        if (!openCVLoaded)
            Log.e(TAG, "Could not load MelveliaDocumentScanner");

        SMNotificationCenter.getInstance().addListener(this);
    }

    /**
     * Synchronized so that two threads calling it first still share one instance.
     */
    public static synchronized ImageProcessingManager getInstance() {
        if (_manager == null) {
            _manager = new ImageProcessingManager();
        }

        return _manager;
    }

    /**
     * Any failure, such as a missing file or an unreadable object, is logged and replaced by a new
     * empty SMDocumentModel, so callers never get null.
     */
    private SMDocumentModel loadDocumentModel(String fileName, Context context) {
        try (FileInputStream fis = context.openFileInput(fileName);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            SMDocumentModel load = (SMDocumentModel) is.readObject();
            Log.d("SavingModelMessage", "ScanManager: Load Success: Document with Pages: " + load.getPages().size());
            return load;
        } catch (Exception e) {
            Log.d("SavingModelMessage", "ScanManager: Load Fail: " + e.getMessage());
            return new SMDocumentModel();
        }
    }

    @Override
    public void dataChanged(Object obj) {
        // Only PageChange events matter; saveDocumentModel ignores ids that are not in
        // documentsInQueue.
        if (obj instanceof PageChange) {
            //Save
            PageChange pageChange = (PageChange) obj;
            saveDocumentModel(pageChange.documentID);
        }
    }

    /**
     * Moves at most one runnable per call, so each finished runnable pulls in the next through
     * runnableDidFinish.
     */
    public synchronized void dequeueIfPossible() {
        if (isForcePaused == true) {
            Log.i(TAG, "  Still on SCAN Fragment. no processing");
            return;
        }

        Log.i(TAG, "  Not on SCAN, will check queue for processable item");
        ImageProcessRunnable mCurrentImageProcessRunnable = mImageProcessQueue.poll();

        if (mCurrentImageProcessRunnable == null)
            return;

        Log.i(TAG, "  Add Process from Queue to Excecutor");
        try {
            SMNotificationCenter.getInstance().notifyDataChanged(this);
            Future mCurrentFuture = mExecutor.submit(mCurrentImageProcessRunnable);
            futures.add(mCurrentFuture);
        } catch (Exception e) {
            Log.i(TAG, "dequeueIfPossible: could not start processing element. will put it back to queue");
            // The rejected runnable goes back at the tail, so it runs after items queued
            // meanwhile, on a later call.
            mImageProcessQueue.add(mCurrentImageProcessRunnable);
        }
    }

    /**
     * The page is marked PROCESSING even when an equal runnable is already queued and nothing new
     * is added.
     */
    public synchronized void enqueuePageForProcessing(SMPageModel page) {
        ImageProcessRunnable toProcess = new ImageProcessRunnable(page);
        page.setProcessingState(ModelBase.ProcessState.PROCESSING);
        if (!mImageProcessQueue.contains(toProcess)) {
            toProcess.setListener(this);
            mImageProcessQueue.add(toProcess);
            Log.d(TAG, "  Process enqueued");
            dequeueIfPossible();
        } else {
            Log.d(TAG, "  Process NOT enqueued, Page is already in Queue");
        }
    }

    /**
     * Unknown ids count as done. A tracked document is done only when no page is dirty and every
     * page is finished; a document with no pages is done.
     */
    public boolean isDocumentDone(String docId) {
        if (documentsInQueue.containsKey(docId) == true) {
            SMDocumentModel document = documentsInQueue.get(docId);
            for (SMPageModel page: document.getPages()) {
                if (page.isDirty())
                    return false;
                if (!(page.isFinished()))
                    return false;

            }
            return true;
        } else {
            return true;
        }

    }

    /**
     * Stable means no pending runnables and every tracked future finished, for example 0 queued
     * and 2 futures both done gives true.
     */
    public synchronized boolean isStable() {
        boolean future = true;
        for (Future p: futures) {
            future = future & p.isDone();
        }
        if (future)
            futures.clear();

        return mImageProcessQueue.isEmpty() && future;
    }

    /**
     * Clears the pause and immediately tries to start one queued runnable.
     */
    public void processAgain() {
        isForcePaused = false;
        dequeueIfPossible();
    }

    /**
     * Pages that are unfinished or dirty are enqueued if their raw image file exists, and removed
     * from the document otherwise. The document is tracked only if at least one page was enqueued.
     * If none was and no pages remain, its saved file is deleted.
     */
    public boolean processDocument(SMDocumentModel document) {

        boolean processingStarted = false;

        for (SMPageModel page: document.getPages()) {
            if ((page.isFinished() == false) || (page.isDirty() == true)) {
                if (page.getRawImage() != null && page.getRawImage().exists()) {
                    processingStarted = true;
                    enqueuePageForProcessing(page);
                } else {
                    document.removePage(page);
                }
            }
        }

        if (processingStarted) {
            String docId = document.getDocumentId();
            documentsInQueue.put(docId, document);
        } else {
            if (document.getPages().size() == 0) {
                removeProcessedDocument(document.getDocumentId());
            }
        }
        return processingStarted;

    }

    /**
     * Forgets the document and deletes its "processingDoc-<id>" file.
     */
    public void removeProcessedDocument(String documentId) {

        documentsInQueue.remove(documentId);
        Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
        String fileName = PROCESSING_FILE_PREFIX + documentId;
        context.deleteFile(fileName);

    }

    /**
     * Scans the app's private files for the processing prefix, skips documents already tracked,
     * and restarts processing for the rest. A file whose document needs no work is deleted.
     * Returns the ids of documents that resumed. The listener stored here later receives finished
     * documents in runnableDidFinish.
     */
    public Set < String > restoreDocumentModels(Context context, ISMScanProcessListener scanProcessListener) {
        //Check if there are any pages in storage and if continue processing

        Set < String > processingPages = new HashSet < > ();

        // The returned instance is not used, so only the call's side effects matter here.
        ScanManager.getInstance();
        this.scanProcessListener = scanProcessListener;

        String[] files = context.fileList();
        for (String fileName: files) {
            if (fileName.startsWith(PROCESSING_FILE_PREFIX)) {
                SMDocumentModel load = loadDocumentModel(fileName, context);
                if (documentsInQueue.containsKey(load.getDocumentId()) == false) {
                    boolean hasPagesInProcessing = processDocument(load);

                    if (hasPagesInProcessing == false) {
                        // file can be deleted if nothing is processed
                        context.deleteFile(fileName);
                    } else {
                        // add files to processingList
                        processingPages.add(load.getDocumentId());
                    }
                }
            }
        }
        return processingPages;

    }

    @Override
    public void runnableDidFinish() {
        Log.i(TAG, "runnableDidFinish: ");

        // The next runnable is started before the bookkeeping, so the executor is not idle while
        // finished documents are reported.
        dequeueIfPossible();

        // iterate over a copy, finished documents are removed from the map
        List < String > keySet = new ArrayList < > (documentsInQueue.keySet());
        for (String key: keySet) {
            if (isDocumentDone(key)) {
                if (scanProcessListener != null) {
                    // The model is read from the map before removeProcessedDocument drops it;
                    // reversing the two would pass null.
                    scanProcessListener.onFinishScanningDocument(documentsInQueue.get(key));
                }
                removeProcessedDocument(key);
            }
        }
        SMNotificationCenter.getInstance().notifyDataChanged(this);
    }

    /**
     * Serializes the whole tracked document over its file in MODE_PRIVATE, replacing the earlier
     * content; write errors are only logged.
     */
    public void saveDocumentModel(String documentId) {
        if (documentsInQueue.containsKey(documentId)) {

            try {

                Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
                String fileName = PROCESSING_FILE_PREFIX + documentId;

                SMDocumentModel document = documentsInQueue.get(documentId);

                try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                     ObjectOutputStream os = new ObjectOutputStream(fos)) {
                    os.writeObject(document);
                }
                Log.d("SavingModelMessage", "ScanManager: Save Success");

            } catch (Exception e) {
                Log.d("SavingModelMessage", "ScanManager: Save Fail: " + e.getMessage());

            }
        } else {
            Log.d("SavingModelMessage", "ScanManager: Save Fail: document not in Queue");
        }
    }

    /**
     * Running tasks keep going; only further dequeues stop.
     */
    public void forcePause() {
        isForcePaused = true;
    }

}
