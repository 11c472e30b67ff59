/*
 * Activity with no layout of its own that starts a ZXing scan using QRCaptureActivity as the
 * capture screen with an empty prompt. It forwards the scanned text to the factory and finishes.
 * Only a fresh creation launches the scan.
 */
package ch.melvelia.document_scanner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class SMQRCodeScannerActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results not from the integrator, which go to super;
        // a cancelled scan still gives a result, with null contents, and that null is forwarded.
        if (result != null) {
            SMDocumentScannerFactory.getSharedInstance().sendQRCodeResult(result.getContents());
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentIntegrator intentIntegrator = new IntentIntegrator(this);

        intentIntegrator.setPrompt("");
        intentIntegrator.setCaptureActivity(QRCaptureActivity.class);
        // Only a fresh start scans; a recreated activity still gets the running scan's result.
        if (savedInstanceState == null) {
            intentIntegrator.initiateScan();
        }
    }
}
