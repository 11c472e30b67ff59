/*
 * Adds an old and a new PIN, both given once in the constructor, to the session key and card data
 * inherited from NFCParams. The getters log under "NFCParams" but print RESTRICTED in place of the
 * PIN value.
 */
package com.talrario.nfc;

import android.util.Log;

public class NFCPinChangeParams extends NFCParams {

    private String oldPin, newPin;

    public String getNewPin()
    {
        final boolean VERBOSE = Log.isLoggable("NFCParams", Log.VERBOSE);

        if (VERBOSE) Log.v("NFCParams", "entering getNewPin");

        try
        {
            return newPin;
        }
        finally
        {
            if (VERBOSE) Log.v("NFCParams", "exiting getNewPin\n\treturning RESTRICTED");
        }

    }

    public String getOldPin()
    {
        final boolean VERBOSE = Log.isLoggable("NFCParams", Log.VERBOSE);

        if (VERBOSE) Log.v("NFCParams", "entering getOldPin");

        try
        {
            return oldPin;
        }
        finally
        {
            if (VERBOSE) Log.v("NFCParams", "exiting getOldPin\n\treturning RESTRICTED");
        }
    }

    /**
     * Stores both strings as given, null included; no length or format check happens here.
     */
    public NFCPinChangeParams(String oldPin, String newPin)
    {
        this.oldPin = oldPin;
        this.newPin = newPin;
    }

}
