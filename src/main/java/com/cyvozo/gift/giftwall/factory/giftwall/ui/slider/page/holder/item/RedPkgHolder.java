/*
 * Shows a red-packet cell's title from extra.hostHeadVisible.titleText in the value view; when
 * extra or hostHeadVisible is null, the text keeps whatever an earlier binding set.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item;

import android.view.View;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

public class RedPkgHolder extends BaseGiftItemViewHolder {

    public static final int LAYOUT_ID = R.layout.refactor_layout_gift_page_item_redpkg;

    protected TextView valueText;

    public RedPkgHolder(View view) {
        super(view);
        this.valueText = (TextView) view.findViewById(R.id.txt_gift_value);
    }

    @Override
    public void bindData(Object data, int position) {
        super.bindData(data, position);
        if (data == null) {
            return;
        }
        GiftModel giftModel = (GiftModel) data;
        if (giftModel.extra != null && giftModel.extra.hostHeadVisible != null) {
            this.valueText.setText(giftModel.extra.hostHeadVisible.titleText);
        }
    }

}
