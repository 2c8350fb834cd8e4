package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to cancelling the Alipay contract. */
public class CancelContractResultEntity extends BaseModel {
}
