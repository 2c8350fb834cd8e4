package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.edit.infoedit.UserInfoNetApi;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.AddTagEvent;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.MyDefaultInfoEntity;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.SetMyLikeEntity;
import com.quavatro.cyvozo.business.user.edit.main.MyTagsEditActivity;
import com.quavatro.cyvozo.business.user.edit.main.event.DeleteTagEvent;
import com.quavatro.cyvozo.business.user.edit.main.event.EditUserInfoEvent;
import com.quavatro.cyvozo.business.user.edit.main.event.TextEvent;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.FlowLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The user's tags (MyTagsEditActivity): the chosen ones on top, where a tap drops one; the server's
 * tag groups below, where a tap chooses or drops a tag; the custom group's add button opens the
 * input for a tag of one's own. Saving sends the chosen tags of the groups as selected and the
 * others as the user's own.
 */
public class MyTagsView extends CyvoZoBaseView {

    private final Set<String> chosen = new LinkedHashSet<>();
    private final Set<String> groupTags = new HashSet<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private FlowLayout chosenLayout;
    private LinearLayout groupsLayout;
    private AddFeatureSoftInputView inputView;

    public MyTagsView(Context context) {
        super(context);
    }

    public MyTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.my_tags_view);
        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.my_tags_title));
        titleBar.setSubTitle(AppContext.getString(R.string.my_tags_save));
        titleBar.setOnSubTitleClick(this::save);
        titleBar.setOnClick(this::close);
        chosenLayout = (FlowLayout) findViewById(R.id.my_tags_chosen);
        groupsLayout = (LinearLayout) findViewById(R.id.my_tags_groups);
        inputView = (AddFeatureSoftInputView) findViewById(R.id.my_tags_input);

        Bundle extras = getViewParam() != null ? getViewParam().extras : null;
        AllTagInfoEntity start = extras != null ? (AllTagInfoEntity) extras.getSerializable(MyTagsEditActivity.START_INFO) : null;
        if (start != null && start.likes != null) {
            for (AllTagInfoEntity.AllTagLikesInfoEntity like : start.likes) {
                if (like != null && !TextUtils.isEmpty(like.name)) {
                    addChosen(like.name);
                }
            }
        }
        EventBus.getDefault().register(this);
    }

    /** Loads the server's tag groups, each shown with the chosen tags marked. */
    @Override
    protected void refresh() {
        Subscription subscription = UserInfoNetApi.getDefaultTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroups, throwable -> ToastUtils.show(AppContext.getString(R.string.operation_failure)));
        subscriptions.add(subscription);
    }

    private void showGroups(HttpResponse2<MyDefaultInfoEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null
                || response.getResultEntity().data == null) {
            return;
        }
        groupsLayout.removeAllViews();
        List<String> chosenList = new ArrayList<>(chosen);
        for (MyDefaultInfoEntity.MyDefaultInfoDataEntity group : response.getResultEntity().data) {
            if (group == null) {
                continue;
            }
            if (group.data != null) {
                for (MyDefaultInfoEntity.MyDefaultInfoDataNameEntity tag : group.data) {
                    if (tag != null && !TextUtils.isEmpty(tag.name)) {
                        groupTags.add(tag.name);
                    }
                }
            }
            MyTagFeatureItemView itemView = new MyTagFeatureItemView(getContext());
            itemView.setData(group, chosenList);
            groupsLayout.addView(itemView);
        }
    }

    private void addChosen(String tag) {
        if (!chosen.add(tag)) {
            return;
        }
        MyTagChoosedTextView chip = new MyTagChoosedTextView(getContext());
        chip.getTvChoosed().setText(tag);
        chosenLayout.addView(chip);
    }

    private void removeChosen(String tag) {
        if (!chosen.remove(tag)) {
            return;
        }
        for (int i = chosenLayout.getChildCount() - 1; i >= 0; i--) {
            View child = chosenLayout.getChildAt(i);
            if (child instanceof MyTagChoosedTextView
                    && tag.equals(String.valueOf(((MyTagChoosedTextView) child).getTvChoosed().getText()))) {
                chosenLayout.removeViewAt(i);
            }
        }
        // The same tag in a group no longer shows as chosen.
        for (int i = 0; i < groupsLayout.getChildCount(); i++) {
            View group = groupsLayout.getChildAt(i);
            if (!(group instanceof MyTagFeatureItemView)) {
                continue;
            }
            FlowLayout tags = ((MyTagFeatureItemView) group).getFlowLayout();
            for (int j = 0; j < tags.getChildCount(); j++) {
                View tagView = tags.getChildAt(j);
                if (tagView instanceof MyTagFeatureTextView && tag.equals(((MyTagFeatureTextView) tagView).getTagText())) {
                    ((MyTagFeatureTextView) tagView).setChoosed(false);
                }
            }
        }
    }

    public void onEventMainThread(TextEvent event) {
        if (!TextUtils.isEmpty(event.getText())) {
            addChosen(event.getText());
        }
    }

    public void onEventMainThread(DeleteTagEvent event) {
        if (!TextUtils.isEmpty(event.tag)) {
            removeChosen(event.tag);
        }
    }

    public void onEventMainThread(AddTagEvent event) {
        inputView.setVisibility(VISIBLE);
        inputView.clearInput();
    }

    /** Sends the chosen tags; on success the edit pages reload the user's info and the page closes. */
    private void save() {
        SetMyLikeEntity entity = new SetMyLikeEntity();
        entity.selected = new ArrayList<>();
        entity.self_define = new ArrayList<>();
        for (String tag : chosen) {
            SetMyLikeEntity.SetMyLikeTagNameEntity name = new SetMyLikeEntity.SetMyLikeTagNameEntity();
            name.name = tag;
            (groupTags.contains(tag) ? entity.selected : entity.self_define).add(name);
        }
        Subscription subscription = UserInfoNetApi.postLiked(entity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, throwable -> ToastUtils.show(AppContext.getString(R.string.operation_failure)));
        subscriptions.add(subscription);
    }

    private void onSaved(HttpResponse2<BaseModel> response) {
        if (response == null || !response.isSuccess()) {
            String message = response != null ? response.getErrorMessage() : null;
            ToastUtils.show(TextUtils.isEmpty(message) ? AppContext.getString(R.string.operation_failure) : message);
            return;
        }
        EventBus.getDefault().post(new EditUserInfoEvent());
        close();
    }

    private void close() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void release() {
        subscriptions.unsubscribe();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.release();
    }
}
