// Stand-in for Tencent TAF JCE (com.qq.taf.jce), which Maven Central does not serve.
// Collects tagged values; JceInputStream reads them from the same table.
package com.qq.taf.jce;

import java.util.TreeMap;

public class JceOutputStream {
    final TreeMap<Integer, Object> fields = new TreeMap<>();

    public void write(Object value, int tag) {
        fields.put(tag, value);
    }
}
