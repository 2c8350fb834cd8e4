/*
 * String keywords for querying bound games and for marking a server exception.
 */
package com.belvonix.core.sdk.config;

public class ServerConstant {
    public static final String SDK_QUERY_BIND_GAMES = "SDK_QUERY_BIND_GAMES";//查询绑定游戏列表关键词
    public static final String SDK_QUERY_EXCEPTION = "EXCEPTION";//服务器关于原生sdk调用的返回异常常量
}
