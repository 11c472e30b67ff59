/*
 * Stand-in for the PDF SDK: looks up a document's embedded files.
 */
package com.pspdfkit.document.files;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches files given to add, on subscription, returning the first name match.
 */
public class EmbeddedFilesProvider {
    private final List<EmbeddedFile> files = new ArrayList<>();

    public void add(EmbeddedFile file) {
        files.add(file);
    }

    public Maybe<EmbeddedFile> getEmbeddedFileWithFileNameAsync(String fileName, boolean ignoreCase) {
        return Maybe.defer(() -> {
            for (EmbeddedFile file : files) {
                if (ignoreCase ? file.getFileName().equalsIgnoreCase(fileName) : file.getFileName().equals(fileName)) {
                    return Maybe.just(file);
                }
            }
            return Maybe.empty();
        });
    }
}
