/*
 * Builds one titled group of tag chips from a server tag group and marks a chip chosen when its
 * name is in the given list. The group titled 自定义 also ends with a MyTagAddView and is flagged as
 * custom. Only that group acts on StringEvents, each of which inserts a new chosen chip before the
 * add button. EventBus registration follows attach and detach, so a detached group receives no
 * events.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.MyDefaultInfoEntity;
import com.quavatro.cyvozo.business.user.edit.main.event.StringEvent;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.FlowLayout;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 体现下面的每个大的tag，其中包括标题和TAG
 */

public class MyTagFeatureItemView extends CustomBaseViewLinear {

    private TextView titleView;
    private FlowLayout flowLayout;
    /**
     * Set once setData sees the custom title and never cleared; the event handler relies on the
     * add button then being the last child.
     */
    private boolean customAdded;

    public MyTagFeatureItemView(Context context) {
        super(context);
    }

    public MyTagFeatureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTagFeatureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_tag_feature_item_view;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_feature_title);
        flowLayout = (FlowLayout) findViewById(R.id.my_tag_feature_flow_layout);
    }

    /**
     * Chips are appended without clearing the layout, so calling setData twice on one view
     * duplicates them.
     */
    public void setData(MyDefaultInfoEntity.MyDefaultInfoDataEntity data, List<String> choosedList) {
        titleView.setText(data.title);
        if (!CollectionUtils.isEmpty(data.data)) {
            for (int i = 0; i < data.data.size(); i++) {
                MyTagFeatureTextView tagTextView = new MyTagFeatureTextView(getContext());
                // Entries with a null or empty name are skipped, so there can be fewer chips than
                // data.data.size().
                if (!TextUtils.isEmpty(data.data.get(i).name)) {
                    applyChoosedState(choosedList, tagTextView, data.data.get(i).name);

                    tagTextView.setText(data.data.get(i).name);
                    flowLayout.addView(tagTextView);
                }
            }
        }

        if ("自定义".equals(data.title)) {
            customAdded = true;
            flowLayout.addView(new MyTagAddView(getContext()));
        }
    }

    private void applyChoosedState(List<String> choosedList, MyTagFeatureTextView tagTextView, String tagName) {
        // A null or empty list leaves every chip unchosen; otherwise the match uses equals on the
        // exact name, so a difference in case or spacing counts as a different tag.
        if (CollectionUtils.isEmpty(choosedList)) {
            tagTextView.setChoosed(false);
            return;
        }

        if (choosedList.contains(tagName)) {
            tagTextView.setChoosed(true);
        } else {
            tagTextView.setChoosed(false);
        }
    }

    public FlowLayout getFlowLayout() {
        return flowLayout;
    }

    public boolean isCustom() {
        return customAdded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    private void registerEventBus() {
        // The isRegistered check keeps a repeated attach from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread, so the flow layout can be changed directly.
     */
    public void onEventMainThread(StringEvent textEvent) {
        if (textEvent == null) {
            return;
        }

        final String text = textEvent.getValue();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (customAdded) {
            MyTagFeatureTextView tagTextView = new MyTagFeatureTextView(getContext());
            tagTextView.setChoosed(true);
            tagTextView.setText(text);

            // 把新标签放在末尾的添加按钮之前
            flowLayout.removeViewAt(flowLayout.getChildCount() - 1);
            // The last child is removed and a fresh add button is appended after the new chip, so
            // [a, b, +] becomes [a, b, new, +].
            flowLayout.addView(tagTextView);
            flowLayout.addView(new MyTagAddView(getContext()));
        }
    }
}
