package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to the contract status request. */
public class RequestContractStatusResultEntity extends BaseModel {
    public ContractStatus data;
}
