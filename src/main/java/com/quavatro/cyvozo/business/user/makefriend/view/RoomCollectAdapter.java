/*
 * Shows the rows built by RoomCollectModel in a RecyclerView, mapping ItemData view types to four
 * holders: titles, the user's own room, collected rooms and an empty placeholder. MyRoomViewHolder
 * stores the bound room as the tag of its enter button, and clicking it passes that room to the
 * OnRoomClickListener set through setListener. RoomViewHolder opens a collected room when its row
 * is tapped. Its delete icon opens a bottom sheet that unfollows the room and then edits the
 * adapter's list in place. EmptyViewHolder looks up the hall tag and opens that sub tab;
 * refreshEmptyViews releases the empty views that are currently attached.
 */
package com.quavatro.cyvozo.business.user.makefriend.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowDefaultNoneDataView;
import com.quavatro.cyvozo.business.homehall.api.HomeRecService;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.legacy.business.api.entity.prelive.RoomStatusResult;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.rey.material.app.BottomSheetDialog;

/**
 * 房间收藏
 */

public class RoomCollectAdapter extends InkeBaseRecyclerAdapter {

  /**
   * Set later through setListener; while null, taps on the own-room enter button do nothing.
   */
  private OnRoomClickListener listener;

  public void setListener(OnRoomClickListener listener) {
    this.listener = listener;
  }

  public RoomCollectAdapter(Context context) {
    super(context);
  }

