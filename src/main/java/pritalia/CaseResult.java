/*
 * Immutable pair of a status code and a result value, returned by the dispatchers and cases.
 */
package pritalia;

public class CaseResult {
    public final int code;
    public final Object value;

    public CaseResult(int code, Object value) {
        this.code = code;
        this.value = value;
    }
}
