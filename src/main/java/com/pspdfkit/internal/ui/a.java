/*
 * Controls the activity window's system bars for immersive reading. c(boolean) turns immersive
 * mode on or off and registers the decor view's visibility listener. a(boolean) hides the bars,
 * and c() or d() show them again. The decor view reports each bar change to
 * onSystemUiVisibilityChange, which hides or shows the host's own interface so the two stay in
 * step. Callers that need the bars visible take a token from d() and hand it back to a(a$b); while
 * any token is held, a non-forced hide is skipped.
 */
package com.pspdfkit.internal.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.j6;

import java.util.HashSet;
import java.util.Set;

public class a implements View.OnSystemUiVisibilityChangeListener {

    @NonNull
    private final a$a uiHost;

    @NonNull
    private final Activity activity;

    /**
     * Set only by c(boolean) and false whenever the activity is in multi-window mode; the hide and
     * show paths return early while it is false.
     */
    private boolean immersiveMode;

    /** List of tokens used to acquire locks to keep the system ui visibility. */
    private final Set<a$b> visibilityLocks = new HashSet<>();

    public a(@NonNull Activity activity, @NonNull a$a uiHost) {
        this.activity = activity;
        this.uiHost = uiHost;
    }

    /** Is the system in immersive mode? */
    public boolean a() {
        return immersiveMode;
    }

    /**
     * Hides the bars only while the host's interface is hidden; a forced call first drops every
     * held token so the hide cannot be blocked.
     */
    public void b(boolean force) {
        if (force) {
            visibilityLocks.clear();
        }

        if (!((c) uiHost).isUserInterfaceVisible()) {
            a(force);
        }
    }

    public boolean c(boolean immersive) {
        boolean cutoutLayoutApiAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        // Multi-window mode always forces immersive off, so the returned value can differ from the
        // argument.
        this.immersiveMode = activity.isInMultiWindowMode() ? false : immersive;
        if (this.immersiveMode) {
            int windowFlags = 0;
            // The same condition decides the translucent navigation flag in d(boolean), so a
            // change here should be matched there.
            if (j6.a(activity, 540) || !j6.d(activity)) {
                windowFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }

            // Handles access to cutout support on Android 9+.
            if (cutoutLayoutApiAvailable) {
              if (!j6.d(activity)) {
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
              } else {
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
              }
            }

            activity.getWindow().addFlags(windowFlags);

            // Starts with the bars shown but the layout flags set, so content is laid out as if
            // the bars were hidden and does not jump when they are hidden later.
            setSystemUiVisibility(0);

            // The listener is registered only while immersive, so the host's show and hide calls
            // follow bar changes only in that mode.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        } else {

            // FLAG_FULLSCREEN is cleared along with the navigation flag even though the branch
            // above never adds it.
            activity.getWindow()
              .clearFlags(
                  WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                      | WindowManager.LayoutParams.FLAG_FULLSCREEN);

            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        return this.immersiveMode;
    }

  /** Adds or clears the translucent navigation flag while in immersive mode. */
  public void d(boolean enabled) {

    // Outside immersive mode c(false) has already cleared the flag, so nothing is changed.
    if (!this.immersiveMode) {
      return;
    }

    if (enabled) {
      if (j6.a(activity, 540) || !j6.d(activity)) {
        activity.getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      }
    } else {
      activity.getWindow()
          .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
  }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Only the navigation bit decides: a value with just the fullscreen bit set still makes
        // the host show its interface.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            // Navigation bar is hidden.
            ((c) uiHost).hideUserInterface();
        } else {
            ((c) uiHost).showUserInterface();
        }
    }

    public void a(@NonNull a$b lock) {
        // Removing an unknown or already released token does nothing; the hide that follows still
        // runs only when no tokens remain and the host interface is hidden.
        visibilityLocks.remove(lock);
        b(false);
    }

    public void a(boolean force) {
        // Example: with two tokens held and force false this returns at once; with force true both
        // tokens are discarded and the bars are hidden.
        if (!force && !visibilityLocks.isEmpty()) {
            return;
        }
        visibilityLocks.clear();

        if (!immersiveMode) {
            // Immersive mode is turned off.
            return;
        }

        // IMMERSIVE keeps the bars hidden until the user swipes from an edge, and that change then
        // reaches onSystemUiVisibilityChange.
        setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Returns whether the navigation bar or the status bar is hidden. */
    public boolean b() {
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN))
                != 0;
    }

    private void setSystemUiVisibility(int flags) {
        // The layout flags are added on every call so the content area keeps the same size whether
        // the bars are shown or hidden.
        flags |=
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @NonNull
    public a$b d() {
        // Each call creates a new token, so tokens never collide in the set; the caller must pass
        // it back to a(a$b) to release it.
        a$b token = new a$b();
        visibilityLocks.add(token);
        // The bars are shown only if they are hidden along with the host interface; otherwise the
        // token just blocks a later hide.
        if (!((c) uiHost).isUserInterfaceVisible() && immersiveMode) {
            setSystemUiVisibility(0);
        }
        return token;
    }

    public void c() {
        if (!immersiveMode) {
            // Immersive mode is turned off.
            return;
        }

        setSystemUiVisibility(0);
    }
}
