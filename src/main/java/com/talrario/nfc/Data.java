/*
 * Validates and holds the values read for one card session: a pin status byte, an eight-byte card
 * number decoded into a long, and two eight-byte arrays named rndp and rndc. The constructor
 * checks every array argument and then calls decodeCardNumber, so an object exists only when all
 * checks pass. The getters hand out the stored values, and two of them read separate parts of the
 * pin status byte. Every method logs entry and exit under the tag "Data" when verbose logging is
 * on. The exit log sits in a finally block, so it also runs when an exception escapes.
 */
package com.talrario.nfc;

import android.util.Log;

import java.io.UnsupportedEncodingException;

final class Data
{
    /**
     * Raw status byte; getPinStatusRemainingTries derives a count from it by shifting, and
     * getPinStatusHasOriginalChanged reads bit 0.
     */
    private byte pinStatus = 0x00;
    private long cardNumber = 0;
    /**
     * Kept by reference from the constructor and returned as the same array by the getter, so a
     * change made through any holder shows everywhere.
     */
    private byte[] rndp = null;
    private byte[] rndc = null;

    /**
     * Builds a long by treating each byte as two decimal digits, ret = ret * 100 + b, so a byte
     * from 0 to 99 fills one pair of digits. For bytes 00 00 01 02 03 04 05 06 the running value
     * goes 1, 102, 10203 and so on, ending at 10203040506. The first two bytes must be zero, so at
     * most six pairs, twelve digits, reach the result.
     */
    private static long decodeCardNumber(byte[] cardNumber)
    {
        final boolean VERBOSE = Log.isLoggable("Data", Log.VERBOSE);
        final boolean DEBUG = Log.isLoggable("Data", Log.DEBUG);

        String detailMessage;
        long ret = 0;

        if (VERBOSE)
        {
            // Concatenating the array prints its type and identity hash, not its bytes.
            Log.v("Data", "entering decodeCardNumber"
                + "\n\t cardNumber = " + cardNumber
            );
        }

        try
        {
            if (cardNumber.length != 8)
            {
                detailMessage = String.format("cardNumber has wrong length, is %d, should be 8", cardNumber.length);
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if ((cardNumber[0] != 0) || (cardNumber[1] != 0))
            {
                detailMessage = String.format("cardNumber has the wrong format, doesn't start with 2 bytes of 0:"
                        + "\n\tcardNumber[0] = %02x cardNumber[1] = %02x",
                    cardNumber[0],
                    cardNumber[1]
                );
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            for (byte b: cardNumber)
                ret = ret * 100 + b;
        }

        finally
        {
            // Runs both on return and on a thrown exception; after a failed check ret is still 0,
            // so 0 is what gets logged.
            if (VERBOSE)
            {
                Log.v("Data", "exiting decodeCardNumber"
                    + "\n\treturning " + ret
                );
            }
        }

        return ret;
    }

    /**
     * Checks run in a fixed order: language, then cardNumber, rndp and rndc, each first for null
     * and then for length (2, 8, 8, 8). The first failure logs at debug level and throws
     * IllegalArgumentException before any field is set. UnsupportedEncodingException can come from
     * decoding language as US-ASCII.
     */
    Data(byte[] language, byte timeout, byte pinStatus, byte[] cardNumber, byte[] rndp, byte[] rndc)
    throws UnsupportedEncodingException
    {
        final boolean VERBOSE = Log.isLoggable("Data", Log.VERBOSE);
        final boolean DEBUG = Log.isLoggable("Data", Log.DEBUG);

        String detailMessage;
        if (VERBOSE)
        {
            Log.v("Data", "entering constructor"
                + "\n\tlanguage = " + language
                + "\n\ttimeout = " + timeout
                + "\n\tpinStatus = " + pinStatus
                + "\n\tcardNumber = " + cardNumber
                + "\n\trndp = " + rndp
                + "\n\trndc = " + rndc
            );
        }

        try
        {
            if (language == null)
            {
                detailMessage = "argument language is null";
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if (language.length != 2)
            {
                detailMessage = String.format("length of argument language is != 2, but %d", language.length);
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if (cardNumber == null)
            {
                detailMessage = "argument cardNumber is null";
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if (cardNumber.length != 8)
            {
                detailMessage = String.format("length of argument cardNumber is != 8, but %d", cardNumber.length);
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if (rndp == null)
            {
                detailMessage = "argument rndp is null";
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if (rndp.length != 8)
            {
                detailMessage = String.format("length of argument rndp is != 8, but %d", rndp.length);
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if (rndc == null)
            {
                detailMessage = "argument rndc is null";
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            if (rndc.length != 8)
            {
                detailMessage = String.format("length of argument rndc is != 8, but %d", rndc.length);
                if (DEBUG) Log.d("Data", detailMessage);
                throw new IllegalArgumentException(detailMessage);
            }

            // Reached only after every check, so decodeCardNumber gets exactly eight bytes; it
            // still throws if either of the first two bytes is non-zero.
            String lang = new String(language, "US-ASCII");
            this.pinStatus = pinStatus;
            this.cardNumber = decodeCardNumber(cardNumber);
            this.rndp = rndp;
            this.rndc = rndc;
        }

        finally
        {
            if (VERBOSE)
                Log.v("Data", "exiting constructor");
        }
    }

    /**
     * Shifts the status byte right by four after it is widened to int; a status of 0x31 returns 3.
     */
    public final byte getPinStatusRemainingTries()
    {
        final boolean VERBOSE = Log.isLoggable("Data", Log.VERBOSE);

        byte ret = 0x0;
        if (VERBOSE)
            Log.v("Data", "entering getPinStatusRemainingTries");

        try
        {
            ret = (byte)(pinStatus >>> 4);
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("Data", "exiting getPinStatusRemainingTries"
                    + "\n\treturning " + ret
                );
            }
        }
    }

    /**
     * True when bit 0 of the status is set: 0x31 gives true and 0x30 gives false.
     */
    public final boolean getPinStatusHasOriginalChanged()
    {
        final boolean VERBOSE = Log.isLoggable("Data", Log.VERBOSE);

        boolean ret = false;
        if (VERBOSE)
            Log.v("Data", "entering getPinStatusHasOriginalChanged");

        try
        {
            ret = ((byte)(pinStatus & 0x01) == (byte)0x01);
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("Data", "exiting getPinStatusHasOriginalChanged"
                    + "\n\treturning " + ret
                );
            }
        }
    }

    /**
     * Returns the value that decodeCardNumber produced in the constructor.
     */
    public final long getCardNumber()
    {
        final boolean VERBOSE = Log.isLoggable("Data", Log.VERBOSE);

        long ret = 0;
        if (VERBOSE)
            Log.v("Data", "entering cardNumber");

        try
        {
            ret = cardNumber;
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("Data", "exiting cardNumber"
                    + "\n\treturning " + ret
                );
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final byte[] getRndp()
    {
        final boolean VERBOSE = Log.isLoggable("Data", Log.VERBOSE);

        byte[] ret = null;
        if (VERBOSE)
            Log.v("Data", "entering getRndp");

        try
        {
            ret = rndp;
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("Data", "exiting getRndp"
                    + "\n\treturning " + ret
                );
            }
        }
    }

    /**
     * Like getRndp, gives out the very array held since construction.
     */
    public final byte[] getRndc()
    {
        final boolean VERBOSE = Log.isLoggable("Data", Log.VERBOSE);

        byte[] ret = null;
        if (VERBOSE)
            Log.v("Data", "entering getRndc");

        try
        {
            ret = rndc;
            return ret;
        }
        finally
        {
            if (VERBOSE)
            {
                Log.v("Data", "exiting getRndc"
                    + "\n\treturning " + ret
                );
            }
        }
    }
}
