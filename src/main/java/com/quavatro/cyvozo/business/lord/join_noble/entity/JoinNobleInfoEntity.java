/*
 * Response model whose data field is an array of NoblePayInfo records.
 */
package com.quavatro.cyvozo.business.lord.join_noble.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 开通爵位返回信息集合Entity
 */
public class JoinNobleInfoEntity extends BaseModel {

    public NoblePayInfo[] data;


}
