/*
 * Shows the users a live room's creator can invite, lets the creator invite them one at a time or
 * all at once, and sends each action to AnchorInvitePresenter for the request and its tracking
 * event. newInstance stores the LiveModel, and onViewCreated builds the list, the check-all box
 * and the presenter. setResultCallback starts the first load, so it only sends a request once the
 * view exists. The presenter answers through showUserList, showError and setLoading, and those
 * results go on to the result callback. Each row's checked state lives in its
 * UserListBean.isCheck, which the row click, the check-all click and binding all read or set.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.dynamic.base.util.DynamicUtils;
import com.quavatro.cyvozo.business.room.entity.AnchorInivateEntity;
import com.quavatro.cyvozo.business.room.presenter.AnchorInvitePresenter;
import com.quavatro.cyvozo.business.room.ui.RoomUiListener;
import com.quavatro.cyvozo.business.room.ui.view.AnchorInviteRecycler;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public class AnchorInviteFragment extends Fragment implements RoomUiListener {
  private LiveModel liveModel;
  /**
   * Receives a code and a message after each list load: 200 with a fixed text on success, or the
   * presenter's code and message on error.
   */
  private Action2<Integer, String> resultCallback;
  private AnchorInvitePresenter presenter;
  private Context context;
  private AnchorInviteAdapter adapter;
  private RecyclerView recyclerView;
  private CheckBox checkAllBox;
  /**
   * Receives the inverse of the value the recycler passes to its refresh callback; it is null
   * until setCheckedCallback is called.
   */
  private Action1<Boolean> checkedCallback;

  public static AnchorInviteFragment newInstance(LiveModel liveModel) {
    AnchorInviteFragment fragment = new AnchorInviteFragment();
    fragment.setLiveModel(liveModel);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_anchor_invitate, container, false);
  }

  public void setLiveModel(LiveModel liveModel) {
    this.liveModel = liveModel;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    AnchorInviteRecycler recyclerView = view.findViewById(R.id.recycler_fragment_anchor_invite);
    recyclerView.setLayoutManager(new SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false));
    // The click listener runs after the row has already set its own item's isCheck, so the scan in
    // onUserClick sees the clicked user as checked.
    AnchorInviteAdapter adapter = new AnchorInviteAdapter(context, this::onUserClick);
    recyclerView.setCanRefreshCallback(this::onCheckAllToggled);
    recyclerView.setAdapter(adapter);
    SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh_fragment_anchor_invite);
    refreshLayout.setRefreshing(false);
    // The spinner is cleared right after the request is sent, not when the reply arrives.
    refreshLayout.setOnRefreshListener(() -> this.onRefresh(refreshLayout));
    CheckBox checkBox = view.findViewById(R.id.cb_fragment_anchor_invite_all_invite);
    checkBox.setOnClickListener(v -> this.onCheckAllClick(checkBox, v));
    this.presenter = new AnchorInvitePresenter(this);
    this.adapter = adapter;
    this.recyclerView = recyclerView;
    this.checkAllBox = checkBox;
  }

  private void onUserClick(UserModel user) {
    LiveModel live = this.liveModel;
    AnchorInvitePresenter presenter = this.presenter;
    // The invite and its tracking are skipped when the model, its creator or the presenter is
    // null, but the check-all update below still runs.
    if (isRequestReady(live, presenter) && user != null) {
      presenter.trackClick(live.id, live.creator.id, user.id);
      presenter.inviteUser(live.id, live.creator.id, user.id);
    }
    // The check-all box is ticked only when every loaded item is checked. An empty list also ticks
    // it, because the loop never clears the flag. The box is never unticked here.
    boolean check = true;
    List<AnchorInivateEntity.DataBean.UserListBean> data = this.adapter.getData();
    for (AnchorInivateEntity.DataBean.UserListBean item : data) {
      if (!item.isCheck) {
        check = false;
        break;
      }
    }
    if (check) {
      checkAllBox.setChecked(true);
    }
  }

  private void onCheckAllToggled(Boolean aBoolean) {
    Action1<Boolean> checkedCallback = this.checkedCallback;
    if (checkedCallback != null) {
      // The value is inverted before it is forwarded, so a true from the recycler reaches the
      // listener as false.
      checkedCallback.call(!aBoolean);
    }
  }

  private void onRefresh(SwipeRefreshLayout refreshLayout) {
    LiveModel liveModel = this.liveModel;
    AnchorInvitePresenter presenter = this.presenter;
    if (isRequestReady(liveModel, presenter)) {
      presenter.trackRefresh(liveModel.id, liveModel.creator.id);
      presenter.loadInviteList(liveModel.id, liveModel.creator.id, true);
    }
    refreshLayout.setRefreshing(false);
  }

  private void onCheckAllClick(CheckBox checkBox, View v) {
    LiveModel liveModel = this.liveModel;
    AnchorInvitePresenter presenter = this.presenter;
    AnchorInviteAdapter adapter = this.adapter;
    // isChecked already reflects the toggle from this click, so the branch runs only when the
    // click left the box ticked.
    if (checkBox.isChecked() && isRequestReady(liveModel, presenter)) {
      List<AnchorInivateEntity.DataBean.UserListBean> data = adapter.getData();
      List<Integer> ids = new ArrayList<>();
      for (AnchorInivateEntity.DataBean.UserListBean item : data) {
        // Only users who are not yet checked and have user_info are sent. Every item is still
        // marked checked, even one without user_info. If all items are already checked, an empty
        // id list is sent and tracked.
        if (!item.isCheck && item.user_info != null) {
          ids.add(item.user_info.id);
        }
        item.isCheck = true;
      }
      presenter.inviteAllUsers(liveModel.id, liveModel.creator.id, ids);
      adapter.notifyDataSetChanged();
      presenter.trackAllClick(liveModel.id, liveModel.creator.id, ids);
    }
    // Forcing the box back on means a click can never untick it. Only a refresh or
    // setResultCallback clears it.
    checkBox.setChecked(true);
  }

  @Override public void showUserList(List<AnchorInivateEntity.DataBean.UserListBean> list, boolean isRefresh) {
    this.adapter.setData(list);
    this.adapter.notifyDataSetChanged();
    // Each new list scrolls back to the top, so the first rows are shown after a reload.
    this.recyclerView.smoothScrollToPosition(0);
    // The first load (isRefresh false) logs a show event, while a pull-to-refresh unticks the
    // check-all box because the new items start unchecked.
    if (!isRefresh) {
      AnchorInvitePresenter presenter = this.presenter;
      LiveModel liveModel = this.liveModel;
      if (isRequestReady(liveModel, presenter)) {
        presenter.trackShow(liveModel.id, liveModel.creator.id);
      }
    } else {
      checkAllBox.setChecked(false);
    }
    if (this.resultCallback != null) {
      this.resultCallback.call(200, "请求成功");
    }
  }

  @Override public void showError(int code, String msg) {
    if (this.resultCallback != null) {
      this.resultCallback.call(code, msg);
    }
  }

  @Override public void setLoading(boolean b) {
    // The check-all box is shown while b is true and hidden otherwise.
    checkAllBox.setVisibility(b ? View.VISIBLE : View.GONE);
  }

  public void setResultCallback(Action2<Integer, String> resultCallback) {
    LiveModel liveModel = this.liveModel;
    AnchorInvitePresenter presenter = this.presenter;
    // Before onViewCreated the presenter is null, so calling this early stores the callback but
    // loads nothing.
    if (isRequestReady(liveModel, presenter)) {
      presenter.trackEnter(liveModel.id, liveModel.creator.id);
      presenter.loadInviteList(liveModel.id, liveModel.creator.id, false);
    }
    this.resultCallback = resultCallback;
    if (checkAllBox != null) {
      checkAllBox.setChecked(false);
    }
  }

  /**
   * Every request needs the live id, the creator id and the presenter, and this guard keeps those
   * dereferences from hitting null.
   */
  private boolean isRequestReady(LiveModel liveModel, AnchorInvitePresenter presenter) {
    return liveModel != null && liveModel.creator != null && presenter != null;
  }

  public void setCheckedCallback(Action1<Boolean> checkedCallback) {
    this.checkedCallback = checkedCallback;
  }

  private static class AnchorInviteViewHolder extends ItemViewHolder<AnchorInivateEntity.DataBean.UserListBean> {

    private final SimpleDraweeView avatarView;
    private final ImageView onlineView;
    private final LinearLayout genderContainer;
    private final ImageView genderView;
    private final TextView ageView;
    private final TextView titleView;
    private final CheckBox checkBox;
    private final View divider;

    /**
     * The list is the one the adapter returned when the holder was created. The click indexes into
     * it with the holder's current adapter position.
     */
    private AnchorInviteViewHolder(View itemView, List<AnchorInivateEntity.DataBean.UserListBean> data, Action1<UserModel> itemClickListener) {
      super(itemView);
      avatarView = itemView.findViewById(R.id.fresco_item_anchor_invite_avatar);
      onlineView = itemView.findViewById(R.id.iv_item_anchor_invite_online);
      genderContainer = itemView.findViewById(R.id.ll_item_anchor_invite_gender_container);
      genderView = itemView.findViewById(R.id.iv_item_anchor_invite_gender);
      ageView = itemView.findViewById(R.id.tv_item_anchor_invite_age);
      titleView = itemView.findViewById(R.id.tv_item_anchor_invite_title);
      checkBox = itemView.findViewById(R.id.cb_item_anchor_invite);
      divider = itemView.findViewById(R.id.line_item_anchor_invite);
      checkBox.setOnClickListener(view -> onInviteClick(data, itemClickListener, view));
    }

    /**
     * Tapping toggles the box before this runs. On an unchecked row the box turns on, and the user
     * is invited through the listener. On a row already invited, the tap turns the box off, so no
     * invite is sent and the box is put back on. In both cases the item stays marked checked and
     * the label is set.
     */
    private void onInviteClick(List data, Action1 itemClickListener, View view) {
      AnchorInivateEntity.DataBean.UserListBean entity = (AnchorInivateEntity.DataBean.UserListBean) data.get(getAdapterPosition());
      entity.isCheck = true;
      if (itemClickListener != null && checkBox.isChecked()) {
        itemClickListener.call(entity.user_info);
      }
      checkBox.setChecked(true);
      checkBox.setText("已邀");
    }


    @Override public void bindData(AnchorInivateEntity.DataBean.UserListBean item, int pos) {
        if (item.user_info != null){
            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            ImageLoader2.loadImage(item.user_info.portrait, avatarView, R.drawable.default_head, layoutParams.width, layoutParams.height);
            titleView.setText(item.user_info.nick);
            // A negative computed age is shown as 0.
            int age = DynamicUtils.getAgeFromBirthday(item.user_info.birth);
            age = Math.max(0, age);
            ageView.setText(String.valueOf(age));
            // A gender of 1 selects the male background and icon, and any other value selects the
            // female ones.
            genderContainer.setBackgroundResource(item.user_info.gender == 1 ? R.drawable.bg_nearby_male : R.drawable.bg_nearby_female);
            genderView.setImageResource(item.user_info.gender == 1 ? R.drawable.nearby_male : R.drawable.nearby_female);
        }
      onlineView.setVisibility(item.online == 1 ? View.VISIBLE : View.GONE);
      // The checked state comes from the item, not the recycled view, so a reused row shows its
      // own user's invite state.
      checkBox.setChecked(item.isCheck);
    }
  }

  private static class AnchorInviteAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Each bind goes through bindItem, which casts the data element at this position to a
      // UserListBean.
      this.bindItem((ItemViewHolder) holder, position);
    }

    private final Action1<UserModel> userClickListener;

    private AnchorInviteAdapter(Context context, Action1<UserModel> itemClickListener) {
      super(context);
      this.userClickListener = itemClickListener;
    }

    @Override public ItemViewHolder onCreateBaseViewHolder(ViewGroup mParent, int mViewType) {
      View itemView = this.mInflater.inflate(R.layout.item_anchor_invite_list, mParent, false);
      // Each holder gets the adapter's data list and the fragment's click handler, which its
      // checkbox click uses later.
      return new AnchorInviteViewHolder(itemView, this.getData(), this.userClickListener);
    }

    public void bindItem(ItemViewHolder viewHolder, int position) {
      AnchorInivateEntity.DataBean.UserListBean item = (AnchorInivateEntity.DataBean.UserListBean) this.getData().get(position);
      viewHolder.bindData(item, position);
    }
  }
}
