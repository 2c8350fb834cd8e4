/*
 * Supplies the base handler with the "anchor_recommend_card" key and the SingleCardModel type.
 * handleModel forwards each model to SingleCardManager.tryShowCard, which decides whether to show
 * it.
 */
package com.quavatro.cyvozo.increase.user.singlecard;

import com.quavatro.cyvozo.business.homehall.api.entity.SingleCardModel;
import com.quavatro.cyvozo.increase.base.BaseIncreaseHandler;

/**
 * 推荐单卡片信息处理子类
 */
public class SingleCardHandler extends BaseIncreaseHandler<SingleCardModel> {

    @Override
    protected Class<SingleCardModel> getModelClass() {
        return SingleCardModel.class;
    }

    @Override
    protected void handleModel(SingleCardModel model) {
        SingleCardManager.getInstance().tryShowCard(model);
    }

    @Override
    protected String getMessageKey() {
        return "anchor_recommend_card";
    }
}
