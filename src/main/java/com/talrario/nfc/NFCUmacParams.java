/*
 * Holds the PIN and challenge that NFCProtocol uses to request a UMAC; the session key and card
 * list come from the NFCParams base. When verbose logging is on for the NFCParams tag, the
 * accessors log on entry and exit.
 */
package com.talrario.nfc;

import android.util.Log;

/**
 * Parameter Class for the UMAC application.
 *
 */
public class NFCUmacParams extends NFCParams {
    
    /** The PIN */
    private String pin;
    
    /** The challenge for the UMAC */
    private String challenge;
    
    /**
     * Constructor.
     * @param pin
     * @param challenge
     */
    public NFCUmacParams(String pin, String challenge) {
        // The PIN has no setter, so it is fixed at construction, while the challenge can later be
        // replaced with setChallenge.
        this.pin = pin;
        this.challenge = challenge;
    }
    
    /**
     * @return the challenge
     */
    public String getChallenge() {
        boolean isVerbose = Log.isLoggable("NFCParams", Log.VERBOSE);
        if (isVerbose) Log.v("NFCParams", "entering getChallenge");
        String result = null;
        try {
            result = challenge;
            return result;
        } finally {
            if (isVerbose) Log.v("NFCParams", "exiting getChallenge"
                                            + "\n\treturning " + result);
        }
    }
    
    /**
     * @return the pin
     */
    public String getPin() {
        boolean isVerbose = Log.isLoggable("NFCParams", Log.VERBOSE);
        if (isVerbose) Log.v("NFCParams", "entering getPin");
        String result = null;
        try {
            // The exit log prints RESTRICTED instead of the value, so the PIN never reaches the
            // log.
            result =  pin;
            return result;
        } finally {
            if (isVerbose) Log.v("NFCParams", "exiting getPin"
                                             + "\n\treturning RESTRICTED");
        }
    }
    
    /**
     * @param challenge the challenge to set
     */
    public void setChallenge(String challenge) {
        boolean isVerbose = Log.isLoggable("NFCParams", Log.VERBOSE);
        if (isVerbose) Log.v("NFCParams", "entering setChallenge"
                                        + "\tchallenge = " + challenge);
        try {
            this.challenge = challenge;
        } finally {
            if (isVerbose) Log.v("NFCParams", "exiting setChallenge");
        }
    }
}
