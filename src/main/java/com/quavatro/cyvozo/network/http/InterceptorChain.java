/*
 * Holds one global, ordered list of interceptors that every NetworkResult from CallEmitter passes
 * through before emission. add appends under LOCK. process copies the list under the same lock and
 * runs the interceptors outside it, so slow interceptors do not block add, and an add during a
 * pass only affects later passes.
 */
package com.quavatro.cyvozo.network.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterceptorChain {
    private static final List<Interceptor> interceptors = new ArrayList<>();
    private static final Object LOCK = new Object();

    public interface Interceptor {
        NetworkResult intercept(NetworkResult result);
    }

    public static NetworkResult process(NetworkResult result) {
        Interceptor[] temp;
        synchronized (LOCK) {
            // With no interceptors, the same instance is returned without copying.
            if (interceptors.isEmpty()) {
                return result;
            }
            temp = interceptors.toArray(new Interceptor[interceptors.size()]);
        }

        NetworkResult temporalResult = result;
        // Each interceptor receives the previous one's output, in insertion order: after add(A)
        // and add(B) the result is B.intercept(A.intercept(result)).
        for (Interceptor interceptor : Arrays.asList(temp)) {
            temporalResult = interceptor.intercept(temporalResult);
        }

        return temporalResult;
    }

    public static void add(Interceptor interceptor) {
        synchronized (LOCK) {
            interceptors.add(interceptor);
        }
    }
}
