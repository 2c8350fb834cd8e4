/*
 * Null-aware equality and hashing plus argument guards, used across the function and stream code.
 */
package xin.banana.function;

public final class ObjectChecks {
    public static boolean equal(Object a, Object b) {
        // The identity check also covers the case where both are null; a non-null a decides
        // through its own equals.
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object value) {
        return value != null ? value.hashCode() : 0;
    }

    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean param) {
        if (!param) {
            throw new IllegalArgumentException();
        }
    }
}
