/*
 * Drives an ISO-DEP session with the card for two operations: getting a UMAC and changing the PIN.
 * Each public entry connects the tag, selects the card, reads the 28-byte card data, and finds the
 * caller's card entry by card number. It then sends the operation command and closes the tag in a
 * finally block. The private steps only check isConnected, so they rely on the public entry having
 * connected first. Failures at every step surface as NFCException, and handleErrorStatus turns
 * failing status words into specific error codes; no state is kept between calls, since the tag
 * and parsed Data are passed along.
 */
package com.talrario.nfc;

import android.annotation.TargetApi;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.util.Log;

import com.talrario.nfc.apdu.APDUCommand;
import com.talrario.nfc.apdu.APDUResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Implements the protocol for communicating with the NFC chip.
 *
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public abstract class NFCProtocol {
	/**
	 * Performs the complete communication with the card to get a UMAC.
	 * @param myIsoDepTag
	 * @param myNFCParams
	 * @return the umac
	 * @throws NFCException
	 */
	public static String getUMAC(IsoDep myIsoDepTag, NFCUmacParams myNFCParams) throws NFCException {
    	// Default code for transport and parsing failures; card-specific conditions below throw
    	// with their own codes instead.
    	NFCException.ErrorCodes myErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		// Logging levels are read once per call. The params object is never printed, only the word
		// RESTRICTED, because it carries the PIN.
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		if (isVerbose) Log.v("NFCProtocol", "entering getUMAC"
										  + "\n\tmyIsoDepTag = " + myIsoDepTag
										  + "\n\tmyNFCParams = RESTRICTED");
		String umac = null;
		try {
			// Connect with the NFC chip
			try {
				// Must succeed before any transceive; each private step checks isConnected and
				// otherwise throws "Tag not connected".
				myIsoDepTag.connect();
			} catch (IOException e) {
				String errorMessage = "IOException in myIsoDepTag.connect: " + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			
			// Select the card
			NFCProtocol.select(myIsoDepTag);
			// Reading card data after select yields the random values, card number and PIN status
			// that all later steps use. getData already throws WRONG_PIN_CARD_BLOCKED when no
			// retries remain.
			Data myData = NFCProtocol.getData(myIsoDepTag);
			// A UMAC is refused while the card still has its original PIN, and NEW_PIN_REQUIRED
			// tells the caller a PIN change is needed first.
			if (!myData.getPinStatusHasOriginalChanged()) {
				if (isDebug) Log.d("NFCProtocol",
								   "Original PIN has not been changed. Initial PIN change is required.");
				throw new NFCException(NFCException.ErrorCodes.NEW_PIN_REQUIRED,
									   "Original PIN has not been changed."
									   + " Initial PIN change is required.",
									   null);
			}
			// Throws WRONG_CARD when the number read from the chip matches none of the params'
			// card entries.
			CardData foundCardData = NFCProtocol.getMatchingCardData(myNFCParams, myData);
			umac = NFCProtocol.getUMAC(myIsoDepTag, myNFCParams, myData, foundCardData);
		} finally {
			// Close the connection with the NFC chip, also after a failed step
			try {
				// An IOException on close is rethrown as NFCException from the finally block. By
				// Java semantics it then takes the place of any exception already leaving the try
				// block.
				myIsoDepTag.close();
			} catch (IOException e) {
				String errorMessage = "IOException in myIsoDepTag.close: " + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			if (isVerbose) Log.v("NFCProtocol", "exiting getUMAC"
												 +"\n\treturning " + umac);
		}
		// Reached only when every step and the close succeeded, so umac holds the value decoded
		// from the card.
		return umac;
	}
	
	/**
	 * Performs the complete communication with the card to change the PIN.
	 * @param myIsoDepTag
	 * @param myNFCParams
	 * @throws NFCException
	 */
	public static String pinChange(IsoDep myIsoDepTag, NFCPinChangeParams myNFCParams)
														throws NFCException {
		NFCException.ErrorCodes myErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		if (isVerbose) Log.v("NFCProtocol", "entering pinChange"
										  + "\n\tmyIsoDepTag = " + myIsoDepTag
										  + "\n\tmyNFCParams = RESTRICTED");
		try {
			// Connect with the NFC chip
			try {
				myIsoDepTag.connect();
			} catch (IOException e) {
				String errorMessage = "IOException in myIsoDepTag.connect: " + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			
			// Select the card
			NFCProtocol.select(myIsoDepTag);
			// Same sequence as getUMAC but with no original-PIN check, so this flow also runs on a
			// card that still has its original PIN.
			Data myData = NFCProtocol.getData(myIsoDepTag);
			CardData foundCardData = NFCProtocol.getMatchingCardData(myNFCParams, myData);
			// The card's random values from getData and the matched entry's session key feed the
			// PIN change command.
			NFCProtocol.pinChange(myIsoDepTag, myNFCParams, myData, foundCardData);
		} finally {
			// Close the connection with the NFC chip, also after a failed step
			try {
				myIsoDepTag.close();
			} catch (IOException e) {
				String errorMessage = "IOException in myIsoDepTag.close: " + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			if (isVerbose) Log.v("NFCProtocol", "exiting pinChange");
		}
		// Returns null on every successful run; failures arrive only as NFCException.
		return null;
	}
	
	/**
	 * Sends the select command to the card and checks the reply.
	 * @param myIsoDepTag
	 * @throws NFCException
	 */
	private static void select(IsoDep myIsoDepTag) throws NFCException {
    	NFCException.ErrorCodes myErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		if (isVerbose) Log.v("NFCProtocol", "entering select"
										  + "\n\tmyIsoDepTag = " + myIsoDepTag);
		try {
			// Precondition: the public entry has already called connect on this tag.
			if (!myIsoDepTag.isConnected()) {
				if (isDebug) Log.d("NFCProtocol", "Tag not connected");
				throw new NFCException(myErrorCode,
									   "Tag not connected",
									   null);
			}
			// The select command takes no inputs; its bytes come entirely from Codec.
			APDUCommand myCAPDUCommand = Codec.generateCommandSelect();
			byte[] commandBytes = myCAPDUCommand.getBytes();
			byte[] responseBytes;
			try {
				responseBytes = myIsoDepTag.transceive(commandBytes);
			} catch (IOException e) {
				String errorMessage = "IOException in myIsoDepTag.transceive: " + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			APDUResponse myRAPDUResponse;
			try {
				// Wrapped so a reply the APDU parser rejects is reported as NFCException, like the
				// other transport failures.
				myRAPDUResponse = new APDUResponse(responseBytes);
			} catch (IllegalArgumentException e) {
				String errorMessage = "IllegalArgumentException in APDUResponse constructor: "
									  + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			boolean checkStatus = myRAPDUResponse.checkStatus();
			if (!checkStatus) {
				String errorMessage =
					String.format("checkStatus not okay\n\tstatus bytes: sw1 = %02x sw2 = %02x",
							  	  myRAPDUResponse.getSw1(),
							  	  myRAPDUResponse.getSw2());
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				// handleErrorStatus throws on every path, so a known status word reaches the
				// caller with its own code; for example, 6A 82 gives FILE_NOT_FOUND.
				handleErrorStatus(myRAPDUResponse.getStatus(), myRAPDUResponse);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   null);
			}
			if (isDebug) Log.d("NFCProtocol", "checkStatus okay");
		} finally {
			if (isVerbose) Log.v("NFCProtocol", "exiting select");
		}
	}
	
	/**
	 * Gets the card data from the NFC chip.
	 * @param myIsoDepTag
	 * @return data
	 * @throws NFCException
	 */
	private static Data getData(IsoDep myIsoDepTag) throws NFCException {
    	NFCException.ErrorCodes myErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		boolean isWarn = Log.isLoggable("NFCProtocol", Log.WARN);
		if (isVerbose) Log.v("NFCProtocol", "entering getData"
										  + "\n\tmyIsoDepTag = " + myIsoDepTag);
		Data myData = null;
		try {
			if (!myIsoDepTag.isConnected()) {
				if (isDebug) Log.d("NFCProtocol", "Tag not connected");
				throw new NFCException(myErrorCode,
									   "Tag not connected",
									   null);
			}
			APDUCommand myCAPDUCommand = Codec.generateCommandGetData();
			byte[] commandBytes = myCAPDUCommand.getBytes();
			byte[] responseBytes;
			try {
				responseBytes = myIsoDepTag.transceive(commandBytes);
			} catch (IOException e) {
				String errorMessage = "IOException in myIsoDepTag.transceive: " + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			APDUResponse myRAPDUResponse;
			try {
				myRAPDUResponse = new APDUResponse(responseBytes);
			} catch (IllegalArgumentException e) {
				String errorMessage = "IllegalArgumentException in APDUResponse constructor: "
									  + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			boolean checkStatus = myRAPDUResponse.checkStatus();
			if (checkStatus) {
				if (isDebug) Log.d("NFCProtocol", "checkStatus okay");
				byte[] rapduData = myRAPDUResponse.getData();
				// The reply data is checked against the command before it is sliced; on failure
				// the message reports the data length and the command's Le.
				boolean consistencyCheck = myRAPDUResponse.consistencyCheck(myCAPDUCommand);
				if (!consistencyCheck) {
					String errorMessage = String.format("consistencyCheck failed\n\tRAPDU data length = %d\n\tle in command = %d",
														rapduData.length, myCAPDUCommand.getLe());
					throw new NFCException(myErrorCode,
										   errorMessage,
										   null);
				}
				if (isDebug) Log.d("NFCProtocol", "consistencyCheck okay");
				// Fixed layout: bytes 0-1 language, 2 timeout, 3 PIN status, 4-11 card number,
				// 12-19 rndp, 20-27 rndc. Since 2+1+1+8+8+8 = 28, any other length is rejected.
				if (rapduData.length == 28) {
					byte [] languageBytes = Arrays.copyOfRange(rapduData, 0, 2);
					byte timeout = rapduData[2];
					byte pinStatus = rapduData[3];
					byte [] cardNumberBytes = Arrays.copyOfRange(rapduData, 4, 12);
					byte [] rndpBytes = Arrays.copyOfRange(rapduData, 12, 20);
					byte [] rndcBytes = Arrays.copyOfRange(rapduData, 20, 28);
					// Data decodes the raw slices; both its IllegalArgumentException and its
					// encoding failure become NFCException with the cause kept.
					try {
						myData = new Data(languageBytes,
										  timeout,
										  pinStatus,
										  cardNumberBytes,
										  rndpBytes,
										  rndcBytes);
					} catch (IllegalArgumentException e) {
						String errorMessage = "IllegalArgumentException in Data constructor: "
											  + e.getMessage();
						if (isDebug) Log.d("NFCProtocol", errorMessage);
						throw new NFCException(myErrorCode,
											   errorMessage,
											   e);
					} catch (UnsupportedEncodingException e) {
						String errorMessage = "UnsupportedEncodingException in Data constructor: "
											  + e.getMessage();
						if (isDebug) Log.d("NFCProtocol", errorMessage);
						throw new NFCException(myErrorCode,
											   errorMessage,
											   e);
					}
					// Checked here so both flows stop with WRONG_PIN_CARD_BLOCKED before any PIN
					// is sent to a card with no retries left.
					if (myData.getPinStatusRemainingTries() == 0) {
						if (isDebug) Log.d("NFCProtocol",
										   "PIN has been entered wrong too many"
										   + " times - no retries left");
						throw new NFCException(NFCException.ErrorCodes.WRONG_PIN_CARD_BLOCKED,
											   "PIN has been entered wrong too many"
											   + " times - no retries left",
											   null);
					}
				} else {
					String errorMessage = String.format("Reply from card getData has wrong length: %d, should be 28",
														rapduData.length);
					if (isDebug) Log.d("NFCProtocol", errorMessage);
					throw new NFCException(myErrorCode,
										   errorMessage,
										   null);
				}
			} else {
				byte[] status = myRAPDUResponse.getStatus();
				boolean replyStatusIsUnusable = true;
				String errorMessage =
					String.format("checkStatus not okay\n\tstatus bytes: sw1 = %02x sw2 = %02x",
							  	  myRAPDUResponse.getSw1(),
							  	  myRAPDUResponse.getSw2());
				if (Arrays.equals(status, new byte[] {})) {
					replyStatusIsUnusable = false;
				}
				if (Arrays.equals(status, new byte[] {})) {
					replyStatusIsUnusable = false;
				}
				if (Arrays.equals(status, new byte[] {})) {
					replyStatusIsUnusable = false;
				}
				if (replyStatusIsUnusable) {
					errorMessage += "\n\tstatus code not in specification";
					if (isWarn) Log.w("NFCProtocol", errorMessage);
					throw new NFCException(myErrorCode,
										   errorMessage,
										   null);
				}
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   null);
			}
		} finally {
			// Logged from finally, so after a failure the log shows myData as null.
			if (isVerbose) Log.v("NFCProtocol", "exiting getData"
												+"\n\treturning " + myData);
		}
		return myData;
	}
	
	/**
	 * Finds the card data matching the card number on the card
	 * in the list of the params.
	 * @param myNFCParams
	 * @param myData
	 * @return the cardData
	 * @throws NFCException
	 */
	private static CardData getMatchingCardData(NFCParams myNFCParams, Data myData)
														throws NFCException {
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		if (isVerbose) Log.v("NFCProtocol", "entering getMatchingCardData"
										  + "\n\tmyNFCParams = RESTRICTED"
										  + "\n\tmyData = " + myData);
		CardData foundCardData = null;
		try {
			// Linear scan in list order: the first entry whose card number matches wins, and later
			// duplicates are never returned.
			for (CardData cardData : myNFCParams.getCardData()) {
				if (cardData.getCardNumber() == myData.getCardNumber()) {
					foundCardData = cardData;
					break;
				}
			}
			if (foundCardData != null) {
				return foundCardData;
			}
			// %011d pads the card number to eleven digits with leading zeros in the message.
			String errorMessage =
				String.format("Card number on card (%011d) is not in the list of provided cards.",
							  myData.getCardNumber());
			if (isDebug) Log.d("NFCProtocol", errorMessage);
			throw new NFCException(NFCException.ErrorCodes.WRONG_CARD,
								   errorMessage,
								   null);
		} finally {
			if (isVerbose) Log.v("NFCProtocol", "exiting getMatchingCardData"
												  +"\n\treturning " + foundCardData);
		}
	}
	
	/**
	 * Performs the PIN Change.
	 * @param myIsoDepTag
	 * @param myNFCParams
	 * @param myData
	 * @param foundCardData
	 * @throws NFCException
	 */
	private static void pinChange(IsoDep myIsoDepTag,
								  NFCPinChangeParams myNFCParams,
								  Data myData,
								  CardData foundCardData) throws NFCException {
		NFCException.ErrorCodes myErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		if (isVerbose) Log.v("NFCProtocol", "entering pinChange"
										  + "\n\tmyNFCParams = RESTRICTED"
										  + "\n\tmyData = " + myData
										  + "\n\tfoundCardData = " + foundCardData);
		try {
			if (!myIsoDepTag.isConnected()) {
				if (isDebug) Log.d("NFCProtocol", "Tag not connected");
				throw new NFCException(myErrorCode,
									   "Tag not connected",
									   null);
			}
			// Built from the old and new PIN, the params session key, rndp and rndc from getData,
			// and the matched card entry's own session key.
			APDUCommand myCAPDUCommand = Codec.generateCommandPinChange(myNFCParams.getOldPin(),
																		myNFCParams.getNewPin(),
																		myNFCParams.getSessionKey(),
																		myData.getRndp(),
																		myData.getRndc(),
																		foundCardData.getSessionKey());
			byte[] commandBytes = myCAPDUCommand.getBytes();
			byte[] responseBytes;
			try {
				responseBytes = myIsoDepTag.transceive(commandBytes);
			} catch (IOException e) {
				String errorMessage = "IOException in myIsoDepTag.transceive: " + e.getMessage();
				if (isDebug) Log.d("NFCProtocol", errorMessage);
				throw new NFCException(myErrorCode,
									   errorMessage,
									   e);
			}
			APDUResponse myRAPDUResponse = new APDUResponse(responseBytes);
			// handleErrorStatus throws on every path, so the lines after it run only for a success
			// status.
			boolean checkStatus = myRAPDUResponse.checkStatus();
			if (checkStatus) {
				if (isDebug) Log.d("NFCProtocol", "checkStatus okay");
			} else {
				NFCProtocol.handleErrorStatus(myRAPDUResponse.getStatus(), myRAPDUResponse);
			}
			byte[] rapduData = myRAPDUResponse.getData();
			// The PIN change counts as done once the reply data passes the consistency check;
			// nothing else in the reply is read.
			boolean consistencyCheck = myRAPDUResponse.consistencyCheck(myCAPDUCommand);
			if (!consistencyCheck) {
				String errorMessage = String.format("consistencyCheck failed\n\tRAPDU data length = %d\n\tle in command = %d",
													rapduData.length, myCAPDUCommand.getLe());
				throw new NFCException(myErrorCode,
									   errorMessage,
									   null);
			}
			if (isDebug) Log.d("NFCProtocol", "consistencyCheck okay");
		} finally {
			if (isVerbose) Log.v("NFCProtocol", "exiting pinChange");
		}
	}
	
	/**
	 * Requests the UMAC from the card.
	 * @param myIsoDepTag
	 * @param myNFCParams
	 * @param myData
	 * @param foundCardData
	 * @return the umac
	 * @throws NFCException
	 */
	private static String getUMAC(IsoDep myIsoDepTag,
								  NFCUmacParams myNFCParams,
								  Data myData,
								  CardData foundCardData) throws NFCException {
		NFCException.ErrorCodes myErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		if (isVerbose) Log.v("NFCProtocol", "entering getUMAC"
										  + "\n\tmyNFCParams = RESTRICTED"
										  + "\n\tmyData = " + myData
										  + "\n\tfoundCardData = " + foundCardData);
		String umac = null;
		try {
			// The inner try maps any UnsupportedEncodingException from command building or UMAC
			// decoding to a single NFCException.
			try {
				if (!myIsoDepTag.isConnected()) {
					if (isDebug) Log.d("NFCProtocol", "Tag not connected");
					throw new NFCException(myErrorCode,
										   "Tag not connected",
										   null);
				}
				// Same inputs as the PIN change command, except that the PIN and the challenge
				// take the place of the old and new PIN.
				APDUCommand myCAPDUCommand = Codec.generateCommandGetUMAC(myNFCParams.getPin(),
																		  myNFCParams.getChallenge(),
																		  myNFCParams.getSessionKey(),
																		  myData.getRndp(),
																		  myData.getRndc(),
																		  foundCardData.getSessionKey());
				byte[] commandBytes = myCAPDUCommand.getBytes();
				byte[] responseBytes;
				try {
					responseBytes = myIsoDepTag.transceive(commandBytes);
				} catch (IOException e) {
					String errorMessage = "IOException in myIsoDepTag.transceive: " + e.getMessage();
					if (isDebug) Log.d("NFCProtocol", errorMessage);
					throw new NFCException(myErrorCode,
										   errorMessage,
										   e);
				}
				APDUResponse myRAPDUResponse = new APDUResponse(responseBytes);
				boolean checkStatus = myRAPDUResponse.checkStatus();
				if (checkStatus) {
					if (isDebug) Log.d("NFCProtocol", "checkStatus okay");
				} else {
					NFCProtocol.handleErrorStatus(myRAPDUResponse.getStatus(), myRAPDUResponse);
				}
				byte[] rapduData = myRAPDUResponse.getData();
				boolean consistencyCheck = myRAPDUResponse.consistencyCheck(myCAPDUCommand);
				if (!consistencyCheck) {
					String errorMessage = String.format("consistencyCheck failed\n\tRAPDU data length = %d\n\tle in command = %d",
														rapduData.length, myCAPDUCommand.getLe());
					throw new NFCException(myErrorCode,
										   errorMessage,
										   null);
				}
				if (isDebug) Log.d("NFCProtocol", "consistencyCheck okay");
				// Codec turns the raw reply data into the UMAC string that the public getUMAC
				// returns.
				umac = Codec.decodeUmac(rapduData);
			} catch (UnsupportedEncodingException e) {
				throw new NFCException(myErrorCode,
									   "Encoding of the UMAC not supported."
									   + " Device does not support the encoding 'US-ASCII'",
									   e);
			}
			// Returning inside the try still runs the finally, which logs the umac being returned.
			return umac;
		} finally {
			if (isVerbose) Log.v("NFCProtocol", "exiting getUMAC"
												 +"\n\treturning " + umac);
		}
	}
	
	/**
	 * Analyzes the status of the reply and throws the matching exception.
	 * @param replyStatus
	 * @param response
	 * @throws NFCException
	 */
	public static void handleErrorStatus(byte[] replyStatus, APDUResponse response)
															throws NFCException {
		// Called after a failed status check and never returns normally; each path ends by
		// throwing NFCException.
		NFCException.ErrorCodes myErrorCode = NFCException.ErrorCodes.UNKNWON_ERROR;
		boolean isVerbose = Log.isLoggable("NFCProtocol", Log.VERBOSE);
		boolean isDebug = Log.isLoggable("NFCProtocol", Log.DEBUG);
		if (isVerbose) Log.v("NFCProtocol", "entering handleErrorStatus"
										  + "\n\treplyStatus = " + "replyStatus"
										  + "\n\tresponse = " + response);
		String errorMessage = null;
		try {
			errorMessage =
				String.format("checkStatus not okay\n\tstatus bytes: sw1 = %02x sw2 = %02x",
							  response.getSw1(),
							  response.getSw2());
			// Status 63 C1 gives WRONG_PIN_1TRY_LEFT, and the message ends with "wrong PIN, 1 try
			// remaining" after both status bytes in hex.
			if (Arrays.equals(replyStatus, new byte[] {(byte) 0x63, (byte) 0xC1})) {
				errorMessage += "\n\twrong PIN, 1 try remaining";
				throw new NFCException(NFCException.ErrorCodes.WRONG_PIN_1TRY_LEFT,
									   errorMessage,
									   null);
			}
			// 63 C2 is handled the same way, with two tries left.
			if (Arrays.equals(replyStatus, new byte[] {(byte) 0x63, (byte) 0xC2})) {
				errorMessage += "\n\twrong PIN, 2 tries remaining";
				throw new NFCException(NFCException.ErrorCodes.WRONG_PIN_2TRIES_LEFT,
									   errorMessage,
									   null);
			}
			// This status and getData's zero-retries check both lead to WRONG_PIN_CARD_BLOCKED.
			if (Arrays.equals(replyStatus, new byte[] {(byte) 0x69, (byte) 0x83})) {
				errorMessage += "\n\tauthentication method blocked";
				throw new NFCException(NFCException.ErrorCodes.WRONG_PIN_CARD_BLOCKED,
									   errorMessage,
									   null);
			}
			if (Arrays.equals(replyStatus, new byte[] {(byte) 0x69, (byte) 0x84})) {
				errorMessage += "\n\treference data not usable";
				throw new NFCException(NFCException.ErrorCodes.REFERENCE_DATA_INVALID,
									   errorMessage,
									   null);
			}
			if (Arrays.equals(replyStatus, new byte[] {(byte) 0x6A, (byte) 0x82})) {
				errorMessage += "\n\twrong file used.";
				throw new NFCException(NFCException.ErrorCodes.FILE_NOT_FOUND,
									   errorMessage,
									   null);
			}
			if ((Arrays.equals(replyStatus, new byte[] {}))
				|| (Arrays.equals(replyStatus, new byte[] {}))
				|| (Arrays.equals(replyStatus, new byte[] {}))
				|| (Arrays.equals(replyStatus, new byte[] {}))
				|| (Arrays.equals(replyStatus, new byte[] {}))) {
				throw new NFCException(myErrorCode,
									   errorMessage,
									   null);
			}
			// Any status not matched above, such as 6F 00, ends here with the generic code and a
			// note that it is outside the specification.
			errorMessage += "\n\tstatus code not in specification";
			if (isDebug) Log.d("NFCProtocol", errorMessage);
			throw new NFCException(myErrorCode,
								   errorMessage,
								   null);
		} finally {
			if (errorMessage != null) {
				// Logged at error level without an isLoggable check, so the message appears in the
				// log whenever it was built, whatever the configured level.
				Log.e("NFCProtocol", errorMessage);
			}
			if (isVerbose) Log.v("NFCProtocol", "exiting handleErrorStatus");
		}
	}
}
