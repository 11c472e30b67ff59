package ch.melvelia.document_scanner.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.camera.CameraPreview;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.camera.PictureManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.ScanSettings;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.ui.header.HeaderModel;
import ch.melvelia.document_scanner.ui.messages.MessageCenter;
import ch.melvelia.document_scanner.ui.messages.MessageView;
import ch.melvelia.document_scanner.ui.states.UIStateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.opencv.core.Size;

/**
 * This {@link Fragment} is the fragment that shows the interface to use the camera
 * and to manually change the camera settings
 */

public class ScanFragment extends SMNotifiableFragment implements View.OnClickListener {
    protected static final String TAG = "ScanFragment";

    // Debug-view
    private ImageView debugImageView;

    private ScanManager scanManager;
    private UIStateManager stateManager;
    private CameraManager mCamManager;
    private HeaderModel headerModel;

    /* Frontend */

    private ImageButton imageFromGalleryButton;
    private ImageButton singleMultiPageButton;
    private ImageButton enterDetailedNamePopUpButton;
    private ImageButton manualCaptureButton;
    private ImageButton autoManualSnapButton;
    private ImageButton flashOnOffButton;
    private ProgressBar progressBarCamera;
    private static final int PICK_IMAGE_REQUEST = 1;

    RelativeLayout cameraLayout;

    // messages
    private MessageCenter messageCenter;
    private CameraPreview cameraPreview;

    private SML10n translator;


    //initialize UI-related
    /////

    /**
     * Applying the User Interface settings
     */
    private void applyUISettingsToBottomBar() {
        // apply ui settings for the bottom bar
        UISettings uiSettings = SMDocumentScannerFactory.getSharedInstance().getUiSettings();

        // button for selecting image from gallery, enabled in settings?
        imageFromGalleryButton.setVisibility(uiSettings.scannerShowGalleryIcon ? View.VISIBLE : View.GONE);
        // single vs multipage
        singleMultiPageButton.setVisibility(uiSettings.scannerShowSinglePageMultiPageIcon ? View.VISIBLE : View.GONE);
        // another name for the button, or just leave the name as the detailed name
        enterDetailedNamePopUpButton.setVisibility(uiSettings.scannerShowEnterDetailedName ? View.VISIBLE : View.GONE);
        // manual capture button tinted?
        if (uiSettings.scannerTintCameraButton) {
            // tint means applying a filter to the button image
            manualCaptureButton.getDrawable().setColorFilter(getResources().getColor(R.color.SMTabbarTintColor), PorterDuff.Mode.SRC_ATOP);

        }

        // auto vs. manual capture button
        autoManualSnapButton.setVisibility(uiSettings.scannerShowAutoManualSnapIcon ? View.VISIBLE : View.GONE);
        //flash on off
        flashOnOffButton.setVisibility(uiSettings.scannerShowFlashOnOffIcon ? View.VISIBLE : View.GONE);


    }

    /**
     * Get buttons like:
     * <b>imageFromGalleryButton</b> open the directory to select the photo <BR>
     * <b>singleMultiPageButton</b> change between multipage and single page<BR>
     * <b>enterDetailedNamePopUpButton</b> show detailed data<BR>
     * <b>manualCaptureButton</b> take a photo manually<BR>
     * <b>autoManualSnapButton</b> automatically take a photo<BR>
     * <b>flashOnOffButton</b> turn on or turn off flash <BR>
     *
     * @param view the XML view that contains the buttons
     */
    private void getButtonsById(View view) {
        // buttons from the bottom bar
        imageFromGalleryButton = view.findViewById(R.id.imageFromGalleryButton);
        singleMultiPageButton = view.findViewById(R.id.singleMultiPageButton);
        enterDetailedNamePopUpButton = view.findViewById(R.id.enterDetailedNamePopUp);
        manualCaptureButton = view.findViewById(R.id.manualCaptureButton);
        autoManualSnapButton = view.findViewById(R.id.autoManualSnapButton);
        flashOnOffButton = view.findViewById(R.id.flashOnOffButton);
    }

