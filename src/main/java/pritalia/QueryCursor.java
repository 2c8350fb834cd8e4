package pritalia;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A content-provider cursor as the queries read it.
 */
public class QueryCursor extends CursorWrapper {
    public QueryCursor(Cursor cursor) {
        super(cursor);
    }
}
