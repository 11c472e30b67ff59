/*
 * Stand-in for the device's photo gallery: a content provider that serves the files it was given
 * under content://media/external/images/<n>, as the picker hands them to the app.
 */
package devices;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class GalleryProvider extends ContentProvider {
    private static final List<File> photos = new ArrayList<>();

    /** Adds the photo to the gallery and returns its content Uri. */
    public static Uri add(File photo) {
        if (photos.isEmpty()) {
            Robolectric.setupContentProvider(GalleryProvider.class, "media");
        }
        photos.add(photo);
        return Uri.parse("content://media/external/images/" + (photos.size() - 1));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int index = Integer.parseInt(uri.getLastPathSegment());
        if (index >= photos.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(photos.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
