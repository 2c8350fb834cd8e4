/*
 * Binds an entry tile of the packer wall. It reads the PackerEntranceModel held inside a
 * PackersModel and shows its icon, icon background, title and description in four views that the
 * constructor looks up once.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackerEntranceModel;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

public class EntrancePackerViewHolder extends ItemViewHolder<PackersModel> {

    public static final int LAYOUT_ID = R.layout.packers_refactor_layout_gift_page_item_entrance;

    private SimpleDraweeView iconView;
    private SimpleDraweeView iconBgView;
    private TextView titleText;
    private TextView describeText;

    public EntrancePackerViewHolder(View itemView) {
        super(itemView);
        this.iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        this.iconBgView = (SimpleDraweeView) itemView.findViewById(R.id.icon_bg);
        this.titleText = (TextView) itemView.findViewById(R.id.describe_title);
        this.describeText = (TextView) itemView.findViewById(R.id.describe);
    }

    @Override
    public void bindData(PackersModel packersModel, int position) {
        // With a null model or no entrance part, nothing is bound, and the views keep whatever an
        // earlier item left in them.
        if (null == packersModel || packersModel.getEntranceModel() == null) {
            return;
        }
        PackerEntranceModel model = packersModel.getEntranceModel();

        // Each image view is shown only when its URL is non-empty. Otherwise it is set to GONE, so
        // an image from a previously bound item stays hidden.
        if (!TextUtils.isEmpty(model.icon)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageURI(model.icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.icon_bg)) {
            iconBgView.setVisibility(View.VISIBLE);
            iconBgView.setImageURI(model.icon_bg);
        } else {
            iconBgView.setVisibility(View.GONE);
        }
        titleText.setText(model.title);
        describeText.setText(model.describe);
    }

}
