package torviNor.beauty.a;

/**
 * Implemented by the tab host; tabs report finished tracking events through onResult.
 */
public interface SelectCallback {

    void onSelect(int id, ParamCallback callback);

    void onResult(Object args);
}
