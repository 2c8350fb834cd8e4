// Stand-in for Tencent TAF JCE (com.qq.taf.jce), which Maven Central does not serve.
// A struct writes its fields under numeric tags and reads them back the same way.
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public JceStruct newInit() {
        return null;
    }
}
