package com.talrario.nfc;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.talrario.nfc.apdu.APDUCommand;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static class for creating UMAC APDU commands and decoding server response.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public abstract class Codec {
	
	private static final String LOG_TAG = "Codec";
    
	/**
	 * Converts the UMAC values 0x00-0x23 into the ASCII characters 0-9 and A-Z.
	 */
	public static String decodeUmac(byte[] b) throws UnsupportedEncodingException {
        byte[] res = new byte[b.length];
        for(int i=0;i<b.length;i++) {
            if((b[i]>=0x00) && (b[i]<=0x09)) {
                res[i] = (byte)(0x30+b[i]);
                continue;
            }
            if((b[i]>=0x0A) && (b[i]<=0x23)) {
                res[i] = (byte)(0x41+(b[i]-0x0A));
                continue;
            }
            throw new IllegalArgumentException("UMAC contains illegal characters. Only characters in the range 0x00 to 0x23 are allowed");
        }
		return new String(res,"US-ASCII");
	}
	
	/**
	 * Internal static method for parsing the server response.
	 * @param resp the server response
	 * @param myParams the NFCParams object of which the server response is to be stored in
	 * @return the passed object with SessionKey and CardData extracted from the server response
	 * @throws JSONException 
	 */
	public static NFCParams doNFCParamsDecode(JSONArray resp,
			NFCParams myParams) throws JSONException {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering doNFCParamsDecode\n\tinput = RESTRICTED");
		}
		try{
	        JSONObject obj = resp.getJSONObject(0);
	        byte[] userData = Base64.decode(obj.getString("SessionKey"), Base64.DEFAULT);
	        JSONArray ja = obj.getJSONArray("CardData");
	        final boolean isDebugLoggable = Log.isLoggable(LOG_TAG,Log.DEBUG);
	        
	        java.util.List<CardData> cardData = new ArrayList<CardData>(ja.length());
	        for(int i=0;i<ja.length();i++) {
	            JSONObject card = ja.getJSONObject(i);
	            String cardNumber = card.getString("CardNumber");
	            if(isDebugLoggable) {
	                Log.d(LOG_TAG,"parsing card object "+(i+1)+"with cardnumber'"+cardNumber+"'");
	            }
	            if((cardNumber==null) || (cardNumber.trim().length()<=0)) {
	                continue;
	            }
	            long cardN = Long.valueOf(cardNumber).longValue();
	            byte[] sessionKeyCard = Base64.decode(card.getString("SessionKeyEncrypted"), Base64.DEFAULT);
	            cardData.add(new CardData(cardN, sessionKeyCard));
	        }
	        myParams.setSessionKey(userData);
	        myParams.setCardData(cardData.toArray(new CardData[cardData.size()]));
		    return myParams;
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting doNFCParamsDecode\n\treturning RESTRICTED");
			}
		}
	}
	
	/**
	 * Internal static method encoding the PIN as required by the standard:<br>
	 * The first byte contains 0x20 + pin length, followed by the digits packed two per byte
	 * (an odd length is padded with 'F'); the rest of the 8 bytes is filled with 0xFF
	 * @param pinInput the pin
	 * @return encoded pin as array of bytes
	 */
	public static byte[] doPINEncode(String pinInput) {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering PINEncode\n\tPINInputUnvalidated = RESTRICTED");
		}
		try{
			byte[] myByte = new byte[8];
			final boolean isDebugLoggable = Log.isLoggable(LOG_TAG,Log.DEBUG);
			
			//Checking length
			int pinLength = pinInput.length();
			if ((4>pinLength)||(12<pinLength)){
				final String errMsg = String.format("PIN has illegal length %d. The standard demands 4<=length<=12", pinLength);
				if (isDebugLoggable){
					Log.d(LOG_TAG, errMsg);
				}
				throw new IllegalArgumentException(errMsg);
			}
			//checking if pin consists only of digits
			if (!pinInput.matches("\\d{4,12}+")){
				if (isDebugLoggable){
					Log.d(LOG_TAG, "PIN does not consist of 4-12 digits");
				}
				throw new NumberFormatException("PIN does not consist of 4-12 digits");
			}
			// adding proper leading byte
			myByte[0]=(byte)(0x20 + pinLength);
			
			//iterating over the pin
			int curStringOffset = 0;
			for (int curIndexOut = 1; curIndexOut<8 && curStringOffset<pinLength; curIndexOut++) {
				//parsing two digit and merging them into one byte
				String myDigits = pinInput.substring(curStringOffset, curStringOffset+1);
				if (curStringOffset+1<pinLength){
					myDigits += pinInput.substring(curStringOffset+1, curStringOffset+2);
				}else{
					//if the length of the pin is not even, the standard demands the padding with 'F'
					myDigits += "f";
				}
				try{
					myByte[curIndexOut] = (byte)Integer.parseInt(String.format("%s%s",myDigits.charAt(0),myDigits.charAt(1)),16);
				}catch (NumberFormatException nfe){
					//in theory, this exception cannot be thrown since the pin ios tested against the regex "\\d{4,12}+"
					//but for safety's sake...
					throw nfe;
				}
				//incrementing the offset
				curStringOffset+=2;
			}
			//filling the space left in the byte array with the symbol 'F'
			for(int curIndexOut = ((pinLength+1)/2)+1; curIndexOut<8;curIndexOut++) {
				try{
					myByte[curIndexOut] = (byte)Integer.parseInt(String.format("%s%s","f","f"),16);
				}catch (NumberFormatException nfe){
					throw nfe;
				}
			}
			return myByte;
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting PINEncode\n\treturning RESTRICTED");
			}
		}
	}
	
	public static NFCUmacParams doUmacParamsDecode(JSONArray inIn) throws JSONException {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering doUmacParamsDecode\n\tinput = RESTRICTED");
		}
		try{
	        JSONObject obj = inIn.getJSONObject(0);
	        String pin = obj.getString("PIN");
	        String ch = obj.getString("Challenge");
	        return ((NFCUmacParams)doNFCParamsDecode(inIn, new NFCUmacParams(pin, ch)));

		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting doNFCParamsDecode\n\treturning RESTRICTED");
			}
		}

	}
	
	/**
	 * Static helper for processing the PIN Change server response.
	 * @param inBuffer the server response as JSONArray
	 * @return a NFCPinChangeParams object conatining SessionKey, CardData, oldPIN and newPIN
	 */
	public static NFCPinChangeParams doPinChangeParamsDecode(
			JSONArray inBuffer) throws JSONException {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering doPinChangeParamsDecode\n\tinput = RESTRICTED");
		}
		try{
	        JSONObject obj = inBuffer.getJSONObject(0);
	        String oldPIN = obj.getString("OldPIN");
	        String newPIN = obj.getString("NewPIN");
	        NFCPinChangeParams inParams = new NFCPinChangeParams(oldPIN, newPIN);
	        return (NFCPinChangeParams)doNFCParamsDecode(inBuffer, inParams);
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting doPinChangeParamsDecode\n\treturning RESTRICTED");
			}
		}

	}
	
	/**
	 * Static method for creating the UMAC APDU command.
	 * @param myPin the PIN entered by the user to pass through to the JC card
	 * @param challenge the challenge as obtained from the server
	 * @param myByteKeyTSAM the session key used for the AES encryption
	 * @param rndp randomly generated data of length 8, encrypted together with the PIN
	 * @param rndc randomly generated data of length 8, encrypted together with the challenge
	 * @param myByteKeyMifare the encrypted session key as obtained from the server
	 * @return the UMAC APDU command
	 * @throws NFCException 
	 */
	public static APDUCommand generateCommandGetUMAC(final String myPin, final String challenge, final byte[] myByteKeyTSAM, byte[] rndp, byte[] rndc, byte[] myByteKeyMifare) throws NFCException {
		final NFCException.ErrorCodes invalidArgErrorCode = NFCException.ErrorCodes.INVALID_ARGUMENT;
		final NFCException.ErrorCodes unknownErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering generateCommandGetUMAC\n\tmyPin = RESTRICTED\n\tchallenge = " + challenge + "\n\tsessionKey = " + myByteKeyTSAM + "\n\trndp = " + rndp + "\n\trndc = " + rndc + "\n\tencryptedSessionKey = " + myByteKeyMifare);
		}
		try{
            final boolean isDebugLoggable = Log.isLoggable(LOG_TAG,Log.DEBUG);
            byte[] pinEncoded;
            try {
                pinEncoded = doPINEncode(myPin);
            }catch (NumberFormatException nfe) {
        		final String warnMsg = "NumberFormatException in Codec.doPINEncode: " + nfe.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(invalidArgErrorCode, warnMsg, nfe);
            }catch(IllegalArgumentException iae){
        		final String warnMsg = "IllegalArgumentException in Codec.doPINEncode: " + iae.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(invalidArgErrorCode, warnMsg, iae);
            }

			// P = encoded PIN || rndp, C = challenge || 0x0000 || rndc;
			// both blocks are AES-encrypted with the session key
          byte[] P = new byte[16];
  		  System.arraycopy(pinEncoded,0,P,0,8);
  		  System.arraycopy(rndp,0,P,8,8);
          byte[] C = new byte[16];
          byte[] tmpByteChallenge;
          int challengeLength = 6;
          try {
        	 tmpByteChallenge = challenge.getBytes("ASCII");
  		  }catch (UnsupportedEncodingException uee){
        		final String warnMsg = "UnsupportedEncodingException in challenge.getBytes: " + uee.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(invalidArgErrorCode, warnMsg, uee);
		  }
          System.arraycopy(tmpByteChallenge,0,C,0,challengeLength);
          //padding the 6 byte challenge with two zero bytes
          System.arraycopy(new byte[]{0, 0},0,C,challengeLength,2);
          System.arraycopy(rndc,0,C,8,8);
          byte[] $P, $C;
          Cipher myAESCipher;
          try{
        	  myAESCipher = Cipher.getInstance("AES/ECB/NoPadding");
          } catch (NoSuchAlgorithmException nsae){
        		final String warnMsg = "NoSuchAlgorithmException in Cipher.getInstance: " + nsae.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(unknownErrorCode, warnMsg, nsae);
          } catch (NoSuchPaddingException nspe){
      		final String warnMsg = "NoSuchPaddingException in Cipher.getInstance: " + nspe.getMessage();
      		if (isDebugLoggable){
      			Log.d(LOG_TAG, warnMsg);
      		}
      		throw new NFCException(unknownErrorCode, warnMsg, nspe);
          }
          
          SecretKeySpec aSpec;
          try {
                aSpec = new SecretKeySpec(myByteKeyTSAM, "AES");
          } catch (IllegalArgumentException iae){
              final String warnMsg = "IllegalArgumentException in SecretKeySpec constructor: " + iae.getMessage();
              if (isDebugLoggable){
                  Log.d(LOG_TAG, warnMsg);
              }
              throw new NFCException(invalidArgErrorCode, warnMsg, iae);
          }
          
          try {
        	  myAESCipher.init(Cipher.ENCRYPT_MODE,aSpec);
          } catch (InvalidKeyException ike){
        		final String warnMsg = "InvalidKeyException in myAESCipher.init: " + ike.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(unknownErrorCode, warnMsg, ike);
          }
          try{
        	  $P = myAESCipher.doFinal(P,0,P.length);
        	  $C = myAESCipher.doFinal(C,0,C.length);
          } catch (BadPaddingException bpe){
        		final String warnMsg = "BadPaddingException in myAESCipher.doFinal: " + bpe.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(unknownErrorCode, warnMsg, bpe);
          } catch (IllegalBlockSizeException ibse){
        		final String warnMsg = "IllegalBlockSizeException in myAESCipher.doFinal: " + ibse.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(unknownErrorCode, warnMsg, ibse);
          }
          
          // encrypted session key || $P || $C
          byte[] paramsUMAC = new byte[48];
		  System.arraycopy(myByteKeyMifare,0,paramsUMAC,0,16);
		  System.arraycopy($P,0,paramsUMAC,16,16);
		  System.arraycopy($C,0,paramsUMAC,32,16);
		  
          return new APDUCommand("80", "2a", "9e", "9a", "30", paramsUMAC, "00");
        
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting generateCommandGetUMAC\n\treturning RESTRICTED");
			}
		}
	}
	
	/**
	 * Static method for creating the PIN change APDU command.
	 * @param oldPIN the current PIN
	 * @param newPIN the PIN to be set
	 * @param sessionKey the session key used to encrypt the PIN blocks
	 * @param rndp the randomly generated data of length 8, passed to the card for encryption
	 * @param rndc the randomly generated data of length 8, passed to the card for encryption
	 * @param encryptedSessionKey the session key as obtained from the server
	 * @return PIN change APDU command
	 */
	public static APDUCommand generateCommandPinChange(final String oldPIN, final String newPIN, byte[] sessionKey, byte[] rndp, byte[] rndc, byte[] encryptedSessionKey) throws NFCException {
	    final NFCException.ErrorCodes invalidArgErrorCode = NFCException.ErrorCodes.INVALID_ARGUMENT;
	    final NFCException.ErrorCodes unknownErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
	    
	    if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
	    	Log.v(LOG_TAG, "entering generateCommandPinChange\n\toldPin = RESTRICTED\n\tnewPin = RESTRICTED\n\tsessionKey = " + sessionKey + "\n\trndp = " + rndp + "\n\trndc = " + rndc + "\n\tencryptedSessionKey = " + encryptedSessionKey);
	    }
	    try{
            final boolean isDebugLoggable = Log.isLoggable(LOG_TAG,Log.DEBUG);
            byte[] $PChange = new byte[48];
            try{
                byte[] P = new byte[16];
                byte[] pinOldEncoded = doPINEncode(oldPIN);
                System.arraycopy(pinOldEncoded,0,P,0,8);
				System.arraycopy(rndp,0,P,8,8);
                //P = encoded old PIN || rndp
                byte[] C = new byte[16];
                byte[] pinNewEncoded = doPINEncode(newPIN);
                System.arraycopy(pinNewEncoded,0,C,0,8);
				System.arraycopy(rndc,0,C,8,8);

                
                //C = encoded new PIN || rndc
                byte[] $P;
    			byte[] $C;
    			Cipher myAESCipher;
    			try{
    	            myAESCipher = Cipher.getInstance("AES/ECB/NoPadding");
    	            SecretKeySpec aSpec;
    				try {
    					aSpec = new SecretKeySpec(sessionKey, "AES");
    	            } catch (IllegalArgumentException iae){
    	                throw new NFCException(invalidArgErrorCode, iae.getMessage(), iae);
    	            }
    	            
    				try {
    					myAESCipher.init(Cipher.ENCRYPT_MODE,aSpec);
    	            } catch (InvalidKeyException ike){
    	          		final String warnMsg = "InvalidKeyException in myAESCipher.init: " + ike.getMessage();
    		    		if (isDebugLoggable){
    		    			Log.d(LOG_TAG, warnMsg);
    		    		}
    		    		throw new NFCException(unknownErrorCode, warnMsg, ike);
    	            }
    	          	$P = myAESCipher.doFinal(P,0,P.length);
    	            $C = myAESCipher.doFinal(C,0,C.length);
    			} catch (NoSuchAlgorithmException nsae){
    				final String warnMsg = "NoSuchAlgorithmException in Cipher.getInstance: " + nsae.getMessage();
    				if (isDebugLoggable){
    					Log.d(LOG_TAG, warnMsg);
    				}
    				throw new NFCException(unknownErrorCode, warnMsg, nsae);
    			} catch (NoSuchPaddingException nspe){
    				final String warnMsg = "NoSuchPaddingException in Cipher.getInstance: " + nspe.getMessage();
    				if (isDebugLoggable){
    					Log.d(LOG_TAG, warnMsg);
    				}
    				throw new NFCException(unknownErrorCode, warnMsg, nspe);
    			} catch (BadPaddingException bpe){
    				final String warnMsg = "BadPaddingException in myAESCipher.doFinal: " + bpe.getMessage();
    				if (isDebugLoggable){
    					Log.d(LOG_TAG, warnMsg);
    				}
    				throw new NFCException(unknownErrorCode, warnMsg, bpe);
    			} catch (IllegalBlockSizeException ibse){
    				final String warnMsg = "IllegalBlockSizeException in myAESCipher.doFinal: " + ibse.getMessage();
    				if (isDebugLoggable){
    					Log.d(LOG_TAG, warnMsg);
    				}
    				throw new NFCException(unknownErrorCode, warnMsg, ibse);
    			}
                // encrypted session key || $P || $C
			System.arraycopy(encryptedSessionKey,0,$PChange,0,16);
			
  			System.arraycopy($P,0,$PChange,16,16);
  			
  			System.arraycopy($C,0,$PChange,32,16); //alle Teilarrays haben die Laenge 16

            }catch (NumberFormatException nfe) {
    			final String warnMsg = "NumberFormatException while encoding the pin: " + nfe.getMessage();
	    		if (isDebugLoggable){
	    			Log.d(LOG_TAG, warnMsg);
	    		}
	    		throw new NFCException(invalidArgErrorCode, warnMsg, nfe);
            }catch(IllegalArgumentException iae){
                throw new NFCException(invalidArgErrorCode, iae.getMessage(), iae);
            }
            
          return new APDUCommand("80", "24", "00", "00", "30", $PChange, "");
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting generateCommandPinChange\n\treturning RESTRICTED");
			}
		}
	}
	
	/**
	 * Static method for generating the SELECT APDU command for the card application.
	 * @return the APDU command
	 */
	public static APDUCommand generateCommandSelect() {
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering generateCommandSelect");
		}
		APDUCommand command = null;
		try{
            byte[] sendCommandBytes = new byte[7];
            sendCommandBytes[0] = (byte) 0x0f;
            sendCommandBytes[1] = (byte) 0x55;
            sendCommandBytes[2] = (byte) 0x42;
            sendCommandBytes[3] = (byte) 0x53;
            sendCommandBytes[4] = (byte) 0x69;
            sendCommandBytes[5] = (byte) 0x67;
            sendCommandBytes[6] = (byte) 0x6e;
			command = new APDUCommand("00", "a4", "04", "00", "07", sendCommandBytes, "00");
			return command;
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting generateCommandSelect\n\treturning " + command);
			}
		}
	}
	
	/**
	 * Static method for creating the request for the additional card data.
	 * @return card data request APDU
	 */
	public static APDUCommand generateCommandGetData(){
		if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
			Log.v(LOG_TAG, "entering generateCommandGetData");
		}
		APDUCommand command = null;
		try{
			command = new APDUCommand("00","ca","01","03","",null,"00");
			return command;
		}finally{
			if (Log.isLoggable(LOG_TAG, Log.VERBOSE)){
				Log.v(LOG_TAG, "exiting generateCommandGetData\n\treturning " + command);
			}
		}
	}

}
