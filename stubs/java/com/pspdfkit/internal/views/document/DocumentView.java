/*
 * Stand-in for the PDF SDK: the view that renders a document; it tells its callbacks once the
 * document is laid out.
 */
package com.pspdfkit.internal.views.document;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DocumentView extends View {
    public interface LoadedCallback {
        void onLoaded();
    }

    private final List<LoadedCallback> callbacks = new ArrayList<>();
    public boolean attached;

    public DocumentView(Context context) {
        super(context);
    }

    public void addLoadedCallback(LoadedCallback callback) {
        callbacks.add(callback);
    }

    public void removeLoadedCallback(LoadedCallback callback) {
        callbacks.remove(callback);
    }

    /** The document is laid out. */
    public void loaded() {
        for (LoadedCallback callback : new ArrayList<>(callbacks)) {
            callback.onLoaded();
        }
    }
}
