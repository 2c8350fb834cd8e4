// Stand-in for the face-verification SDK's HTTP helper (com.webank.mbank.wehttp), which Maven
// Central does not serve: the log levels its client takes.
package com.webank.mbank.wehttp;

public class WeLog {

    public enum Level {
        NONE,
        HEADERS,
        BODY
    }
}
