package pritalia;

import com.qq.taf.jce.JceStruct;

public interface RequestCallback2 {
    void onFinish(int seq, int cmd, int retCode, int dataRetCode, JceStruct response);
}
