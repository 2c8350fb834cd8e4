/*
 * Shows a user's labels as selectable chips, loads them through LabelTagPresenter and submits the
 * selection only when it differs from what was loaded. setUser starts the load, and the presenter
 * answers through setData and the loading methods. setData builds a fresh LabelAdapter and picks a
 * layout by label count. submitLabels later reads that adapter's initial and selected lists.
 */
package com.quavatro.cyvozo.user.label.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.user.label.model.entity.LabelModel;
import com.quavatro.cyvozo.user.label.presenter.LabelTagPresenter;

import java.util.List;

/**
 * "可复用"的标签控件，属于"瘦身"的"MVP"
 */
public class LabelView extends CyvoZoBaseView implements LabelViewCallback {
    private UserModel user;
    private LabelTagPresenter presenter;
    private LabelAdapter adapter;
    private RecyclerView recyclerView;

    public LabelView(Context context) {
        super(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.label_view);
        recyclerView = (RecyclerView) findViewById(R.id.h_recyclerview);
        recyclerView.setHasFixedSize(true);
        initStateView((ViewGroup) findViewById(R.id.container));
        // The state view is padded 30 dp from the top.
        stateView.setPadding(0, DensityUtils.dpToPx(getContext(), 30.0F), 0, 0);
        presenter = new LabelTagPresenter(this);
    }

    @Override
    public void setData(List<LabelModel> list) {
        if (list == null || list.size() <= 0) {
            stateView.showEmpty();
            return;
        }

        // Up to 13 labels use a six-column grid where each group of five fills two rows: three
        // chips of span 2, then two of span 3. Positions 0 to 2 give (p + 1) % 5 of 1 to 3, and
        // positions 3 and 4 give 4 and 0. The default branch cannot be reached for non-negative
        // positions.
        if (list.size() <= 13) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch ((position + 1) % 5) {
                        case 0:
                            return 3;
                        case 1:
                        case 2:
                        case 3:
                            return 2;
                        case 4:
                            return 3;
                        default:
                            return 0;
                    }

                }
            });
            layoutManager.setAutoMeasureEnabled(true);
            adapter = new LabelAdapter(getContext(), 2, 5);
            adapter.setLabels(list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            // More than 13 labels use five horizontal staggered rows, and the list then scrolls
            // towards its last label.
            adapter = new LabelAdapter(getContext(), 1, 5);
            adapter.setLabels(list);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, RecyclerView.HORIZONTAL);
            staggeredGridLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setAdapter(adapter);

            recyclerView.smoothScrollToPosition(list.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearContent() {
    }

    @Override
    public void showLoading() {
        stateView.showLoading();
    }

    @Override
    public void hideLoading() {
        stateView.hideLoading();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asking the parent not to intercept keeps drag gestures with this view, so the label list
        // scrolls instead of its container.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置用户
     */
    public void setUser(UserModel user) {
        this.user = user;
        if (this.user == null) {
            return;
        }
        presenter.loadLabels(user);
    }

    /**
     * 提交标签，只有变化了才提交
     */
    public void submitLabels() {
        // The adapter exists only after setData has received a non-empty list. Before that, no
        // request or toast is made.
        if (adapter == null) return;
        List<LabelModel> initial = adapter.getInitialLabels();
        List<LabelModel> labelModels = adapter.getSelectedLabels();
        if (hasChanged(initial, labelModels)) {
            // Keys follow selection order with the oldest pick first. An emptied selection sends
            // an empty array.
            int inLabelKeys[] = new int[0];
            int size = labelModels.size();
            if (size != 0) {
                inLabelKeys = new int[size];
                for (int i = 0; i < size; i++) {
                    inLabelKeys[i] = labelModels.get(i).getLabel_key();
                }
            }

            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // An empty room id is sent when the current user is not in a room.
            String inRoomId = "";
            if (RoomManager.ins().isInRoom) {
                inRoomId = RoomManager.ins().roomId;
            }
            presenter.submitLabels(uid, user.id, inRoomId, inLabelKeys);
        } else {
            // When nothing changed, the success toast is shown without sending a request.
            int resId = R.string.label_tag_success;
            ToastUtils.show(AppContext.getApplication().getString(resId));
        }
    }

    /**
     * 判断两个list是否有变化
     */
    private boolean hasChanged(List<LabelModel> intial, List<LabelModel> labelModels) {
        // Order is ignored: equal sizes with every initial label found in the selection count as
        // unchanged. A null list or two empty lists also count as unchanged. For example, initial
        // [A, B] and selected [B, C] differ because A is missing.
        if (intial == null || labelModels == null) return false;
        if (intial.size() == 0 && labelModels.size() == 0) return false;
        if (intial.size() != labelModels.size()) {
            return true;
        }
        boolean hasChanged = false;
        for (LabelModel labelModel : intial) {
            if(!labelModels.contains(labelModel)){
                hasChanged = true;
                break;
            }
        }
        return hasChanged;
    }
}
