package com.quavatro.cyvozo.business.audio.makefriend.presentation.love;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

import java.util.Locale;

/**
 * A row of the love-value rank lists below their first three: rank, portrait, nick and love value.
 * The lists hold the ranks from the fourth on, so row 0 is rank 4.
 */
public class MakeFriendLinkInfoCell extends CustomBaseViewLinear implements CellBinder<MakeFriendRankModel> {
    static final int FIRST_RANK = 4;

    private TextView indexText;
    private SimpleDraweeView portraitView;
    private TextView nickText;
    private TextView pointText;

    public MakeFriendLinkInfoCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rest5_item_make_friend_link_info;
    }

    @Override
    protected void initViews() {
        indexText = findViewById(R.id.rest5_rank_index);
        portraitView = findViewById(R.id.rest5_rank_portrait);
        nickText = findViewById(R.id.rest5_rank_nick);
        pointText = findViewById(R.id.rest5_rank_point);
    }

    @Override
    public void bind(MakeFriendRankModel item, int position) {
        indexText.setText(String.valueOf(position + FIRST_RANK));
        if (item == null) {
            return;
        }
        HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
        String portrait = resolver != null ? resolver.resolveInRange(item.getPortrait(), 100, 100) : item.getPortrait();
        ImageLoader2.loadImage(portraitView, portrait, ImageRequest.CacheChoice.SMALL);
        nickText.setText(item.getNick());
        pointText.setText(formatPoint(item.getPoint()) + "映币");
    }

    /** Above 10000 in units of 万 with one decimal, as the lists' first three show it. */
    static String formatPoint(int p) {
        return p > 10000 ? String.format(Locale.US, "%.1f", p / 10000.0) + "万" : String.valueOf(p);
    }
}
