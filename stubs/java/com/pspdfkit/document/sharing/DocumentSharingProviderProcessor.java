/*
 * Stand-in for the PDF SDK: writes an embedded file to the app's cache so that it can be opened.
 */
package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.document.files.EmbeddedFile;

import io.reactivex.Single;

import java.io.File;
import java.nio.file.Files;

public class DocumentSharingProviderProcessor {
    public static Single<Uri> prepareEmbeddedFileForSharing(Context context, EmbeddedFile file) {
        return Single.fromCallable(() -> {
            File dir = new File(context.getCacheDir(), "shared");
            dir.mkdirs();
            File target = new File(dir, file.getFileName());
            Files.write(target.toPath(), file.getData());
            return Uri.fromFile(target);
        });
    }
}