  @Override
  public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    View view;
    // Any view type other than 1 to 5 returns null.
    switch (viewType) {
      case 2://我的房间
        view = mInflater.inflate(R.layout.item_make_friend_my_room, parent, false);
        return new MyRoomViewHolder(view);
      case 4://房间收藏列表
        view = mInflater.inflate(R.layout.item_make_friend_my_room_collect, parent, false);
        return new RoomViewHolder(view);
      // Types 1 and 3 share the title layout; the text is set only when the bound model is a
      // String, as the model's title rows are.
      case 1:
      case 3://title
        view = mInflater.inflate(R.layout.item_make_friend_title, parent, false);
        return new TitleViewHolder(view);
      case 5:
        view = mInflater.inflate(R.layout.item_make_friend_empty, parent, false);
        return new EmptyViewHolder(view);
    }
    return null;
  }

  public interface OnRoomClickListener {
    void onRoomClick(RoomInfo room);
  }

  public static class TitleViewHolder extends ItemViewHolder<Object> {

    private TextView titleView = findView(R.id.make_friend_title);


    public TitleViewHolder(View view) {
      super(view);
    }

    @Override
    public void bindData(Object viewModel, int position) {
      if (viewModel == null) {
        return;
      }
      if (viewModel instanceof String) {
        titleView.setText(String.valueOf(viewModel));
      }
    }
  }

  private static class EmptyViewHolder extends ItemViewHolder<Object> {

    private FollowDefaultNoneDataView defaultView;
    private Button findOtherButton;

    public EmptyViewHolder(View view) {
      super(view);
      defaultView = (FollowDefaultNoneDataView) view.findViewById(R.id.follow_default_view);
      findOtherButton = (Button) view.findViewById(R.id.btn_find_other);
      // showAfterLoad runs here and again on every bind, so a recycled holder shows the loaded
      // state again.
      defaultView.showAfterLoad();
      findOtherButton.setOnClickListener(view1 -> onFindOtherClick(view1));
    }

    private void onFindOtherClick(View view) {
      openHomeTab();
    }

    @Override
    public void bindData(Object viewModel, int position) {
      defaultView.showAfterLoad();
    }

    public void releaseView() {
      if (defaultView != null) {
        defaultView.release();
      }
    }

    private void openHomeTab() {
      // Asynchronous: the hall tag name arrives later and is used as both the tab_key in the route
      // and the tab name.
      ServiceLocator.getInstance().getService(HomeRecService.class).fetchHallTag().doOnNext((name) -> {
        openSubTab(name);
      }).subscribe();
    }

    private void openSubTab(String name) {
      DMGT.gotoSubTab(getContext(), "inke://pname=subtab&tab_key=" + name, name);
    }
  }

  /**
   * Only children currently attached to the layout manager are visited; empty holders that are off
   * screen or recycled are not released.
   */
  public void refreshEmptyViews(RecyclerView eventsList) {
    if (eventsList == null) {
      return;
    }
    final RecyclerView.LayoutManager layoutManager = eventsList.getLayoutManager();
    if (layoutManager == null) {
      return;
    }
    for (int i = 0; i < layoutManager.getChildCount(); i++) {
      final View child = layoutManager.getChildAt(i);
      if (eventsList.getChildViewHolder(child) != null && eventsList.getChildViewHolder(child)
        instanceof EmptyViewHolder) {
        ((EmptyViewHolder) eventsList.getChildViewHolder(child)).releaseView();
      }
    }
  }

  public class MyRoomViewHolder extends ItemViewHolder<Object> {

    private TextView titleView = findView(R.id.room_title);
    private SimpleDraweeView headView = findView(R.id.head);
    private TextView roomIdView = findView(R.id.room_id);
    private TextView enterView = findView(R.id.room_enter);

    public MyRoomViewHolder(View view) {
      super(view);
      // The click reads the RoomInfo that bindData stored as the button tag; before any bind the
      // tag is null and the click is ignored.
      enterView.setOnClickListener(view1 -> onEnterClick(view1));
    }

    private void onEnterClick(View view) {
      if (view.getTag() != null) {
        if (RoomCollectAdapter.this.listener != null) {
          final RoomInfo room = (RoomInfo) view.getTag();
          RoomCollectAdapter.this.listener.onRoomClick(room);
        }
      }
    }

    @Override
    public void bindData(Object viewModel, int position) {
      if (viewModel == null) {
        return;
      }
      if (viewModel instanceof RoomStatusResult.RoomStatusInfo) {
        final RoomStatusResult.RoomStatusInfo roomStatusInfo = (RoomStatusResult.RoomStatusInfo) viewModel;
        if (roomStatusInfo.live_lists == null) {
          return;
        }
        LiveModel liveModel = null;
        // Takes the first live entry that is an audio club, a multi-4 video, or whose room has
        // playid 709; later matches are ignored.
        for (LiveModel info : roomStatusInfo.live_lists) {
          if (info.isAudioClub() || info.isMulti4Video() || (info.room != null && info.room.playid == 709)) {
            liveModel = info;
            break;
          }
        }
        // Returning here leaves the holder's views with whatever they showed before this bind.
        if (liveModel == null || liveModel.room == null) {
          return;
        }

        if (!TextUtils.isEmpty(liveModel.room.title)) {
          roomIdView.setVisibility(View.VISIBLE);
          titleView.setText(liveModel.room.title);
          // Both branches reset text, background, color, size and padding, so a recycled view
          // carries no styling from the other state: 0 or below shows the plain id at 12sp, a
          // positive value shows the badge at 10sp with 8dp by 2dp padding.
          if (liveModel.room.show_room_id <= 0) {
            //普通状态
            roomIdView.setText(AppContext.getString(R.string.room_id, String.valueOf(liveModel.room.id)));
            roomIdView.setBackground(new ColorDrawable(0));
            roomIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.inke_color_100));
            roomIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            roomIdView.setPadding(0, 0, 0, 0);
          } else {
            //靓房靓ID 状态
            roomIdView.setText(AppContext.getString(R.string.good_room_id, String.valueOf(liveModel.room.show_room_id)));
            roomIdView.setBackgroundResource(R.drawable.social_room_show_id_normal);
            roomIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8B572A));
            roomIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            roomIdView.setPadding(DensityUtils.dpToPx(getContext(), 8),
              DensityUtils.dpToPx(getContext(), 2),
              DensityUtils.dpToPx(getContext(), 8),
              DensityUtils.dpToPx(getContext(), 2));
          }

          // Status 1 selects the enter text; any other status selects the start text.
          if (liveModel.room.status == 1) {//直播中
            enterView.setText(R.string.enter_my_room);
          }else{
            enterView.setText(R.string.start_my_room);//开播
          }
        } else if (roomStatusInfo.creator != null) {
          //创建房间
          titleView.setText(roomStatusInfo.creator.nick);
          // Reached only when the room title is empty and a creator exists: the creator's nick
          // replaces the title and the id row is hidden.
          roomIdView.setVisibility(View.GONE);
          enterView.setText(R.string.str_create_room);
        }
        // With cover_status 2 the approved cover is used; otherwise the pending cover_check takes
        // priority. Each path falls back to the creator portrait, when known, if no cover exists.
        if (liveModel.room.cover_status == 2) {
          if (!TextUtils.isEmpty(liveModel.room.cover)) {
            ImageLoader2.loadImage(liveModel.room.cover, headView, R.drawable.default_room, 60, 60);
          } else if (roomStatusInfo.creator != null) {
            ImageLoader2.loadImage(roomStatusInfo.creator.portrait, headView, R.drawable.roundrect_head, 60, 60);
          }
        } else {
          if (!TextUtils.isEmpty(liveModel.room.cover_check)) {
            ImageLoader2.loadImage(liveModel.room.cover_check, headView, R.drawable.default_room, 60, 60);
          } else {
            if (!TextUtils.isEmpty(liveModel.room.cover)) {
              ImageLoader2.loadImage(liveModel.room.cover, headView, R.drawable.default_room, 60, 60);
            } else if (roomStatusInfo.creator != null) {
              ImageLoader2.loadImage(roomStatusInfo.creator.portrait, headView, R.drawable.roundrect_head, 60, 60);
            }
          }
        }
        // Set in every branch that gets this far, including the create-room case, so the enter
        // click always hands over this room.
        enterView.setTag(liveModel.room);
      }
    }
  }


  /**
   * Tapping the row opens the room; tapping the delete icon opens a bottom sheet, and choosing its
   * item unfollows the room.
   */
  public class RoomViewHolder extends ItemViewHolder<Object> implements View.OnClickListener {

    /**
     * Updated on each bind and read later by the click and unfollow handlers, so they act on the
     * last bound room.
     */
    private RoomInfo room;
    private TextView titleView = findView(R.id.room_title);
    private SimpleDraweeView headView = findView(R.id.head);
    private TextView roomIdView = findView(R.id.room_id);
    private ImageView liveStatusView = findView(R.id.live_status_iv);
    private ImageView deleteView = findView(R.id.room_delete_iv);

    public RoomViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);
      deleteView.setOnClickListener(this);
    }

    @Override
    public void bindData(Object viewModel, int position) {
      if (viewModel == null) {
        return;
      }
      if (viewModel instanceof RoomInfo) {
        room = (RoomInfo) viewModel;
        String result = UserListUtils.getNickOrDefault(room.title, room.owner);
        titleView.setText(result);
        if (room.show_room_id <= 0) {
          //普通状态
          roomIdView.setText(AppContext.getString(R.string.room_id, String.valueOf(room.id)));
          roomIdView.setBackground(new ColorDrawable(0));
          roomIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.inke_color_100));
          roomIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
          roomIdView.setPadding(0, 0, 0, 0);
        } else {
          //靓房靓ID 状态
          roomIdView.setText(AppContext.getString(R.string.good_room_id, String.valueOf(room.show_room_id)));
          roomIdView.setBackgroundResource(R.drawable.social_room_show_id_normal);
          roomIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8B572A));
          roomIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
          roomIdView.setPadding(DensityUtils.dpToPx(getContext(), 8),
            DensityUtils.dpToPx(getContext(), 2),
            DensityUtils.dpToPx(getContext(), 8),
            DensityUtils.dpToPx(getContext(), 2));

        }
        // The live badge is shown only for status 1 and hidden otherwise, so a recycled view
        // cannot keep a stale badge.
        if (room.status == 1) {
          liveStatusView.setVisibility(View.VISIBLE);
        } else {
          liveStatusView.setVisibility(View.GONE);
        }
        // The bind-time adapter position is kept on the delete icon; unfollowRoom later removes
        // the row at that index.
        deleteView.setTag(position);
        ImageLoader2.loadImage(room.cover, headView, R.drawable.roundrect_head, 50, 50);
      }
    }

    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.room_delete_iv) {
        if (deleteView.getTag() != null && deleteView.getTag() instanceof Integer) {
          final int position = (int) deleteView.getTag();
          // The holder's context is cast to Activity, so this adapter must be built with an
          // Activity context.
          final SocialRoomMoreView moreView = new SocialRoomMoreView((Activity) getContext());
          final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
          // Any item chosen in the sheet dismisses it and unfollows; cancel only dismisses.
          moreView.setOnItemClickListener(new SocialRoomMoreView.ReportActionListener() {
            @Override
            public void onItemSelected(int item) {
              bottomSheetDialog.dismiss();
              unfollowRoom(position);
            }

            @Override
            public void onCancel() {
              bottomSheetDialog.dismiss();
            }
          });
          bottomSheetDialog.setOnDismissListener(dialog -> dismissDialog(bottomSheetDialog, dialog));
          bottomSheetDialog.contentView(moreView)
            .inDuration(300)
            .outDuration(300)
            .inInterpolator(new AccelerateDecelerateInterpolator())
            .outInterpolator(new AccelerateDecelerateInterpolator())
            .cancelable(true)
            .show();
        }
      } else {
        if (room != null) {
          // Opens the room by its liveid, with "my_social_room" passed as the source.
          DMGT.gotoRoomWithNetLiveModel(getContext(), room.liveid, "my_social_room", 0, room, null);
        }
      }
    }

    private void dismissDialog(BottomSheetDialog bottomSheetDialog, DialogInterface dialog) {
      bottomSheetDialog.dismiss();
    }

    /**
     * Uses the room bound at click time and the position read from the tag when the delete icon
     * was clicked.
     */
    private void unfollowRoom(final int position) {
      if (room != null) {
        RelationApi.unFollowRoomRelation(new UserRelationListener() {
          @Override
          public void onRelationLoaded(UserRelationModel data) {
            // The list changes only when the reply exists and dm_error is 0.
            if (data != null && data.dm_error == 0) {
              remove(position);
              // Rows [title 1, own room 2, title 3, one collected room] drop to three after
              // removal, so an empty type-5 row is appended; an emptied list gets none.
              if (!CollectionUtils.isEmpty(getData()) && getData().size() <= 3) {
                add(new ItemData(5, ""));
              }
              notifyDataSetChanged();
            }
          }

          // On failure the list is left unchanged and nothing is shown to the user.
          @Override
          public void onRelationError(int error, String msg) {

          }
        }, room.id);
      }
    }


  }


}
