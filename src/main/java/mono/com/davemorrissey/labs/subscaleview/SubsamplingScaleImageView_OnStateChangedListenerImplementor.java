/*
 * Connects the Java SubsamplingScaleImageView.OnStateChangedListener interface to a managed
 * listener on the Mono runtime. Its two native callbacks are registered in the static block at
 * class load. The constructor then activates the managed peer. After that, each change of center
 * or scale is handed to native code with both arguments unchanged, and refList pins any Java
 * objects the peer references.
 */
package mono.com.davemorrissey.labs.subscaleview;

public class SubsamplingScaleImageView_OnStateChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnStateChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature (Landroid/graphics/PointF;I)V takes a PointF and an int, and (FI)V takes a
		// float and an int; both return void.
		__md_methods = 
			"n_onCenterChanged:(Landroid/graphics/PointF;I)V:GetOnCenterChanged_Landroid_graphics_PointF_IHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnStateChangedListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"n_onScaleChanged:(FI)V:GetOnScaleChanged_FIHandler:Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView/IOnStateChangedListenerInvoker, SubsamplingScaleImageViewBindings.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView+IOnStateChangedListenerImplementor, SubsamplingScaleImageViewBindings.Android", SubsamplingScaleImageView_OnStateChangedListenerImplementor.class, __md_methods);
	}


	public SubsamplingScaleImageView_OnStateChangedListenerImplementor ()
	{
		super ();
		// Activation is limited to instances whose class is exactly this one.
		if (getClass () == SubsamplingScaleImageView_OnStateChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Davemorrissey.Labs.Subscaleview.SubsamplingScaleImageView+IOnStateChangedListenerImplementor, SubsamplingScaleImageViewBindings.Android", "", this, new java.lang.Object[] {  });
	}


	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is made on first use and keeps strong references until monodroidClearReferences
		// empties it.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}


	private native void n_onCenterChanged (android.graphics.PointF p0, int p1);

	public void onCenterChanged (android.graphics.PointF p0, int p1)
	{
		n_onCenterChanged (p0, p1);
	}


	private native void n_onScaleChanged (float p0, int p1);

	public void onScaleChanged (float p0, int p1)
	{
		n_onScaleChanged (p0, p1);
	}

	private java.util.ArrayList refList;
}
