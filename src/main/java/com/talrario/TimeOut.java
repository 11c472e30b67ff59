package com.talrario;

import android.util.Log;

import com.talrario.nfc.NFCException;

/**
 * Runnable that implements the timeout that is initiated with each getUMAC request
 * 
 * 
 */
final class TimeOut implements Runnable {
    @Override
    public final void run() {
        Log.v("TimeOut", "entering run");
        try {
            final int number = nfc.numberOfRequests.decrementAndGet();
            if (!nfc.hadIntent && number == 0) { // only the last pending
                                          // timeout reports an error
                Log.d("TimeOut", "Timeout reached");
                nfc.myNFCParams = null;
                nfc.nfcAction = null;
                System.gc();
                
                NFCException e;
                if (nfc.haveScanned) {
                	// pin timeout
                    e = new NFCException(NFCException.ErrorCodes.PIN_TIMEOUT);
                    nfc.handleError(e);
                } else {
                	// no card available
                	e = new NFCException(NFCException.ErrorCodes.NO_CARD_AVAILABLE);
                    nfc.handleError(e);
                }
            }
            if (number == 0) {
                nfc.hadIntent = false;
            }
        } finally {
            nfc.release();
            Log.v("TimeOut", "exiting run");
        }
    }
    NFC nfc;

    /**
     * Constructor
     * 
     * @param nfc
     *            corresponding NFC object
     */
    TimeOut(NFC nfc) {
        this.nfc = nfc;
    }
}
