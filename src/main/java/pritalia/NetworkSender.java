package pritalia;

import com.qq.taf.jce.JceStruct;

/**
 * A shark session: sends a JCE request under a command id and reports the decoded response.
 */
public interface NetworkSender {
    String getGuid();

    void send(int cmd, JceStruct request, JceStruct response, int flags, RequestCallback2 callback);
}
