package com.talrario.nfc.apdu;

import android.util.Log;

/**
 * Objects of this class represent a command APDU 
 * <br><br>	For details about the contents of APDUs, read parts 3 and 4 of "Smart Cards; 
 *			UICC-Terminal Interface; Physical and Logical Characteristics",<br>
 *			(part 4: ISO/IEC 7816-4)
 *
 */
public class APDUCommand {
	
	/**
	 * Header bytes are kept as signed Java bytes. Hex "A4" parses to 164 and is stored as -92,
	 * which is sent as 0xA4.
	 */
	private byte cla=0;
	private byte ins=0;
	private byte p1=0;
	private byte p2=0;
	private byte lc=0;
	private byte[] data=null;
	private byte le=0;
	
	/**
	 * hasLc is true exactly when data is non-null and its length equals lc read as unsigned. hasLe
	 * marks whether Le is sent at all, because Le 0 is a valid value.
	 */
	private boolean hasLc=false;
	private boolean hasLe=false;
	
	/**
	 * 
	 * @param cla 	Class of Instruction (hex)
	 * @param ins 	Instruction code (hex)
	 * @param p1 	Instruction parameter 1 (hex)
	 * @param p2 	Instruction parameter 2 (hex)
	 * @param lc 	Number of bytes present in the data field of the command (hex)
	 * @param data 	String of bytes sent in the data field of the command
	 * @param le 	Maximum number of bytes expected in the data field of the response to the command (hex)
	 */
	public APDUCommand(String cla, String ins, String p1, String p2, String lc, byte[] data, String le){
		
		boolean verbose=Log.isLoggable("APDUCommand",android.util.Log.VERBOSE);
		boolean debug=Log.isLoggable("APDUCommand",android.util.Log.DEBUG);
		
		if (verbose) android.util.Log.v("APDUCommand","entering constructor"+
				"\tcla = "+cla+"\n"+
				"\tins = "+ins+"\n"+
				"\tp1 = "+p1+"\n"+
				"\tp2 = "+p2+"\n"+
				"\tlc = "+lc+"\n"+
				"\tdata = "+data+"\n"+
				"\tle = "+le
				);
		
		// The finally block logs the exit even when a check throws. A null argument string fails
		// with NullPointerException at length(). An empty cla, ins, p1 or p2 fails with
		// NumberFormatException when parsed.
		try{
		
			//checking inputs length
			int inputLength=cla.length();
			// Each field may hold at most two hex digits, so it fits one byte.
			if (inputLength>2) {
				String message=String.format("cla.length() %d is > 2", inputLength);
				if (debug) android.util.Log.d("APDUCommand",message);
				throw new IllegalArgumentException(message);
			}
			inputLength=ins.length();
			if (inputLength>2) {
				String message=String.format("ins.length() %d is > 2", inputLength);
				if (debug) android.util.Log.d("APDUCommand",message);
				throw new IllegalArgumentException(message);
			}
			inputLength=p1.length();
			if (inputLength>2) {
				String message=String.format("p1.length() %d is > 2", inputLength);
				if (debug) android.util.Log.d("APDUCommand",message);
				throw new IllegalArgumentException(message);
			}
			inputLength=p2.length();
			if (inputLength>2) {
				String message=String.format("p2.length() %d is > 2", inputLength);
				if (debug) android.util.Log.d("APDUCommand",message);
				throw new IllegalArgumentException(message);
			}
			inputLength=lc.length();
			if (inputLength>2) {
				String message=String.format("lc.length() %d is > 2", inputLength);
				if (debug) android.util.Log.d("APDUCommand",message);
				throw new IllegalArgumentException(message);
			}
			inputLength=le.length();
			if (inputLength>2) {
				String message=String.format("le.length() %d is > 2", inputLength);
				if (debug) android.util.Log.d("APDUCommand",message);
				throw new IllegalArgumentException(message);
			}
			
			//parsing hexadecimal values
			
			this.cla=(byte)Integer.valueOf(cla, 16).intValue();
			this.ins=(byte)Integer.valueOf(ins,16).intValue();
			this.p1=(byte)Integer.valueOf(p1,16).intValue();
			this.p2=(byte)Integer.valueOf(p2,16).intValue();
			
			//setting lc
			
			if (lc.equals("")) {
				this.hasLc=false;
				if (debug) android.util.Log.d("APDUCommand","no parameter lc given");
			}
			else{
				
				//checking data
				if (data==null){
					if (debug) android.util.Log.d("APDUCommand","given parameter lc, but lacking parameter data");
					throw new IllegalArgumentException("given parameter lc, but lacking parameter data");
				}
				
				this.hasLc=true;
				this.lc=(byte)Integer.valueOf(lc,16).intValue();
			}
			
			//setting le
			
			if (le.equals("")) {
				this.hasLe=false;
				if (debug) android.util.Log.d("APDUCommand","no parameter le given");
			}
			else{
				this.hasLe=true;
				this.le=(byte)Integer.valueOf(le, 16).intValue();
			}
			
			//setting data
			
			if (data==null) {
				if (debug) android.util.Log.d("APDUCommand","no parameter data given");
			}
			else{
				if (!this.hasLc) {
					if (debug) android.util.Log.d("APDUCommand","given parameter data, but lacking parameter lc");
					throw new IllegalArgumentException("given parameter data, but lacking parameter lc");
					
				}else{
					//checking data.length==lc (lc is an unsigned byte)
					if ((this.lc & 0xFF)!=data.length){
						String message=String.format(
								"length of data does not match lc:\n"+
								"\tdata.length = %d\n"+
								"\tlc = %d"
								, data.length,this.lc);
						if (debug) android.util.Log.d("APDUCommand",message);
						throw new IllegalArgumentException(message);
					}
					// The caller's array is kept, not copied, so later changes to it change the
					// bytes sent.
					this.data=data;
				}
			}
			
		}
		finally{
			if (verbose) android.util.Log.v("APDUCommand","exiting constructor");
		}
	}
	
