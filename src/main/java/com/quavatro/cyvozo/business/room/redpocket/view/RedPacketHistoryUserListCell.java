/*
 * Binds one history entry to a list row: portrait, nickname, gender icon and gold gained. The
 * history view's adapter is built from this class. initViews looks up the child views once, and
 * bind fills them for each position.
 */
package com.quavatro.cyvozo.business.room.redpocket.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketHistoryModel;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

public class RedPacketHistoryUserListCell extends CustomBaseViewRelative implements CellBinder<RedPacketHistoryModel> {
    private SimpleDraweeView portrait;
    private TextView nameView;
    /**
     * 性别图像
     */
    private ImageView genderView;

    private TextView tipView;

    private TextView goldView;

    private ImageView bestLuckView;

    public RedPacketHistoryUserListCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_redpacket_history_user_list;
    }

    @Override
    protected void initViews() {
        portrait = (SimpleDraweeView) this.findViewById(R.id.user_portrait);
        nameView = (TextView) this.findViewById(R.id.tv_username);
        genderView = (ImageView) this.findViewById(R.id.img_gender);
        tipView = (TextView) this.findViewById(R.id.txt_tip);

        // The tip line is never shown in this row; setData hides it again on every bind.
        tipView.setVisibility(View.GONE);

        goldView = (TextView) this.findViewById(R.id.txt_gold_gained);
        bestLuckView = (ImageView) findViewById(R.id.img_bestluck);

    }

    @Override
    public void bind(RedPacketHistoryModel model, int pos) {
        // Set before the null check so a reused row always updates the badge; only the first row,
        // position 0, shows it.
        bestLuckView.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);

        if (model == null) {
            return;
        }
        setData(model.user);
        // Gold is shown as the plain integer.
        goldView.setText(String.valueOf(model.gold));
    }

    private void setData(UserModel user) {
        HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
        // The portrait address is resolved for a 100 by 100 size and loaded into the small image
        // cache.
        String url = resolver.resolveInRange(user.portrait, 100, 100);
        ImageLoader2.loadImage(portrait, url, ImageRequest.CacheChoice.SMALL);
        // Nick and id both go to UserListUtils, which picks the text shown.
        nameView.setText(UserListUtils.getNickOrDefault(user.nick, user.id));
        tipView.setVisibility(GONE);
        UserListUtils.setGenderIcon(genderView, user.gender);
    }
}
