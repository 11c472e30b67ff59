/*
 * Stand-in for androidx.browser's connection pool: only the lambda the PDF viewer code calls by its
 * R8 name, which no published jar has. It records the origin a connection was asked for.
 */
package androidx.browser.trusted;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class TrustedWebActivityServiceConnectionPool {
    public final List<Uri> connectedOrigins = new ArrayList<>();

    public static void $r8$lambda$UnV68pH1fPB4ehvH7n0YXCAXMiI(TrustedWebActivityServiceConnectionPool pool, Uri origin) {
        pool.connectedOrigins.add(origin);
    }
}
