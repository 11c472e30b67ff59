package com.talrario.nfc;

import android.util.Log;

/**
 * Represents the data corresponding to a particular card.
 */
public class CardData {
	
    private static final String LOG_TAG = "CardData";

	private long cardNumber = 0;
	private byte[] sessionKey = null;
	
	/**
	 * Internal constructor for card data.
	 * @param a_cardNumber The card number
	 * @param a_sessionKeyCard The encrypted session key as received from the server
	 */
	CardData(final long a_cardNumber, final byte[] a_sessionKeyCard) {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering constructor\n\tcardNumber = " + a_cardNumber + "\n\tsessionKey = " + a_sessionKeyCard);
		}
		try{
			this.cardNumber = a_cardNumber;
			this.sessionKey = a_sessionKeyCard;
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting constructor");
			}
		}
	}
	
	/**
	 * Gets the card number.
	 * @return the card number
	 */
	public long getCardNumber() {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering getCardNumber");
		}
		try{
			return this.cardNumber;
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting getCardNumber\n\treturning " + this.cardNumber);
			}
		}
	}
	
	/**
	 * Gets the encrypted session key.
	 * @return the session key encrypted with the card key
	 */
	public byte[] getSessionKey() {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering getSessionKey");
		}
		try{
			return this.sessionKey;
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting getSessionKey\n\treturning " + this.sessionKey);
			}
		}
	}

}