	/**
	 * 
	 * @return	The 'raw' bytes of the command APDU i.e.
	 * 			the bytes that are actually sent to the ICC
	 */
	public byte[] getBytes(){
		
		byte[] ret =null;
		
		boolean verbose=Log.isLoggable("APDUCommand",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUCommand","entering getBytes");
		
		try{
		
			// The possible layouts are CLA INS P1 P2 alone, then with Le, or with Lc, data and an
			// optional Le.
			if (!this.hasLc){
				
				if (this.hasLe){
					
					byte[] temp={this.cla,this.ins,this.p1,this.p2,this.le};
					ret=temp;
				}
				else{
					
					byte[] temp={this.cla,this.ins,this.p1,this.p2};
					ret=temp;
				}
			}//end if (!this.hasLc)
			else if (this.hasLc){
				
				//create an array of appropriate length
				if (this.hasLe) ret=new byte[this.data.length+5+1];
				else ret=new byte[this.data.length+5];
				
				//copy the bytes of the header into the array
				ret[0]=this.cla;
				ret[1]=this.ins;
				ret[2]=this.p1;
				ret[3]=this.p2;
				ret[4]=this.lc;
				
				//copy the data into the array
				System.arraycopy(this.data, 0, ret, 5, this.data.length);
				
				//copy the bytes of the trailing field into the array
				if (this.hasLe) ret[(this.data.length+4)+1]=this.le;
				
			}//end else if (this.hasLc)
			
		}
		finally{
			
			if (verbose) android.util.Log.v("APDUCommand","exiting getBytes"+
					"\n"+
					"\treturning"+ret
			);
		}
		return ret;
	}//end getBytes
	
	/**
	 * 
	 * @return the parameter Le associated with the command APDU
	 * @throws IllegalStateException if the parameter le field was not set
	 */
	public byte getLe(){
		
		byte ret=0;
		
		boolean verbose=Log.isLoggable("APDUCommand",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUCommand","entering getLe");
		
		try{
		
			// ret stays 0 here, and the exception propagates after the finally block logs.
			if (!this.hasLe) throw new IllegalStateException("le was not set");
			
			else ret =this.le;
			
		}
		finally{
			
			if (verbose) android.util.Log.v("APDUCommand","exiting getLe"+
					"\n"+
					"\treturning "+ret
			);
		}
		
		return ret;
		
	}//end getLe
	
	/**
	 * 
	 * @return	true, if a parameter le was set,
	 * 			false otherwise
	 */
	public boolean hasLe(){
		
		boolean ret=false;
		
		boolean verbose=Log.isLoggable("APDUCommand",android.util.Log.VERBOSE);
		if (verbose) android.util.Log.v("APDUCommand","entering hasLe");
		
		try{
		
			ret= this.hasLe;
			
		}
		finally{
			
			if (verbose) android.util.Log.v("APDUCommand","exiting hasLe"+
					"\n"+
					"\treturning "+ret
			);
		}
		
		
		return ret;
		
	}//end hasLe

}//end class
