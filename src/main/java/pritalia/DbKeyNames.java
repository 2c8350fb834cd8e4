/*
 * Gives the five bundle keys for a database lookup, each ending in the caller's suffix, plus value
 * type ids in the same order.
 */
package pritalia;

public class DbKeyNames {
    public static int[] getColumnTypes() {
        return new int[]{2102277, 2102277, 2102277, 2102273, 2102277};
    }

    public static String[] getKeyNames(String suffix) {
        return new String[]{"key_db_table_uri_" + suffix, "key_db_column_id_" + suffix, "key_db_column_slot_" + suffix, "key_db_cursor_type_" + suffix, "key_db_selection_" + suffix};
    }
}
