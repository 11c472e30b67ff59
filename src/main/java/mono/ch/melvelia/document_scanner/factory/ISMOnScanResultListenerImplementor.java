/*
 * Lets managed code on the Mono runtime act as a Java ISMOnScanResultListener. The static block
 * registers three native callbacks with the runtime when the class loads, so registration is done
 * before any callback can run. The constructor binds each new instance to a managed peer. Each
 * interface method then hands its arguments unchanged to the matching native method, and refList
 * keeps any Java objects the managed side attaches reachable while this peer lives.
 */
package mono.ch.melvelia.document_scanner.factory;

public class ISMOnScanResultListenerImplementor
	implements
		mono.android.IGCUserPeer,
		ch.melvelia.document_scanner.factory.ISMOnScanResultListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry holds four fields: the native method name, its JNI
		// signature, a handler getter, and the managed invoker type with its assembly. The name
		// and signature must match a private native method below; for example,
		// (Ljava/lang/String;)V takes one String and returns void.
		__md_methods = 
			"n_finishedScanningDocument:(Lch/melvelia/document_scanner/model/SMDocumentModel;)V:GetFinishedScanningDocument_Lch_melvelia_document_scanner_model_SMDocumentModel_Handler:Melvelia.DocumentScanner.Android.Factory.ISMOnScanResultListenerInvoker, DocumentScanner.Android\n" +
			"n_finishedScanningQRCode:(Ljava/lang/String;)V:GetFinishedScanningQRCode_Ljava_lang_String_Handler:Melvelia.DocumentScanner.Android.Factory.ISMOnScanResultListenerInvoker, DocumentScanner.Android\n" +
			"n_secondaryQRButtonPressed:()V:GetSecondaryQRButtonPressedHandler:Melvelia.DocumentScanner.Android.Factory.ISMOnScanResultListenerInvoker, DocumentScanner.Android\n" +
			"";
		mono.android.Runtime.register ("Melvelia.DocumentScanner.Android.Factory.ISMOnScanResultListenerImplementor, DocumentScanner.Android", ISMOnScanResultListenerImplementor.class, __md_methods);
	}


	public ISMOnScanResultListenerImplementor ()
	{
		super ();
		// The exact-class test means a subclass skips this activation; the empty signature string
		// and empty argument array pass no constructor arguments.
		if (getClass () == ISMOnScanResultListenerImplementor.class)
			mono.android.TypeManager.Activate ("Melvelia.DocumentScanner.Android.Factory.ISMOnScanResultListenerImplementor, DocumentScanner.Android", "", this, new java.lang.Object[] {  });
	}


	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so it stays null until a reference is added, and
		// adding the same object twice stores it twice.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}


	private native void n_finishedScanningDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0);

	public void finishedScanningDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0)
	{
		n_finishedScanningDocument (p0);
	}


	private native void n_finishedScanningQRCode (java.lang.String p0);

	public void finishedScanningQRCode (java.lang.String p0)
	{
		n_finishedScanningQRCode (p0);
	}


	private native void n_secondaryQRButtonPressed ();

	public void secondaryQRButtonPressed ()
	{
		n_secondaryQRButtonPressed ();
	}

	private java.util.ArrayList refList;
}
