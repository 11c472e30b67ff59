/*
 * Abstract base for operation parameters that holds a session key and an array of CardData, each
 * reached through a plain getter and setter. Both fields start as null and stay null until the
 * matching setter runs. Every accessor logs entry and exit under the tag "NFCParams" when verbose
 * logging is on.
 */
package com.talrario.nfc;

import android.util.Log;

public abstract class NFCParams {
    /**
     * Stored and returned by reference; the setters neither copy nor check, so null or an array of
     * any length is accepted.
     */
    private byte[] sessionKey = null;
    private CardData[] cardData = null;

    public byte[] getSessionKey()
    {
        final boolean VERBOSE = Log.isLoggable("NFCParams", Log.VERBOSE);

        byte[] ret = null;

        if (VERBOSE) Log.v("NFCParams", "entering getSessionKey");

        try
        {
            ret = sessionKey;
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("NFCParams", "exiting getSessionKey"
                    + "\n\treturning " + ret
                );
            }
        }
    }

    public CardData[] getCardData()
    {
        final boolean VERBOSE = Log.isLoggable("NFCParams", Log.VERBOSE);

        CardData[] ret = null;

        if (VERBOSE) Log.v("NFCParams", "entering getCardData");

        try
        {
            ret = cardData;
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("NFCParams", "exiting getCardData"
                    + "\n\treturning " + ret
                );
            }
        }
    }

    public void setCardData(CardData[] cardData)
    {
        final boolean VERBOSE = Log.isLoggable("NFCParams", Log.VERBOSE);

        if (VERBOSE)
        {
            Log.v("NFCParams", "entering setCardData"
                + "\tcardData = " + cardData
            );
        }

        try
        {
            this.cardData = cardData;
        }

        finally
        {
            if (VERBOSE) Log.v("NFCParams", "exiting setCardData");
        }
    }

    public void setSessionKey(byte[] sessionKey)
    {
        final boolean VERBOSE = Log.isLoggable("NFCParams", Log.VERBOSE);

        if (VERBOSE)
        {
            // Concatenating the array logs its type and identity hash, not the key bytes.
            Log.v("NFCParams", "entering setSessionKey"
                + "\tsessionKey = " + sessionKey
            );
        }

        try
        {
            this.sessionKey = sessionKey;
        }

        finally
        {
            if (VERBOSE) Log.v("NFCParams", "exiting setSessionKey");
        }
    }
}
