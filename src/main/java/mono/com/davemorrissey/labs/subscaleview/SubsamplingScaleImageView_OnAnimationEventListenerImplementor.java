/*
 * Exposes a managed handler as a Java SubsamplingScaleImageView.OnAnimationEventListener. The
 * static block registers the three parameterless native callbacks when the class loads. The
 * constructor then ties each instance to its managed peer. Every listener method does nothing but
 * call its native twin, and refList holds Java objects for the peer.
 */
package mono.com.davemorrissey.labs.subscaleview;

public class SubsamplingScaleImageView_OnAnimationEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnAnimationEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry lists the native name, its signature ()V meaning no arguments and a void
		// return, the handler getter, and the invoker type with its assembly. The invoker name
		// uses '/' for the nested interface.
		__md_methods = 
			"n_onComplete:()V:GetOnCompleteHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnAnimationEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onInterruptedByNewAnim:()V:GetOnInterruptedByNewAnimHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnAnimationEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onInterruptedByUser:()V:GetOnInterruptedByUserHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnAnimationEventListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView+IOnAnimationEventListenerImplementor, SubsamplingScaleImageViewBindings.Android", SubsamplingScaleImageView_OnAnimationEventListenerImplementor.class, __md_methods);
	}


	public SubsamplingScaleImageView_OnAnimationEventListenerImplementor ()
	{
		super ();
		// The registered type name in this call uses '+' for the nested type, matching the string
		// passed to register above.
		if (getClass () == SubsamplingScaleImageView_OnAnimationEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView+IOnAnimationEventListenerImplementor, SubsamplingScaleImageViewBindings.Android", "", this, new java.lang.Object[] {  });
	}


	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is allocated lazily on the first add and then reused for all later adds.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}


	private native void n_onComplete ();

	public void onComplete ()
	{
		n_onComplete ();
	}


	private native void n_onInterruptedByNewAnim ();

	public void onInterruptedByNewAnim ()
	{
		n_onInterruptedByNewAnim ();
	}


	private native void n_onInterruptedByUser ();

	public void onInterruptedByUser ()
	{
		n_onInterruptedByUser ();
	}

	private java.util.ArrayList refList;
}
