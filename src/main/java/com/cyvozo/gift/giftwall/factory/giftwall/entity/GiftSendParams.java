/*
 * Holds the values for one gift send as public mutable fields: the gift and its counts, the entry
 * and page types, tracking names, room identifiers, privilege and extra data. Each constructor
 * fills only a subset of these fields. Any field a constructor skips keeps the Java default of 0
 * or null until a caller assigns it directly, so code reading a field must not assume it was set.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;

/**
 * 打赏参数合集
 */
public class GiftSendParams {
    public int giftId;
    public ClubSendGiftParams clubParams;
    public int comboCount;
    public int count;
    public String name;//送礼礼物的name,语音房埋点
    public int quantity;//语音房埋点
    public int fromType;//送礼入口
    public String traceId;
    public String spmName;
    public int liveType;
    public String targetId;
    public PrivilegeModel privilege;
    public int bundleId;
    public int flag;
    public int extra;
    public String extraText;
    public int number; //当前用户的背包礼物数量变更;
    public int sendType;// 标识单点还是连击的记录
    public int pageType;//榜单埋点
    public long sendTime;
    /** The send's source key; the room messages send it as "source" when it is "miclikeable". */
    public String sendKey;

    public ReqExtraParam extraParam;//数组礼物扩展参数(比如favorite)
    /** The room the gift is sent in, its live and type: sent on with the gift's event. */
    public String roomId;
    public String liveId;
    public int roomType;

    /**
     * Minimal form that sets only the gift, its count and the single-or-combo marker; comboCount,
     * liveType and fromType stay 0.
     */
    public GiftSendParams(int giftId, int count, int sendType) {
        this.giftId = giftId;
        this.count = count;
        this.sendType = sendType;
    }

    /**
     * Sets the combo count with the live, entry and page types, but leaves count and sendType at
     * 0, so a reader of count gets 0 from this form.
     */
    public GiftSendParams(int giftId, int comboCount, int liveType, int fromType, int pageType) {
        this.giftId = giftId;
        this.comboCount = comboCount;
        this.liveType = liveType;
        this.fromType = fromType;
        this.pageType = pageType;
    }

    public GiftSendParams(int giftId, String name, int count, int comboCount, int liveType, int flag, int extra, String extraText, int fromType, int quantity,int sendType) {
        this.giftId = giftId;
        this.name = name;
        this.count = count;
        this.comboCount = comboCount;
        this.liveType = liveType;
        this.flag = flag;
        this.extra = extra;
        this.extraText = extraText;
        this.fromType = fromType;
        this.quantity = quantity;
        this.sendType = sendType;
    }

    /**
     * Same as the eleven-argument form plus number, the change to the user's bag quantity. Here
     * number comes before quantity, so swapping the two ints goes unnoticed by the compiler.
     */
    public GiftSendParams(int giftId, String name, int count, int comboCount, int liveType, int flag, int extra, String extraText, int fromType, int number, int quantity,int sendType) {
        this.giftId = giftId;
        this.name = name;
        this.count = count;
        this.comboCount = comboCount;
        this.liveType = liveType;
        this.flag = flag;
        this.extra = extra;
        this.extraText = extraText;
        this.fromType = fromType;
        this.number = number;
        this.quantity = quantity;
        this.sendType = sendType;
    }


    /**
     * Leaves quantity, number and sendType at 0.
     */
    public GiftSendParams(int giftId, String name, int count, int comboCount, int liveType, int flag, int extra, String extraText, int fromType) {
        this.giftId = giftId;
        this.name = name;
        this.count = count;
        this.comboCount = comboCount;
        this.liveType = liveType;
        this.flag = flag;
        this.extra = extra;
        this.extraText = extraText;
        this.fromType = fromType;
    }
}
