/*
 * Maps a payment type code to a PaymentMoreShowModel filled with a title, a content text and an
 * icon resource for display.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

public class PaymentModelFactory {
    /**
     * These four codes are the only values create accepts.
     */
    final public static int WECHAT_PAY = 1;
    final public static int ALI_PAY = 2;
    final public static int JD_PAY = 3;
    final public static int NOBLE_COINS = 4;

    /**
     * Each time it is called, create builds a new model and sets title, content and drawable_icon
     * from resources chosen by the switch. The other fields of PaymentMoreShowModel stay null. All
     * four cases use the same content string, charge_view_pay_txt_none. WECHAT_PAY, ALI_PAY and
     * JD_PAY share the icon R.drawable.zz, while NOBLE_COINS uses lord_pay_coins_icon.
     */
    public static PaymentMoreShowModel create(int payType){
        final PaymentMoreShowModel model = new PaymentMoreShowModel();
        switch (payType) {
            case WECHAT_PAY:
                model.title = AppContext.getString(R.string.charge_view_wechat_pay);
                model.content = AppContext.getString(R.string.charge_view_pay_txt_none);
                model.drawable_icon = R.drawable.zz;
                break;
            case ALI_PAY:
                model.title = AppContext.getString(R.string.charge_view_ali_pay);
                model.content = AppContext.getString(R.string.charge_view_pay_txt_none);
                model.drawable_icon = R.drawable.zz;
                break;
            case JD_PAY:
                model.title = AppContext.getString(R.string.charge_view_jd_pay);
                model.content = AppContext.getString(R.string.charge_view_pay_txt_none);
                model.drawable_icon = R.drawable.zz;
                break;
            case NOBLE_COINS:{
                model.title = AppContext.getString(R.string.str_lord_pay);
                model.content = AppContext.getString(R.string.charge_view_pay_txt_none);
                model.drawable_icon = R.drawable.lord_pay_coins_icon;
                break;
            }
            default:
                // Any other code throws at once. For example, create(0) or create(5) throws
                // IllegalStateException, so callers must pass one of the four constants.
                throw new IllegalStateException("Not support payType = " + payType);

        }
        return model;
    }
}
