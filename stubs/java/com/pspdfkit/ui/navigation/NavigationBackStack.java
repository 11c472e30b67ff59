/*
 * Stand-in for the PDF SDK: the viewer's navigation history with back and forward items.
 */
package com.pspdfkit.ui.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavigationBackStack<T extends NavigationBackStack.NavigationItem> {
    public interface BackStackListener<T> {
        void onBackStackChanged();

        void visitedItem(T item);
    }

    public static class NavigationItem {
        public final int pageIndex;

        public NavigationItem(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    private final List<T> back = new ArrayList<>();
    private final List<T> forward = new ArrayList<>();
    private final List<BackStackListener<T>> listeners = new ArrayList<>();

    public void addBackStackListener(BackStackListener<T> listener) {
        listeners.add(listener);
    }

    public void push(T item) {
        back.add(item);
        forward.clear();
        changed();
    }

    public T getBackItem() {
        return back.isEmpty() ? null : back.get(back.size() - 1);
    }

    public T getForwardItem() {
        return forward.isEmpty() ? null : forward.get(forward.size() - 1);
    }

    public void navigateBack() {
        if (!back.isEmpty()) {
            T item = back.remove(back.size() - 1);
            forward.add(item);
            visited(item);
        }
    }

    public void navigateForward() {
        if (!forward.isEmpty()) {
            T item = forward.remove(forward.size() - 1);
            back.add(item);
            visited(item);
        }
    }

    private void visited(T item) {
        for (BackStackListener<T> listener : new ArrayList<>(listeners)) {
            listener.visitedItem(item);
        }
        changed();
    }

    private void changed() {
        for (BackStackListener<T> listener : new ArrayList<>(listeners)) {
            listener.onBackStackChanged();
        }
    }
}
