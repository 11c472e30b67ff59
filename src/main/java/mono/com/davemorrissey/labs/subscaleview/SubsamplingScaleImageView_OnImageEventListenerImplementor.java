/*
 * Forwards SubsamplingScaleImageView.OnImageEventListener callbacks from Java into managed code on
 * the Mono runtime. Loading the class runs the static block, which registers six native methods.
 * Three of them report an Exception for a failed image, preview or tile load, and three carry no
 * arguments. Constructing an instance activates the managed peer. After that, each listener call
 * passes its argument, if any, to the native method of the same name without change. refList keeps
 * Java objects alive on behalf of the peer.
 */
package mono.com.davemorrissey.labs.subscaleview;

public class SubsamplingScaleImageView_OnImageEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnImageEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The three error callbacks carry the signature (Ljava/lang/Exception;)V, one Exception
		// and a void return, while the other three use ()V. Each name must match a private native
		// method declared below.
		__md_methods = 
			"n_onImageLoadError:(Ljava/lang/Exception;)V:GetOnImageLoadError_Ljava_lang_Exception_Handler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnImageEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onImageLoaded:()V:GetOnImageLoadedHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnImageEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onPreviewLoadError:(Ljava/lang/Exception;)V:GetOnPreviewLoadError_Ljava_lang_Exception_Handler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnImageEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onPreviewReleased:()V:GetOnPreviewReleasedHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnImageEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onReady:()V:GetOnReadyHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnImageEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onTileLoadError:(Ljava/lang/Exception;)V:GetOnTileLoadError_Ljava_lang_Exception_Handler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnImageEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"";
		// Binds the managed implementor type, named with '+' for nesting, to this Java class
		// together with the method table.
		mono.android.Runtime.register ("Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView+IOnImageEventListenerImplementor, SubsamplingScaleImageViewBindings.Android", SubsamplingScaleImageView_OnImageEventListenerImplementor.class, __md_methods);
	}


	public SubsamplingScaleImageView_OnImageEventListenerImplementor ()
	{
		super ();
		// A subclass instance fails this equality test and is not activated here.
		if (getClass () == SubsamplingScaleImageView_OnImageEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView+IOnImageEventListenerImplementor, SubsamplingScaleImageViewBindings.Android", "", this, new java.lang.Object[] {  });
	}


	public void monodroidAddReference (java.lang.Object obj)
	{
		// refList is null until the first call, which creates it; duplicates are not filtered out.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}


	private native void n_onImageLoadError (java.lang.Exception p0);

	/**
	 * The exception object is passed by reference to the native side; nothing is caught or
	 * rethrown here.
	 */
	public void onImageLoadError (java.lang.Exception p0)
	{
		n_onImageLoadError (p0);
	}


	private native void n_onImageLoaded ();

	public void onImageLoaded ()
	{
		n_onImageLoaded ();
	}


	private native void n_onPreviewLoadError (java.lang.Exception p0);

	public void onPreviewLoadError (java.lang.Exception p0)
	{
		n_onPreviewLoadError (p0);
	}


	private native void n_onPreviewReleased ();

	public void onPreviewReleased ()
	{
		n_onPreviewReleased ();
	}


	private native void n_onReady ();

	public void onReady ()
	{
		n_onReady ();
	}


	private native void n_onTileLoadError (java.lang.Exception p0);

	public void onTileLoadError (java.lang.Exception p0)
	{
		n_onTileLoadError (p0);
	}

	private java.util.ArrayList refList;
}
