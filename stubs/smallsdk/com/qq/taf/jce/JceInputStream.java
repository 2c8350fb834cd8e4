// Stand-in for Tencent TAF JCE (com.qq.taf.jce), which Maven Central does not serve.
package com.qq.taf.jce;

import java.util.Map;
import java.util.TreeMap;

public class JceInputStream {
    private final Map<Integer, Object> fields;

    public JceInputStream(JceOutputStream written) {
        this.fields = new TreeMap<>(written.fields);
    }

    /** The value under tag, or the given default (a value of the wanted type) when absent. */
    @SuppressWarnings("unchecked")
    public <T> T read(T defaultValue, int tag, boolean required) {
        if (!fields.containsKey(tag)) {
            if (required) {
                throw new IllegalStateException("require field not exist, tag: " + tag);
            }
            return defaultValue;
        }
        return (T) fields.get(tag);
    }
}
