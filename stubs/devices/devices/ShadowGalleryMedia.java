/*
 * Stand-in for part of the Android host: Robolectric answers MediaStore.Images.Media.getBitmap
 * with a blank 100 x 100 bitmap. This one decodes the image the content Uri serves into a bitmap
 * with its pixels and, as the real host does, fails with an IOException for data that is no image.
 */
package devices;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowGalleryMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        BufferedImage image;
        try (InputStream in = resolver.openInputStream(uri)) {
            image = ImageIO.read(in);
        }
        if (image == null) {
            throw new IOException("not an image: " + uri);
        }
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
