/*
 * Loads an activity's item list by id, keeps successful non-empty results in a per-id cache, and
 * pushes them to the selectable view. Before display, applyData marks every item as type 1,
 * preselects the first two items when none is selected, and clears the divider flag on the last
 * item. getLinks joins the links of the items the view reports. release drops the cache so late
 * network results are ignored.
 */
package com.quavatro.cyvozo.business.room.action.contract.impl;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.action.contract.ActivityPresenter;
import com.quavatro.cyvozo.business.room.action.model.ActivityDataRepository;
import com.quavatro.cyvozo.business.room.action.model.ActivityDataSource;
import com.quavatro.cyvozo.business.room.action.view.ActionSelectable;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPresenterImpl implements ActivityPresenter {

    private ActionSelectable<List<ActivityDataModel.ActivityItemData>> view;

    private ActivityDataSource model;

    private Map<Integer, ActivityDataModel.ActivityData> cache = new HashMap<>();

    public ActivityPresenterImpl(ActionSelectable<List<ActivityDataModel.ActivityItemData>> view) {
        this.view = view;
        this.model = new ActivityDataRepository();
    }

    @Override
    public void loadActivity(int activityId) {
        ActivityDataModel.ActivityData cachedData = cache.get(activityId);
        // A cached id with items is shown without a network request. Only non-empty results are
        // ever stored in the cache.
        if (cachedData != null && !CollectionUtils.isEmpty(cachedData.all_list)) {
            view.setLoading(true);
            applyData(cachedData);
            return;
        }

        this.model.loadActivities(activityId, new HttpCallback<ActivityDataModel>() {
            @Override
            public void onResult(ActivityDataModel dataModel, int statusCode) {
                // After release the cache is null, so a response that arrives later is dropped.
                if (cache == null) {
                    return;
                }
                // A failed or data-less response changes nothing on the view; a successful empty
                // one resets it.
                if (dataModel != null && dataModel.isSuccess() && dataModel.data != null) {
                    ActivityDataModel.ActivityData activities = dataModel.data;
                    if (!CollectionUtils.isEmpty(activities.all_list)) {
                        cache.put(activityId, activities);

                        view.setLoading(true);
                        applyData(activities);
                    } else {
                        view.reset();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void applyData(ActivityDataModel.ActivityData data) {
        if (data == null || data.all_list == null) {
            return;
        }

        boolean noSelected = true;

        for (ActivityDataModel.ActivityItemData item : data.all_list) {
            item.actionType = 1;
            if (item.isSelected()) {
                noSelected = false;
            }
        }

        List<ActivityDataModel.ActivityItemData> list = data.all_list;
        if (list != null && !list.isEmpty()) {
            // Nothing selected yet: preselect the first two items
            if (noSelected) {
                // With 5 items and none selected, items 0 and 1 become selected; with a single
                // item, only item 0 is.
                int size = list.size();
                list.get(0).selected = 1;
                if (size > 1) {
                    list.get(1).selected = 1;
                }
            }
        }

        // Both calls in loadActivity pass lists already checked non-empty, so the last index
        // exists.
        ActivityDataModel.ActivityItemData model = list.get(list.size() - 1);
        model.hasLine = false;

        view.setData(list, false);
    }

    @Override
    public String getLinks() {
        List<ActivityDataModel.ActivityItemData> list = view.getItem();
        if (list == null || list.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // Example: links "a" and "b" give "a,b,", and the trailing comma is then removed to give
        // "a,b".
        for (ActivityDataModel.ActivityItemData item : list) {
            sb.append(item.link);
            sb.append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public void release() {
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }
}
