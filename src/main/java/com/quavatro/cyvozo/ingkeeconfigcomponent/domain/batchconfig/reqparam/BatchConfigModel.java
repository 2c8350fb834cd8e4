/*
 * One batch entry; value may be any JSON shape and is re-serialized before caching.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig.reqparam;

import java.io.Serializable;

/**
 * 批量拉取配置的数据实体类
 */
public class BatchConfigModel implements Serializable {

    public String key;

    public Object value;
}
