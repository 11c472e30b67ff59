/*
 * Stand-in for part of the Android host: Robolectric's legacy graphics measure text as one pixel
 * per character and have no text bounds. This paint measures every character as half the text
 * size wide and one text size high, as a monospaced font would.
 */
package devices;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

@Implements(Paint.class)
public class ShadowMeasuringPaint extends ShadowPaint {
    @RealObject
    private Paint paint;

    private float width(int characters) {
        return characters * paint.getTextSize() / 2;
    }

    @Implementation
    @Override
    protected float measureText(String text) {
        return width(text.length());
    }

    @Implementation
    @Override
    protected float measureText(CharSequence text, int start, int end) {
        return width(end - start);
    }

    @Implementation
    @Override
    protected float measureText(String text, int start, int end) {
        return width(end - start);
    }

    @Implementation
    @Override
    protected float measureText(char[] text, int index, int count) {
        return width(count);
    }

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        bounds.set(0, Math.round(-paint.getTextSize()), Math.round(width(end - start)), 0);
    }
}
