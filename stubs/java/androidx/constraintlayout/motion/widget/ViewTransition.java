/*
 * Stand-in for constraintlayout's ViewTransition: only the lambda the PDF viewer code calls by its
 * R8 name, which no published jar has. It applies the transition's end state: the views show.
 */
package androidx.constraintlayout.motion.widget;

import android.view.View;

public class ViewTransition {
    public static void $r8$lambda$R5MnrVoAl7eqn8MpswIds_XSqNs(ViewTransition transition, View[] views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
