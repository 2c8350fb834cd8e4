package com.quavatro.cyvozo.verification.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to the verification state request. */
public class VerificationResult extends BaseModel {
}
