/*
 * Declares an empty interface with no methods for callers to implement.
 */
package cn.jiguang.verifysdk.dns;

public interface PreFetchListener {
}
