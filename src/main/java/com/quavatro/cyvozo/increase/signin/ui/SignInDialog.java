/*
 * Shows the sign-in wheel: a horizontal RecyclerView of task items, three award slots for the
 * selected item, and one button whose action setEnabled switches between check-in and opening the
 * task-center route. As the SignInContract view it reads items and counts from the presenter and
 * exposes setCount, setTaskIndex, setEnabled, setLoading, showMessage and dismissDialog for it.
 * Selection runs through onItemSelected, which rebinds the award slots, vibrates on taps, scrolls
 * the item toward the centre and moves the arrow from the previous holder. Every close is tracked
 * and asks the presenter to reload.
 */
package com.quavatro.cyvozo.increase.signin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.increase.signin.domain.ShakeAnimHelper;
import com.quavatro.cyvozo.increase.signin.domain.SignInTracker;
import com.quavatro.cyvozo.increase.signin.entity.SignInBean;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import xin.banana.stream.Pipeline;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The dialog is its own dismiss listener, so every close path, including onMoreClick and
 * dismissDialog, runs onDismiss.
 */
public class SignInDialog extends Dialog implements
        SignInContract.SignInView, DialogInterface.OnDismissListener {
    /**
     * Set by bindPresenter. The adapter and most callbacks read it without a null check, so it
     * must be bound before the wheel lays out or the dialog is dismissed.
     */
    private SignInContract.Presenter presenter;
    private RecyclerView wheelView;
    /**
     * Holder that currently shows the arrow and status label; it is null until the first
     * selection. It is compared by identity to detect a repeat selection of the same item.
     */
    private GiftViewHolder selectedHolder;
    /**
     * One shared shake animator, created for the first item bound with status 1 and reused
     * afterwards; setTaskIndex cancels it.
     */
    private Animator rotateAnimator;
    @SuppressWarnings("unused")
    private boolean enabled = true;
    private TextView statusText;
    private ImageView titleImage;

    private LinearLayoutManager wheelLayoutManager;
    /**
     * Three fixed award slots, filled in order by bindAwards.
     */
    private List<AwardItemView> awardViews;

    private TextView sloganText;
    private TextView moreButton;
    /**
     * Fetched lazily on the first tap-driven selection.
     */
    private Vibrator vibrator;

    public SignInDialog(@NonNull Context context) {
        super(context);
        // The content view must be set before initViews, because initViews looks up views by id.
        setContentView(R.layout.dialog_sign_in);
        initViews();
        setTransparentBackground();
        setOnDismissListener(this);
    }

    private void setTransparentBackground() {
        Window window = getWindow();
        // A dialog without a window keeps its default background.
        if (window == null) return;
        window.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent_drawable));
    }

    private void initViews() {
        initWheel();
        initAwards();
        titleImage = findViewById(R.id.iv_title);
        statusText = findViewById(R.id.tv_status);
        sloganText = findViewById(R.id.tv_slogan);
        moreButton = findViewById(R.id.btn_more);
        // The button starts in the more-rewards mode; setEnabled(false) rebinds it to check-in.
        moreButton.setOnClickListener(this::onMoreClick);
    }

    private void initAwards() {
        // Arrays.asList gives a fixed-size list, and bindAwards indexes it by award position, so
        // each item is expected to carry at most three awards.
        awardViews = Arrays.asList(
                new AwardItemView(findViewById(R.id.award0)),
                new AwardItemView(findViewById(R.id.award1)),
                new AwardItemView(findViewById(R.id.award2))
        );
    }

    private void initWheel() {
        wheelView = findViewById(R.id.wheel);
        // The wheel is horizontal and not reversed, so layout position 0 is the leftmost item.
        wheelLayoutManager = new SafeLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        wheelView.setLayoutManager(wheelLayoutManager);
        wheelView.setAdapter(new WheelAdapter());
    }

    /**
     * isTaskCountChange is true when setCount drives the selection and false for a tap. In both
     * cases the awards for index are rebound first, and only a tap vibrates.
     */
    private void onItemSelected(@Nullable GiftViewHolder holder, int index,
                                boolean isTaskCountChange) {
        // A null holder means the position isn't laid out, so nothing changes.
        if (holder == null) return;
        // The ClickUtils.isFastClick check on the item view applies to setCount-driven calls as
        // well as to taps.
        if (ClickUtils.isFastClick(holder.itemView)) return;
        bindAwards(index, holder);
        vibrateIfNeeded(isTaskCountChange);

        if (isTaskCountChange) {
            // If the item is already selected, the awards above are refreshed but the selection
            // stays. Passing the same holder to selectHolder would show its arrow and then hide it
            // again as the previous holder.
            if (selectedHolder != null && selectedHolder == holder) {
                return;
            }
            scrollToItem(index, holder);
        } else {
            // A repeat tap on the selected item sends the index to the presenter only when it
            // equals the presenter's current index. Any other holder is scrolled to and selected.
            if (selectedHolder != null && selectedHolder == holder) {
                if (index == presenter.getCurrentIndex()) {
                    presenter.setCurrentIndex(index);
                }
            } else {
                scrollToItem(index, holder);
            }
        }
    }

    /**
     * Centres the item unless it is at position 0, 1, 5 or 6; those are only selected. The offset
     * is the item's centre minus the wheel's centre: a wheel width of 600 gives a centre of 300,
     * and an item at left 400 with width 100 has its centre at 450, so scrollBy(150, 0) brings it
     * to the middle.
     */
    private void scrollToItem(int index, GiftViewHolder holder) {
        if (index == 0 || index == 1 || index == 5 || index == 6) {
            selectHolder(holder);
            return;
        }
        int center = wheelView.getWidth() / 2;
        int centerInContainer = holder.itemView.getLeft() + holder.itemView.getWidth() / 2;
        int offset = centerInContainer - center;
        wheelView.scrollBy(offset, 0);
        selectHolder(holder);
    }

    private void vibrateIfNeeded(boolean isTaskCountChange) {
        // Selections driven by setCount stay silent.
        if (isTaskCountChange) return;
        if (vibrator == null) {
            vibrator = (Vibrator) AppContext.getContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        // requireNonNull throws if the system returns no vibrator service; vibrate(30) vibrates
        // for 30 ms.
        Objects.requireNonNull(vibrator).vibrate(30);
    }

    /**
     * Shows the new holder's arrow and status, then hides the previous holder's; the first
     * selection has nothing to hide.
     */
    private void selectHolder(GiftViewHolder holder) {
        holder.setArrowVisible(true);
        if (selectedHolder == null) {
            selectedHolder = holder;
            return;
        }
        selectedHolder.hideStatus();
        selectedHolder = holder;
    }

    /**
     * Ignores indexes outside 0 to taskCount-1, so with 7 tasks both 7 and -1 return early. All
     * three slots are hidden first, so an item with one award shows only slot 0 and no awards from
     * the previous item remain.
     */
    private void bindAwards(int index, GiftViewHolder holder) {
        if (index < 0 || index > presenter.getTaskCount() - 1) return;
        SignInBean.TasksBean.TypeBean.ItemsBean itemsBean = presenter.getItem(index);
        if (itemsBean == null) return;
        List<SignInBean.TasksBean.TypeBean.ItemsBean.AwardBean> bean = itemsBean.award;
        Pipeline.adapt(awardViews).forEach((xin.banana.function.Consumer<AwardItemView>) SignInDialog::hideAward);
        if (!CollectionUtils.isEmpty(bean)) {
            for (int i = 0; i < bean.size(); i++) {
                AwardItemView view = awardViews.get(i);
                view.bind(bean.get(i));
                view.root.setVisibility(View.VISIBLE);
            }
        }
        // The status label is bound even when the item has no awards.
        holder.bindStatus(itemsBean);
    }

    @Override
    public void dismissDialog() {
        // Visible items are rebound before the visibility check, so a dialog that stays open shows
        // the latest presenter data.
        wheelView.getAdapter().notifyDataSetChanged();
        // The presenter calls this after each load: with items the dialog shows them, without
        // any it closes.
        if (presenter != null && presenter.getTaskCount() > 0) {
            // show and dismiss run only when the state changes, so a repeated call with the same
            // outcome just refreshes the wheel.
            if (!isShowing()) {
                show();
            }
        } else if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void bindPresenter(SignInContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Marks the item at index as claimed locally with a toast, a label and the opened icon.
     * Cancelling the shake fires its listener, which resets the icon's rotation to 0.
     */
    @Override
    public void setTaskIndex(int index) {
        ToastUtils.show("今日奖励已领取，明天还有新奖励");
        GiftViewHolder holder = (GiftViewHolder) wheelView.findViewHolderForLayoutPosition(index);
        // If the item is off screen or not laid out, only the toast and the animator cancel take
        // effect.
        if (holder != null) {
            holder.setStatusText("已领取");
            holder.showOpened();
        }
        if (rotateAnimator != null) rotateAnimator.cancel();
    }

    /**
     * Selects the item at position count as a non-tap selection after 50 ms on the main thread; a
     * negative count is ignored. The holder is looked up only when the delay ends, and a position
     * that still isn't laid out is dropped by onItemSelected's null check.
     */
    @Override
    public void setCount(int count) {
        if (count < 0) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftViewHolder holder = (GiftViewHolder) wheelView.findViewHolderForLayoutPosition(count);
                onItemSelected(holder, count, true);
            }
        }, 50);
    }

    /**
     * Only swaps the title image between two drawables; nothing else reacts to the loading flag.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            titleImage.setImageResource(R.drawable.dialog_sign_in_title_new);
        } else {
            titleImage.setImageResource(R.drawable.dialog_sign_in_title_older);
        }
    }

    @Override
    public void showMessage(String msg) {
        sloganText.setText(msg);
    }

    /**
     * true gives the more-rewards style, which opens the task-center route; false gives the claim
     * style, which calls onCheckInClick. The click listener is replaced on each call, so only one
     * action is bound at a time.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            moreButton.setBackgroundResource(R.drawable.zz);
            moreButton.setText("查看更多奖励");
            moreButton.setTextColor(Color.parseColor("#FFFF4D37"));
            moreButton.setOnClickListener(this::onMoreClick);
        } else {
            moreButton.setBackgroundResource(R.drawable.bg_btn_can_check_in);
            // -1 is 0xFFFFFFFF, opaque white.
            moreButton.setTextColor(-1);
            moreButton.setText("立即领取");
            moreButton.setOnClickListener(this::onCheckInClick);
        }
    }

    /**
     * Bound only while setEnabled(false) is in effect; it hands the presenter its own current
     * index and leaves the rest to the presenter.
     */
    private void onCheckInClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        presenter.setCurrentIndex(presenter.getCurrentIndex());
    }

    /**
     * Runs on every dismissal, including those in onMoreClick and dismissDialog, so each close is
     * tracked and followed by a presenter reload.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        SignInTracker.trackBoxClose(presenter.getModel());
        presenter.reload();
    }

    /**
     * Opens the task-center route when a RouterApi is registered, then closes the dialog either
     * way, which also runs onDismiss.
     */
    private void onMoreClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (router != null) {
            router.open(getContext(), "inke://pname=rn&moduleName=TaskCenter&from=hallhot", getClass().getName());
        }
        this.dismiss();
    }

    /**
     * bindAwards applies this through Pipeline.forEach. GONE removes the slot from layout, unlike
     * the INVISIBLE used for holder status.
     */
    private static void hideAward(AwardItemView awardItemView) {
        awardItemView.root.setVisibility(View.GONE);
    }

    /**
     * Raw adapter whose item count and items are read live from the presenter on every call.
     */
    private class WheelAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            // Inflated with a null parent, so the layout_ params on the item's root in XML are not
            // applied.
            return new GiftViewHolder(View.inflate(getContext(), R.layout.item_sign_in_gift, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            GiftViewHolder holder = ((GiftViewHolder) viewHolder);
            // getItem may return null; bind then hides the item but keeps its space.
            SignInBean.TasksBean.TypeBean.ItemsBean itemsBean = presenter.getItem(position);

            holder.bind(itemsBean);
            // Status 1 starts the shake. The animator is built once and targets the icon of the
            // first holder bound with status 1; later binds with status 1 call start on that same
            // animator.
            if (itemsBean != null && itemsBean.status == 1) {
                if (rotateAnimator == null) {
                    rotateAnimator = ShakeAnimHelper.createShakeAnimator(holder.icon);
                    rotateAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancelled ObjectAnimator leaves the icon at its last angle, so the
                            // posted task sets the rotation back to 0.
                            holder.icon.post(() -> resetRotation(holder));
                        }

                        private void resetRotation(GiftViewHolder holder) {
                            holder.icon.setRotation(0);
                        }
                    });
                }
                rotateAnimator.start();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects data changes since
                    // binding. It is NO_POSITION (-1) for an item being removed, and bindAwards
                    // ignores that value.
                    onItemSelected(holder, viewHolder.getAdapterPosition(), false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return presenter.getTaskCount();
        }

        /**
         * Each position has its own view type, so the recycler reuses a holder only for the same
         * position, and state left by bind never carries over to another item.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Wraps one award slot of the dialog layout; root is the slot that bindAwards shows and hides.
     */
    private static class AwardItemView {
        private View root;
        private SimpleDraweeView icon;
        private TextView desc;

        AwardItemView(View view) {
            root = view;
            icon = findView(R.id.iv_icon);
            desc = findView(R.id.tv_desc);
        }

        public <T extends View> T findView(int id) {
            return root.findViewById(id);
        }

        public void bind(SignInBean.TasksBean.TypeBean.ItemsBean.AwardBean bean) {
            ImageLoader2.loadImage(bean.award_icon, icon, R.drawable.default_head, 41, 41);
            // Locale.US keeps the number in ASCII digits: award_name "Gem" with award_num 3 gives
            // "Gem x3".
            desc.setText(String.format(Locale.US, "%s x%d", bean.award_name, bean.award_num));
        }
    }

    /**
     * One wheel item: the gift icon, name, special marker, selection arrow, and a status label
     * inside statusRoot.
     */
    private static class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private ImageView specialIcon;
        private ImageView arrowIcon;
        private TextView statusText;
        private RelativeLayout statusRoot;
        private View iconContainer;

        GiftViewHolder(View itemView) {
            super(itemView);
            icon = findView(R.id.iv_icon);
            nameText = findView(R.id.tv_name);
            iconContainer = findView(R.id.icon_container);
            specialIcon = findView(R.id.iv_special);
            arrowIcon = findView(R.id.im_select_arrow);
            statusText = findView(R.id.tv_status);
            statusRoot = findView(R.id.status_root_view);
        }

        public <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * A null bean makes the item INVISIBLE, so the wheel keeps its slot. The icon and
         * background follow status; a status other than 0, 1 or 2 leaves both as they were.
         */
        public void bind(SignInBean.TasksBean.TypeBean.ItemsBean bean) {
            if (bean != null) {
                nameText.setText(bean.task_desc);
                itemView.setVisibility(View.VISIBLE);

                //status为0,1,2时,1为可签到,0为未签到,2为已签到
                if (bean.status == SignInBean.STATUS_CLOSED_OR_MISSED) {
                    icon.setImageResource(R.drawable.icon_gift_close_or_miss);
                    iconContainer.setBackgroundResource(R.drawable.bg_shape_gift_dash);
                }
                if (bean.status == SignInBean.STATUS_CAN_SIGN_IN) {
                    icon.setImageResource(R.drawable.icon_sign_in_gift);
                    iconContainer.setBackgroundResource(R.drawable.bg_shape_gift_dash);
                }
                if (bean.status == SignInBean.STATUS_OPENED) {
                    icon.setImageResource(R.drawable.icon_gift_opened);
                    iconContainer.setBackgroundResource(R.drawable.bg_shape_gift_soild);
                }

                // Sort values 2, 4 and 7 get the special marker; every other sort hides it.
                if (bean.task_sort == 2 || bean.task_sort == 4 || bean.task_sort == 7) {
                    specialIcon.setVisibility(View.VISIBLE);
                } else {
                    specialIcon.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * bindAwards calls this for the selected item. It makes the label visible and sets its
         * text from status; any other status leaves the text unchanged.
         */
        public void bindStatus(SignInBean.TasksBean.TypeBean.ItemsBean bean) {
            statusRoot.setVisibility(View.VISIBLE);
            if (bean.status == SignInBean.STATUS_CLOSED_OR_MISSED) statusText.setText("未领取");
            if (bean.status == SignInBean.STATUS_CAN_SIGN_IN) statusText.setText("可领取");
            if (bean.status == SignInBean.STATUS_OPENED) statusText.setText("已领取");
        }

        public void setStatusText(String s) {
            statusText.setText(s);
        }

        /**
         * Same icon and background that bind uses for STATUS_OPENED, applied without changing the
         * bean.
         */
        public void showOpened() {
            icon.setImageResource(R.drawable.icon_gift_opened);
            iconContainer.setBackgroundResource(R.drawable.bg_shape_gift_soild);
        }

        /**
         * The arrow and status label toggle together. INVISIBLE keeps their space, so the item's
         * size doesn't change with selection.
         */
        public void setArrowVisible(boolean visible) {
            arrowIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            statusRoot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * selectHolder calls this on the previously selected holder.
         */
        public void hideStatus() {
            statusRoot.setVisibility(View.INVISIBLE);
            setArrowVisible(false);
        }
    }
}
