package torviNor.beauty.a;

/**
 * Receives a parameter id together with its changed value as a string.
 */
public interface ParamCallback {

    void onParamChanged(int id, String change);
}
