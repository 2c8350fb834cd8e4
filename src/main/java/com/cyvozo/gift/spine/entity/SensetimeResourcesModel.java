/*
 * Describes a gift resource of type 5 whose extra JSON is mapped into a SensetimeGiftExtraModel.
 */
package com.cyvozo.gift.spine.entity;

import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.quavatro.cyvozo.json.JsonUtils;

public class SensetimeResourcesModel extends GiftResourceModel<SensetimeGiftExtraModel> {

    private SensetimeGiftExtraModel mSensetimeGiftExtraModel;

    @Override
    public SensetimeGiftExtraModel getExtraModel() {
        // Turns extra back into JSON text and lets JsonUtils.fromJson build the model from it; the
        // result is cached once it is non-null.
        if (mSensetimeGiftExtraModel == null) {
            mSensetimeGiftExtraModel = JsonUtils.fromJson(extra.toString(), SensetimeGiftExtraModel.class);
        }
        return mSensetimeGiftExtraModel;
    }

    @Override
    public int type() {
        return 5;
    }

}
