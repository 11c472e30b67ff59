/*
 * Runs one UMAC request at a time against an IsoDep card and stores either the card's answer or an
 * error code, which callers poll through getResultForUmacRequest. initialize must run first so
 * that the adapter, the single-thread scheduler and the request counter exist. execute takes a
 * one-permit semaphore and, for getUMAC, keeps it held while waiting for a tag. onNewIntent then
 * reads the tag, runs the protocol and releases the permit. Otherwise a TimeOut scheduled thirty
 * seconds later reports no card or a PIN timeout and releases it. The package-visible fields are
 * shared with TimeOut.
 */
package com.talrario;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.talrario.nfc.Codec;
import com.talrario.nfc.NFCException;
import com.talrario.nfc.NFCParams;
import com.talrario.nfc.NFCProtocol;
import com.talrario.nfc.NFCUmacParams;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class NFC{
	private Context currentAppContext;
	private NfcAdapter adapter;
	/**
	 * Set once a tag was processed for the current request. execute clears it, onNewIntent ignores
	 * further tags while it is set, and TimeOut uses it to choose a PIN timeout over no card.
	 */
	boolean haveScanned;

	NFCParams myNFCParams;
	private boolean initFailed = false;
	/**
	 * Static, so it is shared by every instance, while initFailed belongs to each instance.
	 */
	private static NFCException initFailedException;

	ScheduledExecutorService myScheduledExecutorService;
	/**
	 * Volatile because TimeOut reads and clears it on the scheduler thread. Once a tag has
	 * arrived, it suppresses the timeout error.
	 */
	volatile boolean hadIntent;

	/**
	 * Counts pending timeouts. Only the TimeOut that brings it back to zero may report an error or
	 * clear hadIntent.
	 */
	AtomicInteger numberOfRequests;

	/**
	 * Timeout of the latest getUMAC request. onNewIntent treats a finished future as an expired
	 * request.
	 */
	ScheduledFuture myFuture;

	/**
	 * The single permit spans a whole request: execute takes it, and it is given back on each
	 * early exit there, or later by onNewIntent or TimeOut.
	 */
	final Semaphore semaphore = new Semaphore(1);

	String nfcAction;

	/**
	 * Holds the card's UMAC on success or the 0x-prefixed code written by handleError.
	 */
	private String umacRequestResult;


	private void acquire() throws InterruptedException {
		Log.i("NFC", "acquire lock from thread '" + Thread.currentThread().getName() + "'");
		// Blocks while an earlier request still holds the permit, so a second execute waits until
		// a tag was read or the timeout ran.
		semaphore.acquire();
	}

	/**
	 * release the semaphore
	 */
	final void release(){
		Log.i("NFC", "release lock from thread '" + Thread.currentThread().getName() + "'");
		semaphore.release();
	}

	/**
	 * Constructor
	 * 
	 */
	public NFC(Context currentAppContext) {
		// Before initialize runs, adapter stays null, so execute reports NFC_ADAPTER_NOT_FOUND.
		adapter = null;
		haveScanned = false;
		myNFCParams = null;
		myScheduledExecutorService = null;
		hadIntent = false;
		numberOfRequests = null;
		myFuture = null;
		nfcAction = null;
		umacRequestResult = null;
		this.currentAppContext = currentAppContext;
	}

	/**
	 * Initialise the NFC protocol stack.
	 */
	private void initialise() {
		Log.v("NFC", "entering initialise" );
		try {
			Log.d("NFC", "getting NFC-adapter");
			// Null on devices without NFC, a case that execute checks for.
			adapter = NfcAdapter.getDefaultAdapter(this.currentAppContext);

			myScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			numberOfRequests = new AtomicInteger(0);

			Log.d("NFC", "creating intent");
			Intent intent = new Intent(currentAppContext, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Log.d("NFC", "creating pendingIntent");
			PendingIntent pendingIntent = PendingIntent.getActivity(currentAppContext, 0, intent, 0);

			Log.d("NFC", "creating intentFilters");
			IntentFilter[] intentFiltersArray = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };

			Log.d("NFC", "creating techLists");
		} finally{
			Log.v("NFC", "exiting initialise" );
		}
	}

	/**
	 * Execute an action.
	 * 
	 * @param action
	 *            name of the action
	 * @param args
	 *            arguments of the action as a JSON array string
	 * @return true, if the request was started
	 */
	public boolean execute(String action, String args) {		
		Log.v("NFC", "entering execute\n\taction = " + action + "\n\targs = " + args + "\n");
		boolean result = false;

		JSONArray array = null;
		try {
			// Parsed before the lock is taken, so malformed arguments return false without
			// touching the semaphore.
			array = new JSONArray(args);
		} catch (JSONException e) {
			Log.v("NFC", e.getMessage());				
			handleError(new NFCException(NFCException.ErrorCodes.JSON_ERROR, "JSONException in execute: " + e.getMessage(), e));
			return false;
		}

		try {
			acquire();
			haveScanned = false;
			// Each early exit below releases the permit itself because no request starts.
			if (initFailed) {
				handleError(initFailedException);
				release();
				return false;
			}

			if (adapter == null) {
				Log.w("NFC", "no NFC adapter found - NFC not supported.");
				handleError(new NFCException(NFCException.ErrorCodes.NFC_ADAPTER_NOT_FOUND));
				release();
				return false;
			}
			if (!adapter.isEnabled()) {
				Log.d("NFC", "NFC not enabled");
				handleError(new NFCException(NFCException.ErrorCodes.NFC_ADAPTER_DISABLED));
				release();
				return false;
			}

			// On success the method returns true with the permit still taken.
			if ("getUMAC".equals(action)) {
				if (!setupGetUMAC(array)) {
					// setupGetUMAC has already reported the error and released the permit.
					return false;
				}
				// Incremented once per scheduled timeout, pairing with the decrement in
				// TimeOut.run.
				numberOfRequests.incrementAndGet();
				nfcAction = "getUMAC";
				myFuture = myScheduledExecutorService.schedule(new TimeOut(this), 30, TimeUnit.SECONDS);
				result = true;
				return result;
			} else {
				nfcAction = null;
				Log.d("NFC", "unknown action: "+action);
				handleError(new NFCException(NFCException.ErrorCodes.UNKNOWN_ACTION));
				release();
				return false;
			}
		} catch (InterruptedException e) {
			handleError(new NFCException(NFCException.ErrorCodes.UNKNWON_ERROR, "The lock was interrupted", e));
		} catch (RuntimeException e) {
			handleError(new NFCException(NFCException.ErrorCodes.UNKNWON_ERROR, "unknown exception", e));
			release();
		} finally {
			Log.v("NFC", "exiting execute\n\treturning " + result);
		}
		return false;
	}

	/**
	 * prepare parameters for getUMAC command
	 *
	 * @param args
	 *            arguments to the getUMAC command.
	 * @return true, if the parameters were decoded; else the error is handled and the lock released
	 */
	private boolean setupGetUMAC(JSONArray args) {
		// Clears the previous result, so polling returns null until a card answer or an error
		// arrives.
		umacRequestResult = null;
		Log.v("NFC", "entering setupGetUMAC\n\targs = " + args.toString());
		
		try {
			myNFCParams = Codec.doUmacParamsDecode(args);
			return true;
		} catch (NumberFormatException e) {
			handleError(new NFCException(NFCException.ErrorCodes.INVALID_ARGUMENT, "NumberFormatException in Codec.doUmacParamsDecode: " + e.getMessage(), e));
			release();
		} catch (IllegalArgumentException e) {
			handleError(new NFCException(NFCException.ErrorCodes.INVALID_ARGUMENT, "IllegalArgumentException in Codec.doUmacParamsDecode: " + e.getMessage(), e));
			release();
		} catch (JSONException e) {
			handleError(new NFCException(NFCException.ErrorCodes.JSON_ERROR, "JSONException in Codec.doUmacParamsDecode: " + e.getMessage(), e));
			release();
		} finally {
			Log.v("NFC", "exiting setupGetUMAC");
		}
		return false;
	}

	/**
	 * Initialise the NFC handling.
	 */
	public void initialize() {
		Log.v("NFC", "entering initialize\n");
		try {
			initialise();
		} catch (IllegalStateException e) {
			// The failure is remembered rather than thrown, and every later execute reports it.
			initFailedException = new NFCException(NFCException.ErrorCodes.UNKNWON_ERROR, e.getMessage(), e);
			initFailed = true;
		} finally {
			Log.v("NFC", "exiting setupGetUMAC");
		}
	}
	/**
	 * Handle NFCExceptions. Every error must be handled by this method.
	 * The error code is stored as the result of the current umac request.
	 * 
	 * @param exception
	 */
	final void handleError(NFCException exception) {
		// The code's string form gets a 0x prefix, for example 1A becomes 0x1A.
		String error = "0x"+exception.getCode().toString();

		// Overwrites any earlier result, so the last error reported wins.
		this.umacRequestResult = error;

		Log.v("NFC", "entering handleError\n\te = " + exception);
		try {
			Log.e("NFC", exception.getMessage(), exception);
		}  finally {
			Log.v("NFC", "exiting handleError");
		}
	}

	/**
	 * Check if NFC is available and enabled in the current context.
	 *
	 * @return true if NFC is enabled.
	 */
	public boolean isNfcAvailable() {
		Log.v("NFC", "entering isNfcAvailable");
		boolean result = false;

		try {
			// Asks the system service directly rather than using the stored adapter, so this works
			// before initialize.
			NfcManager manager = (NfcManager) currentAppContext.getSystemService(Context.NFC_SERVICE);
			NfcAdapter adapter = manager.getDefaultAdapter();

			// An adapter that is present but switched off counts as unavailable.
			if (adapter != null && adapter.isEnabled()) {
				return result = true;
			}
		} finally {
			Log.v("NFC", "exiting isNfcAvailable. result=" + result);
		}

		return result;
	}

	public void onDestroy() {
		Log.v("NFC", "entering onDestroy");
		try {
			// The executor is created in initialize, which must therefore have run.
			myScheduledExecutorService.shutdown();
		} finally {
			Log.v("NFC", "exiting onDestroy");
		}
	}

	public String onNewIntent(Intent intent) {
		Log.v("NFC", "entering onNewIntent\n\tintent = " + intent);
		try {
			String payload_String=""; 
			// A finished timeout or an already processed tag means the request is over, so the
			// intent is dropped without touching the lock.
			if( myFuture.isDone() || haveScanned) {
				Log.d("NFC", "do not handle intent since timeout has been reached");
			} else {
				if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
					try{
						if ("getUMAC".equals(nfcAction)){
						Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
						Log.v("NFC", "tag from intent \n\ttechlist = " + Arrays.toString(tag.getTechList()));

						// Only the getUMAC action sets myNFCParams, so the cast matches.
						String result = NFCProtocol.getUMAC(IsoDep.get(tag), (NFCUmacParams)myNFCParams);

						Log.d("NFC", "getUMAC successful, UMAC = "+result);

						this.umacRequestResult = result;
						}else {
							Log.e("NFC", "No action defined in onNewIntent. An nfcAction is expected here.");
						}
					}catch ( NFCException e ) {
						handleError(e);
					}finally{
						// Runs after success or failure alike, marking the request done so TimeOut
						// skips its error, and returning the permit execute took.
						haveScanned = true;
						hadIntent = true;
						myNFCParams = null;
						nfcAction = null;
						System.gc();
						release();
					}
				}
			}
			// payload_String is never filled, so callers get an empty string and read the outcome
			// through getResultForUmacRequest.
			return payload_String;
		}catch(Exception e)
		{
			Log.e("NFC", "unknown exception", e);    	
			// catch all other exceptions because otherwise app would crash
			handleError(new NFCException(NFCException.ErrorCodes.UNKNWON_ERROR, "unkown exception", e ));
		}
		finally
		{
			Log.v("NFC", "exiting onNewIntent");
		}
		return "";
	}



	/**
	 * Returns the result for the current umacRequest
	 *
	 * @return umac result
	 */
	public String getResultForUmacRequest() {
		// Null while a getUMAC request is still waiting for a card.
		return umacRequestResult;
	}
}
