/*
 * Reply model for a bind request, holding a single boolean that toString prints.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 绑定结果返回实体
 */
public class ConversionBindResultModel extends BaseModel {


    private static final long serialVersionUID = 1L;

    public boolean next; // 是否需要二级绑定

    /**
     * Prints only next, so any fields held by BaseModel are left out.
     */
    @Override
    public String toString() {
        return "ConversionBindResultModel [next=" + next + "]";
    }
}
