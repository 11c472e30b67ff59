package com.talrario.nfc.apdu;

import android.util.Log;

import java.util.Arrays;

/**
 * Objects of this class represent a response APDU
 * <br><br>	For details about the contents of APDUs, read parts 3 and 4 of "Smart Cards; 
 *			UICC-Terminal Interface; Physical and Logical Characteristics",<br>
 *			(part 4: ISO/IEC 7816-4)
 *
 */
public class APDUResponse {

	/**
	 * data stays null when the response holds only the two status bytes, so callers get null
	 * rather than an empty array.
	 */
	private byte[] data= null;
	private byte sw1=0;
	private byte sw2=0;
	
	
	/**
	 * 
	 * @param response	The bytes of the 'raw' response, as they are returned by the ICC
	 */
	public APDUResponse(byte[] response) {
		
		boolean verbose=Log.isLoggable("APDUResponse",android.util.Log.VERBOSE);
		boolean warn=Log.isLoggable("APDUResponse",android.util.Log.WARN);
		
		if (verbose) android.util.Log.v("APDUResponse","entering constructor"+
				"\t"+"response = "+response
			);
		
		try{
		
			// A null response throws NullPointerException here.
			int RAPDULength=response.length;
			if (RAPDULength<2){
				
				String message =String.format(
						"RAPDU length = %d is too short (must be at least 2)",
						RAPDULength);
				
				if (warn) android.util.Log.w("APDUResponse",message);
				
				throw new IllegalArgumentException(message);
			}
			
			// The status word is always the last two bytes and everything before it is data. For
			// example, a 5-byte response gives 3 data bytes.
			sw1=response[RAPDULength-2];
			sw2=response[RAPDULength-1];
			
			if (RAPDULength>2){
				
				this.data=new byte[RAPDULength-2];
				
				System.arraycopy(response, 0, this.data, 0, RAPDULength-2);
			}
			
		}//end try
		finally{
			
			if (verbose) android.util.Log.v("APDUResponse","exiting constructor");
		}
	}
	
	/**
	 * 	Checks whether the status returned by the ICC corresponds to the normal operation status
	 * 
	 * @return	true, if the status returned contains the value 9000(h)<br>
	 * 			false, otherwise
	 */
	public boolean checkStatus(){
		
		boolean ret=false;
		
		boolean verbose=Log.isLoggable("APDUResponse",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUResponse","entering checkStatus");
		
		try{
			
			byte[] status=this.getStatus();
			
			// Only exactly 90 00 counts as success. Every other status word returns false.
			byte[] compare= {(byte)0x90,(byte)0x00};
			
			ret=Arrays.equals(compare,status);
			
		}//end try
		finally{

			if (verbose) android.util.Log.v(
					"APDUResponse",
					"exiting checkStatus"+
					"\n"+
					"\treturning "+ret
				);
		}
		
		
		return ret;
		
	}//end checkStatus
	
	/**
	 * Perform check on the response's consistency with the given command APDU<br><br>
	 * 
	 * For now, the only check that is done is whether the parameter 'le' in the command,
	 * if it was set, is '0'<br>
	 * In cases where no 'le' was set in the command, the check always returns 'true'
	 * 
	 * @param command	the command APDU whose consistency with this response is to be tested  
	 * @return	true, if the command has no parameter le or its parameter le is 0<br>
	 * 			false, otherwise
	 */
	public boolean consistencyCheck(APDUCommand command){ 
		
		boolean ret=false;
		
		boolean verbose=Log.isLoggable("APDUResponse",android.util.Log.VERBOSE);
		boolean warn=Log.isLoggable("APDUResponse",android.util.Log.WARN);
		
		if (verbose) android.util.Log.v("APDUResponse","entering consistencyCheck"+
				"\t"+"command = "+command
		);
		
		try{
		
			// A command without Le always passes. getLe below cannot throw, because hasLe is
			// checked first.
			if (!command.hasLe()) {
				return true;
			}
			else{
				
				// Le 0 passes. Any other Le fails, including values read as negative bytes.
				ret = (command.getLe()==0);
				
				if ((!ret) && warn) android.util.Log.w(
						"APDUResponse",
						String.format(
								"consistencyCheck failed\n\tle in command = %d",
								command.getLe()
						)
						
				);
			}
			
		}
		
		finally{
			
			if (verbose) android.util.Log.v("APDUResponse","exiting consistencyCheck"+
					"\n"+
					"\treturning "+ret
			);
		}
		
		return ret;
		
	}
	
	
	/**
	 * 
	 * @return	the bytes in the data field of the response, if any<br>
	 * 			null if there were no bytes in the data field	
	 */
	public byte[] getData(){
		
		byte[] ret=null;
		
		boolean verbose=Log.isLoggable("APDUResponse",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUResponse","entering getData");
		
		try{
			
			// The internal array itself is returned, so a caller that modifies it changes this
			// response.
			ret=this.data;
			
		}
		finally{
			
			if (verbose) android.util.Log.v("APDUResponse","exiting getData"+
					"\n"+
					"\treturning "+ret
			);

		}
		return ret;
	}
	
	/**
	 * 
	 * @return the status bytes sw1 and sw2
	 */
	public byte[] getStatus(){
		
		byte[] ret=null;
		
		boolean verbose=Log.isLoggable("APDUResponse",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUResponse","entering getStatus");
		
		try{
			
			// A new array is built on each call, so changing it does not affect sw1 or sw2.
			ret= new byte[]{sw1,sw2};
			
		}
		finally{
			
			if (verbose) android.util.Log.v("APDUResponse","exiting getStatus"+
					"\n"+
					"\treturning "+ret
			);
		}
		return ret;
	}
	
	/**
	 * 
	 * @return the first status byte, as byte
	 */
	public byte getSw1(){
		
		byte ret=0;
		
		boolean verbose=Log.isLoggable("APDUResponse",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUResponse","entering getSw1");
		
		try{
			
			ret= sw1;
			
		}
		finally{
			
			if (verbose) android.util.Log.v("APDUResponse","exiting getSw1"+
					"\n"+
					"\treturning "+ret
	);
		}
		return ret;
	}
	
	/**
	 * 
	 * @return the second status byte, as byte
	 */
	public byte getSw2(){
		
		byte ret=0;
		
		boolean verbose=Log.isLoggable("APDUResponse",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUResponse","entering getSw2");
		
		try{
			
			ret= sw2;
			
		}
		finally{
			
			if (verbose) android.util.Log.v("APDUResponse","exiting getSw2"+
					"\n"+
					"\treturning "+ret
	);
		}
		return ret;
	}

}
