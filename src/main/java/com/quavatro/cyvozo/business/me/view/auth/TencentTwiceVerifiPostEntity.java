/*
 * Plain data holder for a second identity-verification submission. It carries the user id, the
 * verification ids, the identity document fields, the match scores, a timestamp and the photo and
 * video data strings. Every text field starts as an empty string rather than null.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 二次验证实体
 */

public class TencentTwiceVerifiPostEntity extends BaseModel {
    public int uid = 0;
    public int type;
    public String smid = "";// 认证唯一ID
    public String rid = "";// 认证随机串ID
    public int cert_type = 0;// 认证类型
    public String bizSeqNo = "";// 认证流水号
    public String orderNo = "";// 订单号
    public String idNo = "";// 身份证号码
    public String idType = "";// 证件号码类型
    public String name = "";// 真实姓名
    public String liveRate = "";// 识别分数
    public String similarity = "";// 比对分数
    public String occurredTime = "";// 认证时间戳
    public String photo = "";// 照片数据串
    public String video = "";// 视频数据串

    /**
     * Appends each field as label:value with no separator between pairs, so uid 5 and type 1 begin
     * "uid:5type:1"; rid is the only field left out.
     */
    @Override
    public String toString() {
        return "uid:" + uid +
                "type:" + type +
                "smid:" + smid +
                "cert_type:" + cert_type +
                "bizSeqNo:" + bizSeqNo +
                "orderNo:" + orderNo +
                "idNo:" + idNo +
                "idType:" + idType +
                "name:" + name +
                "liveRate:" + liveRate +
                "similarity:" + similarity +
                "occurredTime:" + occurredTime +
                "photo:" + photo +
                "video:" + video;
    }
}
