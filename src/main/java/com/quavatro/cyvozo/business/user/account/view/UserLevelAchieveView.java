/*
 * Shows a user's level badges as a horizontal list and hides itself when there is nothing to show.
 * setData turns the user model into at most two entries, wealth level and live-rank level. Each
 * entry has a name, level, icon string and link, and is handed to the adapter. The view's
 * visibility then follows whether the list is empty.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.user.account.model.LevelAchieveItemModel;
import com.quavatro.cyvozo.business.user.account.view.adapter.LevelAchieveAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;
import java.util.List;

public class UserLevelAchieveView extends CustomBaseViewRelative {
    private RecyclerView recyclerView;

    private LevelAchieveAdapter adapter;

    /**
     * Last user passed to setData, read by getLevelList. It can be null, in which case setData
     * stops early.
     */
    UserModel userModel;

    public UserLevelAchieveView(Context context) {
        super(context);
    }

    public UserLevelAchieveView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_level_achieve;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new LevelAchieveAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    /**
     * A null user is stored but leaves the adapter and visibility untouched, so the previous list
     * and visibility remain.
     */
    public void setData(UserModel user) {
        this.userModel = user;
        if (userModel == null) {
            return;
        }

        List<ItemData> itemDataList = getLevelList();

        adapter.setData(itemDataList);
        adapter.notifyDataSetChanged();

        // An empty list hides the whole view, so a user with neither entry takes no space. For
        // example, a user with wealth level 12 and live-rank level 0 gets one item and the view is
        // visible.
        if (CollectionUtils.isEmpty(itemDataList)) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the badge items in a fixed order: wealth first, then live rank.
     */
    private List<ItemData> getLevelList() {
        ArrayList<ItemData> itemDataList = new ArrayList<>();
        // A wealth entry is added whenever wealth info exists, even at level 0.
        if (userModel.wealth != null) {
            LevelAchieveItemModel model = new LevelAchieveItemModel();
            model.name = "财富等级";
            model.local_uid = userModel.id;
            model.level = userModel.wealth.level;
            // The icon is a resource-manager string looked up by the level plus a fixed offset,
            // with the "-middle" suffix. The live-rank entry below uses its own offset.
            model.icon = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(userModel.wealth.level + 900000, "-middle");
            model.local_link = userModel.wealth_link;
            itemDataList.add(new ItemData(model));
        }

        // Unlike wealth, live rank is added only when its level is above 0.
        if (userModel.liverank != null && userModel.liverank.getLevel() > 0) {
            LevelAchieveItemModel model = new LevelAchieveItemModel();
            model.name = "主播等级";
            model.local_uid = userModel.id;
            model.level = userModel.liverank.getLevel();
            model.icon = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(userModel.liverank.getLevel() + 600000, "-middle");
            model.local_link = userModel.liverank_link;
            itemDataList.add(new ItemData(model));
        }

        return itemDataList;
    }

}
