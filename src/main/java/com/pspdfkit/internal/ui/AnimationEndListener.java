/*
 * Reacts to the end of the shared PdfUiImpl animator by notifying the UI and then unregistering
 * itself from that animator.
 */
package com.pspdfkit.internal.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final PdfUiImpl ui;

    AnimationEndListener(PdfUiImpl ui) {
        this.ui = ui;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Skipped while the activity is changing configurations, so the UI is not notified and the
        // listener stays registered.
        if (this.ui.userInterfaceAnimator != null && !this.ui.activity.isChangingConfigurations()) {
            this.ui.onUserInterfaceAnimationEnd();
            this.ui.userInterfaceAnimator.removeListener(this);
        }
    }
}
