/*
 * Checked exception that carries one ErrorCodes value alongside the usual message and cause, so
 * callers can branch on getCode rather than on message text. Both constructors and getCode log
 * entry and exit under the tag "NFCProtocol" when verbose logging is on. The nested enum pairs
 * each constant with an integer and prints that integer as upper-case hex.
 */
package com.talrario.nfc;

import android.util.Log;

public class NFCException extends Exception
{
    /**
     * Set once by either constructor with no check, so it holds null if a caller passes null.
     */
    private ErrorCodes code;

    public ErrorCodes getCode()
    {
        final boolean VERBOSE = Log.isLoggable("NFCProtocol", Log.VERBOSE);

        ErrorCodes ret = null;

        if (VERBOSE)
            Log.v("NFCProtocol", "entering getCode");

        try
        {
            ret = code;
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("NFCProtocol", "exiting getLe"
                    + "\n\treturning " + ret
                );
            }
        }
    }

    /**
     * The message and cause go to Exception through super, which must be the first statement, so
     * the entry log can only come after it.
     */
    public NFCException(ErrorCodes code, String detailMessage, Throwable cause) {
        super(detailMessage, cause);

        final boolean VERBOSE = Log.isLoggable("NFCProtocol", Log.VERBOSE);

        if (VERBOSE)
        {
            Log.v("NFCProtocol", "entering constructor"
                + "\tstatus = " + code
                + "\n\tdetailMessage = " + detailMessage
            );
        }

        try
        {
            this.code = code;
        }

        finally
        {
            if (VERBOSE)
                Log.v("NFCProtocol", "exiting constructor");
        }
    }

    /**
     * Calls the no-argument Exception constructor implicitly, so getMessage and getCause both
     * return null.
     */
    public NFCException(ErrorCodes code)
    {
        final boolean VERBOSE = Log.isLoggable("NFCProtocol", Log.VERBOSE);

        if (VERBOSE)
        {
            Log.v("NFCProtocol", "entering constructor"
                + "\tstatus = " + code
            );
        }

        try
        {
            this.code = code;
        }

        finally
        {
            if (VERBOSE)
                Log.v("NFCProtocol", "exiting constructor");
        }
    }

    public enum ErrorCodes
    {
        UNKNWON_ERROR(0x0666),
        WRONG_PIN_1TRY_LEFT(0x63c1),
        WRONG_PIN_2TRIES_LEFT(0x63c2),
        FILE_NOT_FOUND(0x6a82),
        WRONG_PIN_CARD_BLOCKED(0x6983),
        REFERENCE_DATA_INVALID(0x6984),

        NEW_PIN_REQUIRED(0x9001),
        WRONG_CARD(0x9002),
        NO_CARD_AVAILABLE(0x9003),
        PIN_TIMEOUT(0x9004),

        UNKNOWN_ACTION(0x9101),
        INVALID_ARGUMENT(0x9102),
        JSON_ERROR(0x9103),
        NFC_ADAPTER_NOT_FOUND(0x9104),
        NFC_ADAPTER_DISABLED(0x9105);

        private final int code;

        ErrorCodes(int code)
        {
            this.code = code;
        }

        /**
         * Prints the number rather than the constant name: WRONG_PIN_1TRY_LEFT gives "63C1", and
         * UNKNWON_ERROR gives "666" because toHexString drops leading zeros.
         */
        public final String toString()
        {
            return Integer.toHexString(code).toUpperCase();
        }
    }
}
