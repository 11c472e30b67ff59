/*
 * Checks how the viewer responds to calls on the object built from the activity and a PdfUiImpl.
 * It observes the decor view's system UI flags, the window's translucent-navigation flag and
 * whether the UI is visible. It also simulates the system reporting bar changes, reports
 * multi-window mode and switches to landscape. Every test starts from a new activity built by
 * viewerActivity.
 */
package com.pspdfkit.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.internal.PdfActivityViews;
import com.pspdfkit.ui.PdfActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveModeTest {
    private PdfActivity activity;
    private PdfUiImpl ui;
    private a immersive;
    private View decor;

    /**
     * Shared with the other viewer tests. The AppCompat theme is set on the instance before setup
     * runs the lifecycle, so it is in place when the activity creates its views.
     */
    static PdfActivity viewerActivity() {
        ActivityController<PdfActivity> controller = Robolectric.buildActivity(PdfActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Before
    public void setUp() {
        activity = viewerActivity();
        ui = new PdfUiImpl(activity, new PdfActivityViews(activity), new PdfActivityConfiguration.Builder(activity).build());
        immersive = new a(activity, ui);
        decor = activity.getWindow().getDecorView();
    }

    /**
     * True if any bit of the given flag is set in the decor view's current system UI visibility.
     */
    private boolean flag(int flag) {
        return (decor.getSystemUiVisibility() & flag) != 0;
    }

    @Test
    public void immersiveModeHidesAndShowsTheBarsAndTheUiFollows() {
        assertTrue(immersive.c(true));
        assertTrue(immersive.a());
        assertTrue(flag(View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        assertFalse(immersive.b());
        immersive.a(false);
        assertTrue(immersive.b());
        assertTrue(flag(View.SYSTEM_UI_FLAG_IMMERSIVE));

        // Simulates the system reporting hidden navigation and then all bars shown again; the UI's
        // visibility must track each report.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertFalse(ui.isUserInterfaceVisible());
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue(ui.isUserInterfaceVisible());

        immersive.c();
        assertFalse(immersive.b());
        assertFalse(immersive.c(false));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // After the preceding calls, a hidden-navigation report must leave the UI visible.
        assertTrue("the UI no longer follows the bars", ui.isUserInterfaceVisible());
        immersive.a(true);
        assertFalse(immersive.b());
    }

    @Test
    public void heldTokensKeepTheBarsShownUntilReleasedOrForced() {
        immersive.c(true);
        ui.hideUserInterface();
        a$b first = immersive.d();
        a$b second = immersive.d();
        immersive.a(false);
        assertFalse(immersive.b());
        immersive.a(first);
        assertFalse(immersive.b());
        immersive.a(second);
        assertTrue(immersive.b());

        immersive.c();
        immersive.d();
        immersive.a(true);
        assertTrue(immersive.b());
        immersive.c();
        immersive.d();
        immersive.b(true);
        assertTrue("b(true) drops the tokens and hides while the UI is hidden", immersive.b());
    }

    @Test
    public void multiWindowModeTurnsImmersiveOff() {
        // Robolectric now reports multi-window mode; the same calls that succeeded in the first
        // test must report false and change nothing.
        shadowOf(activity).setInMultiWindowMode(true);
        assertFalse(immersive.c(true));
        immersive.a(false);
        assertFalse(immersive.b());
    }

    @Test
    public void translucentNavigationOnlyWhileImmersiveInLandscape() {
        immersive.c(true);
        immersive.d(true);
        assertEquals("not on a phone in portrait", 0,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        immersive.c(false);
        // New qualifiers only reach activities created afterwards, so setUp rebuilds the activity,
        // ui and decor view in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        setUp();
        immersive.d(true);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        immersive.c(true);
        immersive.d(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Only this last combination, in landscape with both calls passing true, may set the
        // translucent-navigation flag.
        immersive.d(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
    }
}
