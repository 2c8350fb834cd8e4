/*
 * Reads one column of a content-provider row for a SIM slot. querySimInfo fills in a default URI,
 * columns and selection when no URI is given; queryColumn then runs the query with the slot as the
 * only selection argument and formats the first row's id column by cursor type. buildArgs turns
 * parallel arrays of type names and text into typed call arguments.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public final class SimInfoQuery {
    public static String querySimInfo(Context context, int slot, String uri, String idColumn, String slotColumn, String selection, int cursorType) {
        // A null or empty uri replaces idColumn, slotColumn and selection as a set, even if the
        // caller passed values for them.
        if (TextUtils.isEmpty(uri)) {
            uri = "content://telephony/siminfo";
            idColumn = "_id";
            slotColumn = "slot";
            selection = "slot = ?";
        }
        return queryColumn(context, slot, uri, idColumn, slotColumn, selection, cursorType);
    }

    public static Object[] buildArgs(String[] types, String[] values, boolean[] isIndex, Object[] args) {
        Object[] result = new Object[types.length];
        for (int i = 0; i < result.length; i++) {
            if (isIndex[i]) {
                // isIndex[i] means values[i] is an index into args; e.g. "1" picks args[1].
                // Otherwise the text is parsed by its type name, and an unknown type leaves
                // result[i] null. isIndex and values must be at least as long as types.
                result[i] = args[Integer.parseInt(values[i])];
            } else if (types[i].equals("STRING")) {
                result[i] = values[i];
            } else if (types[i].equals("INT")) {
                result[i] = Integer.parseInt(values[i]);
            } else if (types[i].equals("BOOLEAN")) {
                result[i] = Boolean.parseBoolean(values[i]);
            }
        }
        return result;
    }

    public static String queryColumn(Context context, int slot, String uri, String idColumn, String slotColumn, String selection, int cursorType) {
        // Returned as is when the cursor is null or has no rows.
        String value = "";
        QueryCursor cursor = null;
        try {
            // Both columns are projected but only idColumn is read; the selection needs exactly
            // one placeholder, because the slot number as text is the only argument.
            cursor = new ContentQueryHelper(context).query(Uri.parse(uri), new String[]{idColumn, slotColumn}, selection, new String[]{String.valueOf(slot)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // 1 reads an int, 2 a long, 3 a double and 4 a float; any other type reads a
                // string, which may be null.
                switch (cursorType) {
                    case 1:
                        value = String.valueOf(cursor.getInt(cursor.getColumnIndex(idColumn)));
                        break;
                    case 2:
                        value = String.valueOf(cursor.getLong(cursor.getColumnIndex(idColumn)));
                        break;
                    case 3:
                        value = String.valueOf(cursor.getDouble(cursor.getColumnIndex(idColumn)));
                        break;
                    case 4:
                        value = String.valueOf(cursor.getFloat(cursor.getColumnIndex(idColumn)));
                        break;
                    default:
                        value = cursor.getString(cursor.getColumnIndex(idColumn));
                        break;
                }
            }
        } finally {
            // The cursor is closed even when the query or a read throws; the exception still
            // reaches the caller.
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }
}
