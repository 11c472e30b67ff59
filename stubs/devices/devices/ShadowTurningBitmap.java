/*
 * Stand-in for part of the Android host: Robolectric's legacy graphics copy a bitmap's pixels into
 * Bitmap.createBitmap(source, x, y, width, height, matrix, filter) only when the matrix is the
 * identity. This bitmap also carries them through a turning (or any invertible affine) matrix.
 */
package devices;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(value = Bitmap.class, isInAndroidSdk = false)
public class ShadowTurningBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Bitmap turned = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        Matrix inverse = new Matrix();
        if (turned == source || matrix == null || matrix.isIdentity() || !matrix.invert(inverse)) {
            return turned;
        }
        int[] from = new int[width * height];
        source.getPixels(from, 0, width, x, y, width, height);
        RectF bounds = new RectF();
        matrix.mapRect(bounds, new RectF(0, 0, width, height));
        float[] v = new float[9];
        inverse.getValues(v);
        int toWidth = turned.getWidth(), toHeight = turned.getHeight();
        int[] to = new int[toWidth * toHeight];
        for (int ty = 0; ty < toHeight; ty++) {
            for (int tx = 0; tx < toWidth; tx++) {
                float px = tx + 0.5f + bounds.left, py = ty + 0.5f + bounds.top;
                int sx = (int) Math.floor(v[0] * px + v[1] * py + v[2]);
                int sy = (int) Math.floor(v[3] * px + v[4] * py + v[5]);
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    to[ty * toWidth + tx] = from[sy * width + sx];
                }
            }
        }
        turned.setPixels(to, 0, toWidth, 0, 0, toWidth, toHeight);
        return turned;
    }
}
