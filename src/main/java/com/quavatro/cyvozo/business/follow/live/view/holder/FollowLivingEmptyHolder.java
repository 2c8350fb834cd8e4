/*
 * A list row shown when followed hosts have no live rooms, inflated from
 * item_follow_living_empty_second. Each bind subscribes to FollowDataManager's following count,
 * observes it on the Android main thread and then writes a fixed prompt into tv_tip.
 */
package com.quavatro.cyvozo.business.follow.live.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.user.follow.model.FollowDataManager;

import rx.android.schedulers.AndroidSchedulers;

public class FollowLivingEmptyHolder extends ItemViewHolder {

    private TextView tipView;

    public static FollowLivingEmptyHolder create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_follow_living_empty_second, parent, false);
        return new FollowLivingEmptyHolder(v);
    }

    public FollowLivingEmptyHolder(View itemView) {
        super(itemView);

        tipView = (TextView) itemView.findViewById(R.id.tv_tip);
    }

    /**
     * Every bind starts a new subscription. The emitted value reaches showTip, but the text set
     * there is the same for any value.
     */
    @Override public void bindData(Object o, int i) {
        FollowDataManager.getInstance().countFollowings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showTip(show));
    }

    private void showTip(Boolean show) {
        tipView.setText("您的主播正在赶来～\n先去认识一些新朋友吧");
    }

}
