/*
 * Replaces the barcode library's default capture screen with a custom layout. initializeContent
 * inflates activity_qr_capture, sets localized texts on the cancel button, header and top bar, and
 * wires the cancel and top-bar back buttons to onBackPressed. A secondary button is shown only
 * when the factory enables it. The method returns the layout's DecoratedBarcodeView, which the
 * base CaptureActivity then uses for scanning.
 */
package ch.melvelia.document_scanner.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class QRCaptureActivity extends CaptureActivity {
    @Override
    protected DecoratedBarcodeView initializeContent() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_qr_capture);


        Button btnCancel = (Button) findViewById(R.id.qr_capture_cancel_button);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelQRCapture();
            }
        });

        btnCancel.setText(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelGeneralCancel));

        TextView headerTextView = findViewById(R.id.textViewHeader);
        headerTextView.setText(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelQRScanTitle));

        String topbarText = SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelQRScanTopBarMessage);
        TextView qrCaptureTopBarLabel = (TextView) findViewById(R.id.qr_capture_topbar_label);
        qrCaptureTopBarLabel.setText(topbarText);


        Button btnSecondaryAction = (Button) findViewById(R.id.qr_capture_secondary_button);

        // When hidden with GONE the button takes no layout space and gets no click listener.
        if (SMDocumentScannerFactory.getSharedInstance().getShowSecondaryQRButton()) {
            btnSecondaryAction.setText(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelQRSecondaryButton));
            btnSecondaryAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondaryQRButtonClicked();
                }
            });
        } else {
            btnSecondaryAction.setVisibility(View.GONE);
        }

        setupTopbar();
        // The cast requires this id to be a DecoratedBarcodeView in the layout.
        return (DecoratedBarcodeView) findViewById(R.id.decorated_barcode_view);
    }

    final void cancelQRCapture() {
        onBackPressed();
    }

    final void secondaryQRButtonClicked() {
        // Only notifies the factory; the capture screen stays open.
        SMDocumentScannerFactory.getSharedInstance().sendSecondaryButtonClicked();
    }

    private void setupTopbar() {
        ImageView backButton = findViewById(R.id.imageViewBackButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