    private int getRotationInDegrees(Uri imageUri) {

        int rotation = ExifInterface.ORIENTATION_UNDEFINED;

        try (InputStream is = getActivity().getContentResolver().openInputStream(imageUri)) {

            ExifInterface exifInterface = new ExifInterface(is);

            rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        } catch (FileNotFoundException f) {
            Log.e("Image Import", "Can not read image rotation, file not found");
        } catch (IOException io) {
            Log.e("Image Import", "Can not read image rotation, IOExeption");
        }

        return exifToDegrees(rotation);
    }

    private void saveAndUpdateUIState() {
        saveUIStates();
        updateUI();
    }

    private void setOnClickListenersForButtons() {
        imageFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromGallery();
            }
        });

        singleMultiPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleMultiPageToggled();
            }
        });
        enterDetailedNamePopUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openEnterDetailedNamePopUp();
            }
        });

        manualCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeManualPictureClicked();
            }
        });
        autoManualSnapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoManualSnapToggled();
            }
        });

        flashOnOffButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                flashOnOffToggled();
            }
        });
    }

    /**
     * Manages the buttons in the bottom bar.
     * Firstly, assign each button from the XML view.
     * Then apply the UI settings from the {@link SMDocumentScannerFactory},
     * finally apply the callback methods to each button.
     *
     * @param view the ViewGroup that contains the buttons to manage
     */
    private void setUpBottomBarButtons(View view) {
        getButtonsById(view);
        applyUISettingsToBottomBar();
        setOnClickListenersForButtons();
    }

    /**
     * Manages the behaviour of the area that will show the live camera;
     * including the message Center,
     *
     * @param view The ViewGroup that contains the message center and the camera
     */
    private void setUpCameraAndCameraLayout(View view) {
        /* Set Message Center */
        MessageView toastView = view.findViewById(R.id.toastView);
        messageCenter = MessageCenter.getInstance();
        messageCenter.setMessageView(toastView);
        messageCenter.setShouldUpdateMessages(true);

        /* CAM STUFF */
        cameraPreview = (CameraPreview) view.findViewById(R.id.preview_container);

        /*this layout contains the preview container */

        cameraLayout = (RelativeLayout) view.findViewById(R.id.camLayout);
        cameraLayout.setBackgroundColor(Color.BLACK);
        // scale image
        mCamManager = CameraManager.getInstance();
        mCamManager.updateCameraOrientation(getActivity());

        progressBarCamera = view.findViewById(R.id.progressBarCamera);
        progressBarCamera.setVisibility(View.INVISIBLE);
        scanManager = ScanManager.getInstance();

        /* Be sure the resize of the image will start only when the layout is ready */
        cameraLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setSizeAndScale();
                        cameraLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

    }

    /**
     * Manages the behaviour of the Header;
     * including its {@link #headerModel} components
     *
     * @param view The ViewGroup that contains the debug image view
     */
    private void setUpHeader(View view) {

        debugImageView = (ImageView) view.findViewById(R.id.debugImageView);
        translator=SML10n.getSharedInstance();
        //HEADER
        headerModel = new HeaderModel();
        headerModel.registerClickListener(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    /////

    /**
     * Displays the save button when multi-page scanning is enabled or the document has pages.<BR>
     * Hides the save button otherwise.
     */
    private void updateSaveButton() {
        if (ScanManager.getInstance().getMultiScanEnabled() || ScanManager.getInstance().getDocument().getPages().size() > 0) {
            headerModel.setShowSave(true);
            headerModel.registerClickListener(this);
            headerModel.commit();
        } else {
            headerModel.setShowSave(false);
            headerModel.commit();

        }
    }

    /**
     * Allows to activate the vibration of the phone.
     */
    private void vibrate() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        if (v != null) {
            v.vibrate(new long[]{0, 100}, -1);
        }
    }



    /**
     * Toggle setting of Auto Manual snapping
     */
    public void autoManualSnapToggled() {
        scanManager.toggleAutoSnapEnabled();
        saveAndUpdateUIState();
    }

    /**
     * Toggle setting of flash
     */
    public void flashOnOffToggled() {
        mCamManager.toggleFlash();
        saveAndUpdateUIState();
    }

    @Override
    public void fragmentDataChanged(Object data) {

        if (data == PictureManager.CameraEvents.PICTURE_TAKEN) {

            // picture was processed -> live update

            // header
            headerModel.refreshPageCount(this.getActivity());
            headerModel.commit();
            messageCenter.setShouldUpdateMessages(true);
            progressBarCamera.setVisibility(View.INVISIBLE);

            vibrate();


            if (!scanManager.getMultiScanEnabled()) {
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
            }



            updateUI();
        }
        //New message center and when we commit data
        if (data != null && data instanceof SMScanResult) {
            messageCenter.handleScanResultWithPrio((SMScanResult) data);
        }
        if (data == PictureManager.CameraEvents.TAKE_PICTURE) {
            // shutter animation is performed -> disable message center
            messageCenter.setShouldUpdateMessages(false);
            progressBarCamera.setVisibility(View.VISIBLE);
        } else if (data instanceof Bitmap) {
            // for debugging:
            // display the bitmap
            Log.d(TAG, "fragmentDataChanged: new debug bitmap");
            debugImageView.setImageBitmap((Bitmap) data);
        }
        updateUI();
    }

    public String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Opens library and selects image
     */
    public void getImageFromGallery() {
        startGalleryPicturePickerIntent();
        saveAndUpdateUIState();

    }

    /**
     * loads the UI states from the shared pref
     */
    public void loadUIStates() {
        stateManager = UIStateManager.getInstance();
        ScanSettings scanSettings = SMDocumentScannerFactory.getSharedInstance().getScanSettings();
        try {
            boolean flashOn = stateManager.getUIState(UIStates.FLASH_STATE, scanSettings.flashOnByDefault);

            mCamManager.setFlashLightOn(flashOn);

            boolean multiPage = stateManager.getUIState(UIStates.PAGE_STATE,scanSettings.MultiPageEnabledByDefault);

            scanManager.setMultiScanEnabled(multiPage);

            boolean autoSnap = stateManager.getUIState(UIStates.SNAP_STATE, scanSettings.autoSnapEnabledByDefault);

            scanManager.setAutoSnapEnabled(autoSnap);

        }
        catch (Exception e) {
            Log.d(TAG,"states empty, or could not read sharedPrefs. Setting Default state.");
            scanManager.setMultiScanEnabled(scanSettings.MultiPageEnabledByDefault);
            scanManager.setAutoSnapEnabled(scanSettings.autoSnapEnabledByDefault);
            mCamManager.setFlashLightOn(scanSettings.flashOnByDefault);

        }
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && intent != null && intent.getData() != null) {
            String intentStr = intent.toUri(0);

            Uri uri = intent.getData();
            Log.d(TAG, "onActivityResult: " + intentStr);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                // add page model with image
                SMPageModel pageModel = ScanManager.getInstance().getDocument().newPage();
                Matrix matrix = new Matrix();
                matrix.postRotate(getRotationInDegrees(uri)); //rotate picture as exif defines

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // assign raw image to this page
                String fileName = "document_scanner_pic_"+getDate(System.currentTimeMillis(), "dd_MM_yyyy_hh_mm_ss_SSS");
                File filesDir = getActivity().getFilesDir();

                File tempFile = new File(filesDir, fileName + ".jpg");

                try (FileOutputStream outStream = new FileOutputStream(tempFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                }
                bitmap.recycle();

                Log.d(TAG, tempFile+",Bitmap= "+fileName);
                Log.d(TAG, "fileName: "+fileName);
                pageModel.setRawImage(tempFile);
                // trigger processing of the document
                ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());
                // open scan overview
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);


            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: ",e );
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.manualCaptureButton) {
            progressBarCamera.setVisibility(View.VISIBLE);
            PictureManager.getInstance().takePictureManual(getActivity());
        } else if (v.getId() == R.id.imageViewSaveButton) {
            FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
        } else if (v.getId() == R.id.imageViewBackButton) {
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);

        setUpHeader(view);
        setUpCameraAndCameraLayout(view);
        setUpBottomBarButtons(view);

        /* Initialize front end with saved settings */

        loadUIStates();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        CameraManager.getInstance().releaseCamera();
        ImageProcessingManager.getInstance().processAgain();
    }


    @Override
    public void onResume() {
        super.onResume();
        // pause processing
        ImageProcessingManager.getInstance().forcePause();


        // update camera in case orientation changed
        CameraManager.getInstance().updateCameraOrientation(getActivity());

        // load previous menu settings
        loadUIStates();

        // setup message center timer
        messageCenter.setLastTimeToCurrent();

        headerModel.refreshPageCount(getActivity());
        headerModel.commit();

        updateSaveButton();
        // set camera on current camera, has been updated if it was released

        cameraPreview.setDisplayOrientation();
        cameraPreview.restartPreview();

    }
    public void saveUIStates() {
        stateManager.setUIState(UIStates.SNAP_STATE, this.scanManager.getAutoSnapEnabled());
        stateManager.setUIState(UIStates.FLASH_STATE, this.mCamManager.isFlashLightOn());
        stateManager.setUIState(UIStates.PAGE_STATE, this.scanManager.getMultiScanEnabled());

    }


    /**
     * Set the "AutoSnap" state and the corresponding icon
     * @param enabled if true enabled the AutoSnap state and show the corresponding icon
     */
    public void setAutoSnap(Boolean enabled) {
        if (enabled)
            autoManualSnapButton.setImageResource(R.drawable.sm_icon_snap_auto);
        else
            autoManualSnapButton.setImageResource(R.drawable.sm_icon_snap_man);
    }

    /**
     * Set the "Flash" state and the corresponding icon
     * @param enabled if true enabled the inner Flash and show the corresponding icon
     */
    public void setFlashOn(Boolean enabled) {
        if (enabled)
            flashOnOffButton.setImageResource(R.drawable.sm_icon_flash_on);
        else
                flashOnOffButton.setImageResource(R.drawable.sm_icon_flash_off);

    }

    /**
     * Set the "Multipage" state and the corresponding icon
     * @param enabled if true enabled the MultiPage state and show the corresponding icon
     */
    public void setMultipage(Boolean enabled) {
        if (enabled)
            singleMultiPageButton.setImageResource(R.drawable.sm_icon_multipage);
        else
                singleMultiPageButton.setImageResource(R.drawable.sm_icon_single_page);




    }
    /**
     * Scales the camera layout width to the aspect ratio of the camera preview
     */

    public void setSizeAndScale() {
        try {
            mCamManager.updatePreviewFrameSize();

            Size size = mCamManager.getPreviewSize();

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            int newWidth = (int) (size.width / size.height * cameraLayout.getHeight());
            lp.width = newWidth;
            cameraLayout.setLayoutParams(lp);
        }catch (Exception e){
            Log.e(TAG, "setSizeAndScale: Cannot get Preview size for Camera. Camera was not release somewhere",e );

        }
    }


    /**
     * Toggle a single/multi page setting
     */
    public void singleMultiPageToggled() {
        scanManager.toggleMultiScanEnabled();
        updateSaveButton();
        saveAndUpdateUIState();

    }

    /**
     * Start intent for opening image picker
     */

    public void startGalleryPicturePickerIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        Intent result = Intent.createChooser(intent, "Select Picture");
        startActivityForResult(result, PICK_IMAGE_REQUEST);
    }

    /**
     * Start hard reference to PictureManger's TakeManualPicture function
     */
    public void takeManualPictureClicked() {
        progressBarCamera.setVisibility(View.VISIBLE);
        PictureManager.getInstance().takePictureManual(getActivity());
        saveAndUpdateUIState();
    }

    /**
     * Update the UI by re-setting the saved boolean states
     */
    public void updateUI() {
        setFlashOn(mCamManager.isFlashLightOn());
        setAutoSnap(scanManager.getAutoSnapEnabled());
        setMultipage(scanManager.getMultiScanEnabled());
    }

    /**
     * Converts an EXIF orientation value to a rotation in degrees
     */

    private int exifToDegrees(int exifOrientation) {

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }

        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) { return 180; }

        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { return 270; }

        return 0;
    }
    /**
     * display the custom dialog fragment to enter the detailed name
     */
    public void openEnterDetailedNamePopUp() {
        FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.CUSTOM_DIALOG_FRAGMENT);
    }

    public enum UIStates {
        FLASH_STATE, PAGE_STATE, SNAP_STATE
    }
}
