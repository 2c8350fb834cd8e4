/*
 * Serializable holder of everything buildRequest reads: the URL, GET or POST, the POST body
 * format, and two parameter maps. FORM_DATA, JSON and TEXT use reqBody; BYTE uses extInfo.
 */
package com.wellara.core.network.model;

import com.wellara.core.network.IKNetworkManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 网络请求面向业务开发的请求对象基础类
 */

public class BaseRequest implements Serializable {
    public String                                reqUrl;
    public IKNetworkManager.REQ_TYPE             reqType;
    public IKNetworkManager.BUILD_TYPE           buildType;
    /**
     * 请求参数
     */
    public HashMap<String, Object>               reqBody;
    /**
     * 特殊格式请求参数
     */
    public HashMap<String, Object>               extInfo;

}
