/*
 * Bridges the Java ISMScanProcessListener interface to a managed implementation on the Mono
 * runtime. Six callbacks are forwarded: the three document-level ones take an SMDocumentModel and
 * the three page-level ones take an SMPageModel. Class loading runs the static block, which
 * registers every native method with the runtime. Construction then activates the managed peer,
 * and from that point each interface call goes straight to its native counterpart with the same
 * argument. The peer's Java-side references live in refList, which the runtime can fill and empty
 * through the IGCUserPeer methods.
 */
package mono.ch.melvelia.document_scanner.factory;

public class ISMScanProcessListenerImplementor
	implements
		mono.android.IGCUserPeer,
		ch.melvelia.document_scanner.factory.ISMScanProcessListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The entries must stay in step with the native declarations below. A renamed method or a
		// changed parameter type without a matching edit here leaves that native method unbound.
		// (Lch/melvelia/document_scanner/model/SMPageModel;)V, for instance, means one SMPageModel
		// argument and a void return.
		__md_methods = 
			"n_onCancelScanningDocument:(Lch/melvelia/document_scanner/model/SMDocumentModel;)V:GetOnCancelScanningDocument_Lch_melvelia_document_scanner_model_SMDocumentModel_Handler:Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerInvoker, DocumentScanner.Android\n" +
			"n_onFinishScanningDocument:(Lch/melvelia/document_scanner/model/SMDocumentModel;)V:GetOnFinishScanningDocument_Lch_melvelia_document_scanner_model_SMDocumentModel_Handler:Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerInvoker, DocumentScanner.Android\n" +
			"n_onNewDocument:(Lch/melvelia/document_scanner/model/SMDocumentModel;)V:GetOnNewDocument_Lch_melvelia_document_scanner_model_SMDocumentModel_Handler:Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerInvoker, DocumentScanner.Android\n" +
			"n_onPageCreated:(Lch/melvelia/document_scanner/model/SMPageModel;)V:GetOnPageCreated_Lch_melvelia_document_scanner_model_SMPageModel_Handler:Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerInvoker, DocumentScanner.Android\n" +
			"n_onPageFinished:(Lch/melvelia/document_scanner/model/SMPageModel;)V:GetOnPageFinished_Lch_melvelia_document_scanner_model_SMPageModel_Handler:Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerInvoker, DocumentScanner.Android\n" +
			"n_onStartProcessingPage:(Lch/melvelia/document_scanner/model/SMPageModel;)V:GetOnStartProcessingPage_Lch_melvelia_document_scanner_model_SMPageModel_Handler:Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerInvoker, DocumentScanner.Android\n" +
			"";
		// The first argument names the managed type and its assembly; the same string is passed to
		// Activate in the constructor, so both must change together.
		mono.android.Runtime.register ("Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerImplementor, DocumentScanner.Android", ISMScanProcessListenerImplementor.class, __md_methods);
	}


	public ISMScanProcessListenerImplementor ()
	{
		super ();
		// Activation runs only when the object's class is exactly this one, never for a subclass
		// instance.
		if (getClass () == ISMScanProcessListenerImplementor.class)
			mono.android.TypeManager.Activate ("Melvelia.DocumentScanner.Android.Factory.ISMScanProcessListenerImplementor, DocumentScanner.Android", "", this, new java.lang.Object[] {  });
	}


	public void monodroidAddReference (java.lang.Object obj)
	{
		// refList holds strong Java references, so an added object cannot be collected while this
		// peer is reachable.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	public void monodroidClearReferences ()
	{
		// When nothing was ever added this does nothing, and clearing leaves an empty list in
		// place rather than resetting it to null.
		if (refList != null)
			refList.clear ();
	}


	private native void n_onCancelScanningDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0);

	/**
	 * The argument is passed on as is; a null document reaches the native side unchanged.
	 */
	public void onCancelScanningDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0)
	{
		n_onCancelScanningDocument (p0);
	}


	private native void n_onFinishScanningDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0);

	public void onFinishScanningDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0)
	{
		n_onFinishScanningDocument (p0);
	}


	private native void n_onNewDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0);

	public void onNewDocument (ch.melvelia.document_scanner.model.SMDocumentModel p0)
	{
		n_onNewDocument (p0);
	}


	private native void n_onPageCreated (ch.melvelia.document_scanner.model.SMPageModel p0);

	public void onPageCreated (ch.melvelia.document_scanner.model.SMPageModel p0)
	{
		n_onPageCreated (p0);
	}


	private native void n_onPageFinished (ch.melvelia.document_scanner.model.SMPageModel p0);

	public void onPageFinished (ch.melvelia.document_scanner.model.SMPageModel p0)
	{
		n_onPageFinished (p0);
	}


	private native void n_onStartProcessingPage (ch.melvelia.document_scanner.model.SMPageModel p0);

	public void onStartProcessingPage (ch.melvelia.document_scanner.model.SMPageModel p0)
	{
		n_onStartProcessingPage (p0);
	}

	private java.util.ArrayList refList;
}
