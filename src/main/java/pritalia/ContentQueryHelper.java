package pritalia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Queries a content provider; null when the provider is missing or refuses.
 */
public class ContentQueryHelper {
    private final Context context;

    public ContentQueryHelper(Context context) {
        this.context = context;
    }

    public QueryCursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            return cursor == null ? null : new QueryCursor(cursor);
        } catch (RuntimeException e) {
            Logger2.debug("ContentQueryHelper", "query " + uri + ": " + e);
            return null;
        }
    }
}
