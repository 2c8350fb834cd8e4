/*
 * Immutable result of one share attempt: the platform number, a code where 0 means success, and
 * SDK text carried in extra.
 */
package com.wellara.share.result;

/**
 * 分享结果
 */
public class ShareResult {
    // 平台
    public final int platform;
    // 错误码
    public final int code;
    // 额外数据，所有第三方SDK信息都通过此带出
    public final String extra;

    public ShareResult(int platform, int code, String extra) {
        this.platform = platform;
        this.code = code;
        this.extra = extra;
    }

    /**
     * Always uses code 0, so it is for successful results only.
     */
    public static ShareResult of(int platform, String extra) {
        return new ShareResult(platform, 0, extra);
    }

    /**
     * Failure codes are chosen by each platform listener, such as 8194 for a QQ cancel or 12290
     * for a Weibo failure.
     */
    public static ShareResult ofWithCode(int platform, int code, String extra) {
        return new ShareResult(platform, code, extra);
    }

    @Override
    public String toString() {
        return "ShareResult{" +
                "platform=" + platform +
                ", code=" + code +
                ", extra='" + extra + '\'' +
                '}';
    }
}
