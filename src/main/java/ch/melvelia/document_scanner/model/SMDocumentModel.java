/*
 * Holds one scan document: an id, a display name, an ordered page list and the page currently
 * shown. Adding or removing a page saves the document through ImageProcessingManager by id and
 * sends a Change through SMNotificationCenter. Selecting another current page sends
 * CURRENT_PAGE_CHANGED. Both constructors report the new document to the factory's scan process
 * listener when one is set, and getPages hands out a copy of the list.
 */
package ch.melvelia.document_scanner.model;

import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Data representation of one logical document — an ordered list of {@link SMPageModel}s plus a
 * human-readable name.
 *
 * <p>The {@link ScanManager} exposes the currently-active document via {@link ScanManager#getDocument()}.
 */
public class SMDocumentModel extends ModelBase implements Serializable {

    // data
    private String documentId;
    private List<SMPageModel> mPages;
    private String mName;
    private SMPageModel mCurrentPage = null;

    /**
     * Restoring constructor: pages must not be empty, because the first page becomes current, and
     * the list is kept as passed.
     */
    public SMDocumentModel(String documentId, String name, List<SMPageModel> pages) {
        this.documentId = documentId;
        mName = name;
        mPages = pages;
        mCurrentPage = pages.get(0);
        notifiyNewDocument();
    }


    private void notifiyNewDocument() {
        ISMScanProcessListener scanProcessListener = SMDocumentScannerFactory.getSharedInstance().getScanProcessListener();
        if (scanProcessListener != null) {
            scanProcessListener.onNewDocument(this);
        }
    }

    /**
     * Pages match by id ignoring case, so a page whose id is already present is not added, saved
     * or notified, and false is returned.
     */
    protected synchronized boolean addPage(SMPageModel aPage) {
        Boolean lContainsPage = false;
        for (SMPageModel lPage : mPages) {
            if (aPage.getPageId().equalsIgnoreCase(lPage.getPageId())) {
                lContainsPage = true;
                break;
            }
        }
        if (!lContainsPage) {
            mPages.add(aPage);
            ImageProcessingManager.getInstance().saveDocumentModel(documentId);
            SMNotificationCenter.notify(Change.PAGE_ADDED);
        }
        return !lContainsPage;
    }

    /**
     * The page becomes current even when addPage rejected it as a duplicate.
     */
    protected synchronized void addPageAndSetCurrent(SMPageModel aPage) {
        addPage(aPage);
        setCurrentPage(aPage);
    }

    public void cleanup() {
        for (SMPageModel page : mPages) {
            page.cleanupFiles();
        }
    }

    /**
     * A document with no pages reports FINISHED.
     */
    public synchronized ModelBase.ProcessState getProcessingState() {
        for (SMPageModel page : mPages) {
            if (page.getProcessingState() == ModelBase.ProcessState.PROCESSING) {
                return ModelBase.ProcessState.PROCESSING;
            }
        }
        return ModelBase.ProcessState.FINISHED;
    }
    /**
     * toIndex counts positions after the page is taken out: moving 0 to 2 in [A,B,C,D] gives
     * [B,C,A,D].
     */
    public synchronized void movePage(int fromIndex, int toIndex) {
        SMPageModel movedPage = mPages.remove(fromIndex);
        mPages.add(toIndex, movedPage);
    }

    /**
     * Creates a new page, adds it to the document and makes it the current page.
     * @return the new page
     */
    public SMPageModel newPage() {
        SMPageModel lPage = new SMPageModel(documentId);
        addPageAndSetCurrent(lPage);
        return lPage;
    }

    /**
     * The index is read before removal so a neighbour can become current: removing index 2 selects
     * index 1, and removing index 0 selects whichever page moved into slot 0. The removed page's
     * files are deleted before the document is saved and PAGE_REMOVED is sent.
     */
    public synchronized void removePage(SMPageModel aPage) {
        int index = mPages.indexOf(aPage);
        if (mPages.remove(aPage)) {
            aPage.cleanupFiles();

            if (index > 0) {
                setCurrentPageIndex(index - 1);
            } else if (index == 0) {
                setCurrentPageIndex(index);
            } else {
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);
            }

            ImageProcessingManager.getInstance().saveDocumentModel(documentId);
            SMNotificationCenter.notify(Change.PAGE_REMOVED);
        }
    }
    public void removePageAtIndex(int index) {
        // the first page cannot be removed by index
        if ((index > 0) && (index < mPages.size())) {
            removePage(mPages.get(index));
        }
    }

    /**
     * Pages compare by reference, and passing the current page again sends no notification.
     */
    public void setCurrentPage(SMPageModel aPage) {
        if (aPage != mCurrentPage) {
            mCurrentPage = aPage;
            SMNotificationCenter.notify(Change.CURRENT_PAGE_CHANGED);
        }
    }

    /**
     * An index at or past the end is ignored; a negative index makes List.get throw.
     */
    public void setCurrentPageIndex(int index) {
        if (index < mPages.size()) {
            setCurrentPage(mPages.get(index));
        }
    }

    public void setName(String documentName) {
        mName = documentName;
        SMNotificationCenter.getInstance().notifyDataChanged(Change.NAME_CHANGED);
    }

    /**
     * New-document constructor: it takes the factory's document name when that is non-empty.
     * Otherwise it builds the localized prefix, a dot, today's date as yyyy.MM.dd and _Scan. No
     * current page is set until one is added.
     */
    public SMDocumentModel() {
        documentId = UUID.randomUUID().toString();
        mPages = new ArrayList<>();
        String docPrefix = SMDocumentScannerFactory.getSharedInstance().getDocumentName();
        if (docPrefix == null || docPrefix.equals("")) {
            Date currentDate = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.GERMANY);
            mName = SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelDocumentFileNamePrefix) + "." + dateFormat.format(currentDate) + "_Scan";
        } else {
            mName = docPrefix;
        }
        notifiyNewDocument();
    }


    public SMPageModel getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Returns -1 when no current page is set or that page is no longer in the list.
     */
    public int getCurrentPageIndex() {
        return mPages.indexOf(mCurrentPage);
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getName() {
        return mName;
    }

    public synchronized List<SMPageModel> getPages() {
        return new ArrayList<>(mPages);
    }

    public void removeCurrentPage() {
        removePage(mCurrentPage);
    }

    public enum Change {
        PAGE_ADDED, PAGE_REMOVED, CURRENT_PAGE_CHANGED, NAME_CHANGED
    }
}
