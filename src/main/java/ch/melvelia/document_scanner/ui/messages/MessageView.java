/*
 * TextView that, on startAnimation(), becomes visible, stays fully opaque for 2000 ms, then fades
 * to transparent over 1000 ms.
 */
package ch.melvelia.document_scanner.ui.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * The toast over the camera preview: each message shows, then fades out.
 */
public class MessageView extends TextView {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        setVisibility(View.VISIBLE);
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(2000);
        fade.setDuration(1000);
        // Keeps the view at alpha 0 after the fade: it stays VISIBLE but unseen until the next
        // call restarts the animation.
        fade.setFillAfter(true);
        // Calls View.startAnimation(Animation), not this no-argument method.
        startAnimation(fade);
    }
}
