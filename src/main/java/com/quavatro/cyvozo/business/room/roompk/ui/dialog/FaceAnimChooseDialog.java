/*
 * Shows a centred 280dp dialog with a two-column grid of face animations, a cancel button and a
 * confirm button. The owner fills the grid with setFaceAnimList, subscribes to getConfirmClicks to
 * learn when the user confirms, and then reads getSelectedAnim. The current choice lives in each
 * item's isSelect flag, which the adapter rewrites when a cell is tapped. While the dialog is
 * shown it is registered on the default EventBus, so a posted PkBlankHolder closes it, and dismiss
 * unregisters it. Showing the dialog records one tracking event and cancel records another before
 * dismissing.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.room.roompk.entity.FaceAnimEntity;
import com.quavatro.cyvozo.business.room.roompk.holder.PkBlankHolder;
import com.quavatro.cyvozo.business.room.roompk.util.PKViewFactory;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkMvpCancel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePvMvp;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class FaceAnimChooseDialog extends CommonDialog {
    private final FaceAnimAdapter adapter;
    /**
     * Package-visible so a countdown in the same package can rewrite its text. Its click listener
     * is installed only while a getConfirmClicks subscription is active.
     */
    final TextView confirmButton;

    public FaceAnimChooseDialog(Context context) {
        super(context, R.style.TimingChestDialogStyle);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // Fixed 280dp width with a height that follows the content. The transparent background
            // set below leaves only the layout's own drawing visible.
            attr.width = (int) AndroidUnit.DP.toPx(280f);
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.gravity = Gravity.CENTER;
            window.setAttributes(attr);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        this.setContentView(R.layout.dialog_face_anim);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        // Two columns; the last-row logic in SpacingDecoration depends on this count.
        recyclerView.setLayoutManager(new SafeGridLayoutManager(this.getContext(), 2));
        adapter = new FaceAnimAdapter(this.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration());

        confirmButton = (TextView) this.findViewById(R.id.tv_confirm);
        this.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View view) {
        RoomTracker.track(new TrackLivePkMvpCancel());
        dismiss();
    }

    @Override
    public void show() {
        super.show();

        RoomTracker.track(new TrackLivePvMvp());
        // Registration happens after the window is shown and is undone in dismiss, so the
        // PkBlankHolder handler is live only while the dialog is displayed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted PkBlankHolder, which dismisses the
     * dialog.
     */
    public void onEventMainThread(PkBlankHolder event) {
        dismiss();
    }

    /**
     * The list must be non-null because the adapter copies it with addAll. Later changes to the
     * caller's list do not reach the grid.
     */
    public void setFaceAnimList(List<FaceAnimEntity.FaceAnimData> faceAnimList) {
        adapter.setItems(faceAnimList);
    }

    /**
     * Returns the first item whose isSelect is true, or null when no item carries the flag, for
     * example before any eligible tap.
     */
    public FaceAnimEntity.FaceAnimData getSelectedAnim() {
        return adapter.getSelected();
    }

    /**
     * Each subscription runs ClickSubscriber.call again and takes over the confirm button's single
     * click listener, so only the latest subscriber hears clicks. Unsubscribing any subscriber
     * clears that listener. Each click emits null.
     */
    public Observable<Void> getConfirmClicks() {
        return Observable.create(new ClickSubscriber(this.confirmButton));
    }

    private static final class ClickSubscriber implements Observable.OnSubscribe<Void> {
        final View clickTarget;

        ClickSubscriber(View clickTarget) {
            this.clickTarget = clickTarget;
        }

        @Override
        public void call(final Subscriber<? super Void> subscriber) {
            // Throws unless called on the main thread, because it changes the view's listener.
            MainThreadSubscription.verifyMainThread();

            View.OnClickListener listener = view -> emitClick(subscriber, view);

            // Clearing the listener on unsubscribe releases the view's reference to the
            // subscriber; MainThreadSubscription runs this on the main thread.
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    clickTarget.setOnClickListener(null);
                }
            });
            clickTarget.setOnClickListener(listener);
        }

        private static void emitClick(Subscriber<? super Void> subscriber, View view) {
            // A click can still be dispatched after unsubscription, so emission is skipped in that
            // case.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(null);
            }
        }
    }

    /**
     * Keeps its own copy of the items and stores the selection in their isSelect flags. One shared
     * checkMask view marks the tapped cell.
     */
    private class FaceAnimAdapter extends RecyclerView.Adapter implements OnItemClickListener {
        /**
         * Created lazily on the first eligible tap and then moved between cells, instead of
         * keeping one mask per item.
         */
        private View checkMask;
        private List<FaceAnimEntity.FaceAnimData> items = new ArrayList<>();
        private LayoutInflater inflater;

        @SuppressLint("InflateParams")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindHolder((FaceAnimViewHolder) holder, i);
        }

        FaceAnimAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @SuppressLint("InflateParams")
        public FaceAnimViewHolder inflateHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout_ attributes in item_face_anim are
            // not applied and the RecyclerView supplies default layout params.
            View view = inflater.inflate(R.layout.item_face_anim, null);
            return new FaceAnimViewHolder(view);
        }

        public void bindHolder(FaceAnimViewHolder holder, int position) {
            holder.bindData(items.get(position), position);
            // Set again on every bind so recycled holders keep reporting clicks to this adapter.
            holder.setItemClickListener(this);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        FaceAnimEntity.FaceAnimData getSelected() {
            for (FaceAnimEntity.FaceAnimData item : items) {
                if (item.isSelect) {
                    return item;
                }
            }
            return null;
        }

        public void setItems(List<FaceAnimEntity.FaceAnimData> faceAnimList) {
            items.clear();
            items.addAll(faceAnimList);
            notifyDataSetChanged();
        }

        @Override
        public void onItemClick(View view, ItemViewHolder itemViewHolder, int i) {
            // For an item with status 0, a tip is shown under its image and the selection is left
            // untouched.
            if (items.get(i).status == 0) {
                // The tip needs an owner activity; without one, the tap does nothing.
                if (getOwnerActivity() != null) {
                    PopupTip tip = PKViewFactory.createView(getOwnerActivity(), 3000, R.layout.layout_face_anim_tip, true, 0);
                    tip.setText("对方暂时无法识别");
                    View anchor = itemViewHolder.itemView.findViewById(R.id.iv_anim);
                    try {
                        // The tip is placed 15dp to the left of the anchor. If showing the popup
                        // fails, the error is only logged, so the tap cannot crash the dialog.
                        tip.showAsDropDown(anchor, -(int) AndroidUnit.DP.toPx(15f), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (checkMask == null) {
                    checkMask = View.inflate(view.getContext(), R.layout.layout_check_mask, null);
                }
                FrameLayout parent = (FrameLayout) view.findViewById(R.id.anim_container);
                // The mask moves only when it is not already in this cell. It is first detached
                // from the previously tapped cell, because a view can have only one parent.
                if (parent.indexOfChild(checkMask) == -1) {
                    ViewParent animParent = checkMask.getParent();
                    if (animParent != null) {
                        ((ViewGroup) animParent).removeView(checkMask);
                    }
                    parent.addView(checkMask);
                }

                // All flags are cleared before the tapped one is set, so after an eligible tap
                // exactly one item is flagged for getSelectedAnim.
                for (FaceAnimEntity.FaceAnimData item : items) {
                    item.isSelect = false;
                }
                items.get(i).isSelect = true;
            }
        }
    }

    /**
     * bindData ignores the position and fills the label and the picture from the item.
     */
    private static class FaceAnimViewHolder extends ItemViewHolder<FaceAnimEntity.FaceAnimData> {
        private final SimpleDraweeView image;
        private final TextView label;

        FaceAnimViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) findView(R.id.iv_anim);
            label = (TextView) findView(R.id.tv_anim);
        }

        @Override
        public void bindData(FaceAnimEntity.FaceAnimData faceAnimData, int i) {
            label.setText(faceAnimData.resource_name);
            ImageLoader2.loadImage(faceAnimData.resource_pic, image, R.drawable.zz, 78, 78);
        }
    }

    /**
     * Gives every cell 20dp left and right and 18.5dp below, then removes the bottom gap for the
     * final row of the two-column grid. With 5 items only position 4 loses its gap, since it sits
     * alone; with 4 items positions 2 and 3 both lose it.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);

            outRect.left = (int) AndroidUnit.DP.toPx(20f);
            outRect.right = (int) AndroidUnit.DP.toPx(20f);
            outRect.bottom = (int) AndroidUnit.DP.toPx(18.5f);

            int total = parent.getAdapter().getItemCount();
            if (position == total - 1) {
                outRect.bottom = 0;
            }
            if (total % 2 == 0 && position == total - 2) {
                outRect.bottom = 0;
            }
        }
    }
}
