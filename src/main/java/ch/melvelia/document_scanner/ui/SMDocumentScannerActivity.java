/*
 * Host activity for document scanning. It locks portrait, shows a fragment container, registers
 * for notifications, builds the header and gives the fragment manager to FragmentStateHandler
 * before choosing the first fragment. That choice depends on camera permission, whether the
 * activity is being restored, and the factory's resume flag. HeaderModel updates arriving through
 * dataChanged are applied on the UI thread; the camera is released in onPause and onStop, and the
 * listener is removed in onDestroy.
 */
package ch.melvelia.document_scanner.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;
import ch.melvelia.document_scanner.ui.header.HeaderManager;
import ch.melvelia.document_scanner.ui.header.HeaderModel;

import org.opencv.android.OpenCVLoader;

public class SMDocumentScannerActivity extends Activity implements SMNotificationListener {

    public static final String TAG = "SMDocumentScannerActivity";
    /**
     * Assigned in setupHeaderManager during onCreate; dataChanged uses it to apply header updates.
     */
    HeaderManager headerManager;

    static {
        // This must run before any MelveliaDocumentScanner native call. A failed loadLibrary throws,
        // so the log only covers a failed OpenCV init.
        System.loadLibrary("MelveliaDocumentScanner");
        if (!OpenCVLoader.initDebug()) {
            Log.e(TAG, "Could not load MelveliaDocumentScanner");
        }
    }

    private void cleanUpCamera() {
        // A true return from releaseCamera is logged as a warning; this runs in both onPause and
        // onStop, so repeated calls must be tolerated.
        if (CameraManager.getInstance().releaseCamera()) {
            Log.w(getClass().getSimpleName(), "Camera was not released! Check for leaks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.fragment_container);

        SMNotificationCenter.add(this);

        setupHeaderManager();

        // Must come before openScannerOrScanOverview, whose replaceFrag calls need the fragment
        // manager.
        FragmentStateHandler.getInstance().setFragmentManager(getFragmentManager());

        openScannerOrScanOverview(savedInstanceState);
    }

    /**
     * With permission and a fresh start, a set resume flag opens SCAN_OVERVIEW; otherwise
     * old-document deletion is switched off, a new document started and SCAN opened. A restored
     * activity always opens SCAN_OVERVIEW. Without permission a request is made, and a grant
     * re-enters here with null, i.e. as a fresh start.
     */
    private void openScannerOrScanOverview(Bundle savedInstanceState) {
        if(isCameraPermissionGranted()) {
            if (savedInstanceState == null) {
                if (SMDocumentScannerFactory.getSharedInstance().isResumeDocument()) {
                    FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
                } else {
                    SMDocumentScannerFactory.getSharedInstance().setDeleteOldDocumentAtStartup(false);
                    SMDocumentScannerFactory.getSharedInstance().startNewDocument();
                    FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);
                }
            } else {
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
            }
        } else {
            showRequestPermissionDialog();
        }
    }

    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Matched in onRequestPermissionsResult to recognise this activity's camera request.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    private void showRequestPermissionDialog() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                PERMISSION_REQUEST_CODE);
    }

    private void setupHeaderManager() {
        ImageView saveButton = findViewById(R.id.imageViewSaveButton);
        ImageView backButton = findViewById(R.id.imageViewBackButton);
        ImageView underline = findViewById(R.id.textViewHeaderUnderline);
        TextView header = findViewById(R.id.textViewHeader);
        SpannableString content = new SpannableString("Content");
        // The underline span covers the whole text, indices 0 to length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        header.setText(content);
        HeaderModel headerModel = new HeaderModel();
        headerManager = new HeaderManager(backButton, header, underline, saveButton, headerModel);

        // Order matters: the result is sent first, the old document is marked for deletion at next
        // startup and resume is cleared, then the fragment stack is reset. The current document's
        // ID is used to drop its processed data before the activity finishes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SMDocumentScannerFactory.getSharedInstance().sendCurrentResult();
                SMDocumentScannerFactory.getSharedInstance().setDeleteOldDocumentAtStartup(true);
                SMDocumentScannerFactory.getSharedInstance().setResumeDocument(false);
                FragmentStateHandler.getInstance().resetFragmentStack();
                SMDocumentModel currentScan = ScanManager.getInstance().getDocument();
                ImageProcessingManager.getInstance().removeProcessedDocument(currentScan.getDocumentId());
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only when the handler returns false does the default back handling run, which finishes
        // this activity.
        boolean noMoreFragmentAvailable = FragmentStateHandler.getInstance().onBackPressed();

        if (!noMoreFragmentAvailable) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        cleanUpCamera();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        cleanUpCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMNotificationCenter.remove(this);
    }

    @Override
    public void dataChanged(Object data) {


        // Any other data type is ignored; header changes are posted to the UI thread because
        // notifications may come from other threads.
        if (data instanceof HeaderModel) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headerManager.modelChanged((HeaderModel) data);

                }
            });

        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as from an interrupted request, counts as a denial.
            if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScannerOrScanOverview(null);
            } else {
                // Back handling goes through FragmentStateHandler first, as for the back button.
                onBackPressed();
            }
        }
    }
}
