/*
 * A dialog anchored to the bottom of the screen for editing one LikedModel's tags, which are shown
 * as MyLikeItemView children of tagContainer. A tap toggles a tag's selection, with more than five
 * selected tags refused; long-pressing a tag asks for confirmation and then deletes it; the add
 * panel inserts a new tag at the top. Adding and deleting keep likeItems in step with the views
 * and re-mark the bottom view through resetLastItem. When the back view is clicked or back is
 * pressed, the selected tags are written into likedModel and posted through
 * MineLikedNetManager.updateLikedTags, and updateListener is notified if the post succeeds.
 */
package com.quavatro.cyvozo.business.user.edit.mineliked;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikeItemModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.MineLikedNetManager;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.MyLikeItemView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My like dialog
 */
public class MyLikeDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Notified only from the success callback of the upload in submitLikedTags.
     */
    public OnUpdateListener updateListener;

    public interface OnUpdateListener {
        void onUpdated();
    }

    /**
     * Titles found in this list are sent with content_type 1 in submitLikedTags.
     */
    List<String> defaultTags; // 默认tag list

    /**
     * Mirrors tagContainer's tags: new models go in at index 0, as their views do, and a deletion
     * removes the first model whose content matches the view's title.
     */
    List<LikeItemModel> likeItems;

    private Context context;
    /**
     * Its contents are replaced by the selected tags on submit, and its title is sent as the
     * op_type of the update request.
     */
    private LikedModel likedModel;

    private LinearLayout tagContainer;
    private RelativeLayout addPanel;
    private EditText inputEdit;

    /**
     * 选中
     */
    private void toggleSelected(MyLikeItemView view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * 已选择(上限5个)
     */
    private int countSelected(LinearLayout parentView) {
        // Counts every selected child, not only MyLikeItemView ones; the count is 0 when the
        // container is empty.
        int selected = 0;
        int count = parentView.getChildCount();
        for (int i = 0; i < count; i++) {
            if (parentView.getChildAt(i).isSelected()) {
                selected++;
            }
        }
        return selected;
    }

    /**
     * find last select item
     */
    private View findLastSelected(LinearLayout parentView) {
        // Scans from the bottom and returns the lowest selected child. The loop stops before index
        // 0, so the top child is never examined, and null comes back when it is the only one
        // selected.
        View lastSelectItem = null;
        int index = parentView.getChildCount() - 1;
        for (int i = index; i > 0; i--) {
            if (parentView.getChildAt(i).isSelected()) {
                lastSelectItem = parentView.getChildAt(i);
                break;
            }
        }
        return lastSelectItem;
    }


    /**
     * 重置最后一个item label
     */
    private void resetLastItem() {
        // Only the current bottom child is marked; this is called after each insert or removal
        // because either one can change which view is last.
        int index = tagContainer.getChildCount();
        if (index > 0) {
            MyLikeItemView lastView = ((MyLikeItemView) tagContainer.getChildAt(index - 1));
            lastView.markAsLast();
        }
    }

    /**
     * bind click listener
     *
     * @param item item view
     */
    private void bindClick(final MyLikeItemView item) {
        if (item == null) {
            return;
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle happens before the limit check, so an over-limit selection is undone
                // straight after it is made.
                toggleSelected(item);
                //判断是否已选择超过上限
                if (tagContainer.getChildCount() > 5 && countSelected(tagContainer) > 5) {
                    // Reached only when there are more than five tags and this tap made a sixth
                    // one selected, for example 7 tags with 6 selected; the tap is reverted and a
                    // toast explains the limit.
                    item.setSelected(false);
                    ToastUtils.show(AppContext.getContext().getString(R.string.mine_like_tips_select_too_much));
                }
            }
        });
    }

    /**
     * bind long click
     *
     * @param item item view
     */
    private void bindLongClick(final MyLikeItemView item) {
        // A null item gets no listener and no delete prompt.
        if (item == null)
            return;
        // set longpress delete for item
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // the right button confirms (onRightButtonClick deletes), the left one cancels
                DialogHelper.showAlert(context,
                        "确定删除?",
                        "删除这个条目",
                        "取消",
                        "确定",
                        new InkeAlertDialog.AlertButtonListener() {

                            @Override
                            public void onRightButtonClick(InkeAlertDialog dialog) {
                                // remove from list
                                String text = item.getTitle();
                                // Removes only the first model whose content equals the view's
                                // title, so with duplicate titles the remaining models keep their
                                // order.
                                for (int i = 0; i < likeItems.size(); i++) {
                                    String liketo = likeItems.get(i).getContent();
                                    if (TextUtils.equals(text, liketo)) {
                                        likeItems.remove(i);
                                        break;
                                    }
                                }
                                // remove from views
                                tagContainer.removeView(item);
                                // reset the last item
                                resetLastItem();
                                // The view is removed and resetLastItem runs before the alert
                                // closes, so the bottom marker already points at the new last tag.
                                dialog.dismiss();
                            }

                            @Override
                            public void onLeftButtonClick(InkeAlertDialog dialog) {
                                // do nothing, just close this dialog
                                dialog.dismiss();
                            }
                        }
                );
                // Returning false leaves the long press unconsumed, so Android may also deliver a
                // click to this view on release, which toggles its selection.
                return false;
            }
        });
    }


    /**
     * 初始化dialog attr
     */
    @Override
    protected void initWindow(Context context) {
        // 点击外部区域是否消失
        setCanceledOnTouchOutside(true);

        // 给dialog 赋值window 属性
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width; the height is the screen height minus the status bar, so with gravity BOTTOM
        // the dialog covers everything below the status bar.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.getScreenHeight(AppContext.getApplication()) -
                WindowUtils.getStatusBarHeight(AppContext.getApplication());
        getWindow().setGravity(Gravity.BOTTOM);

        // set window lp
        getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        // The back view uploads the current selection before closing; the rbtn branch does
        // nothing.
        int id = view.getId();
        if (id == R.id.back) {
            submitLikedTags();
            this.dismiss();
        } else if (id == R.id.rbtn) {

        } else if (id == R.id.my_like_add) {

            // A repeat tap while the add panel is already visible is ignored, so the text being
            // typed is not cleared.
            if (addPanel != null && addPanel.getVisibility() == View.VISIBLE) {
                return;
            }
            addPanel.setVisibility(View.VISIBLE);
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            inputEdit.setText("");
            KeyboardUtils.showKeyboard(context, inputEdit);
        } else if (id == R.id.my_confirm) { // 确认
            // Input that is blank after trimming is rejected, but the untrimmed text is what gets
            // stored as the tag's content.
            String text = inputEdit.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                ToastUtils.show("内容不能为空！");
                return;
            }
            LikeItemModel model = new LikeItemModel();
            model.setContent(text);
            MyLikeItemView mlView = new MyLikeItemView(MyLikeDialog.this.getContext(), model.getContent(), true);

            // try remove last selected
            if (countSelected(tagContainer) >= 5) {
                MyLikeItemView lastSelectItem = (MyLikeItemView) findLastSelected(tagContainer);
                if (lastSelectItem != null) {
                    lastSelectItem.setSelected(false);
                }
            }

            // Inserting at index 0 puts the new tag on top; resetLastItem is still needed because
            // in an empty container the new view is also the last one.
            tagContainer.addView(mlView, 0);
            resetLastItem();
            bindClick(mlView);
            bindLongClick(mlView);
            // Inserted at index 0 to match the view's position in tagContainer.
            likeItems.add(0, model);
            // context must be an Activity here, or this cast throws.
            KeyboardUtils.hideKeyboardFromWindow((Activity) context, view.getWindowToken());
            addPanel.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the upload from the views rather than from likeItems, taking only the selected tags
     * in top-to-bottom order. With no child views, likedModel gets an empty list and the request
     * body is an empty JSON array.
     */
    private void submitLikedTags() {
        int count = tagContainer.getChildCount();

        JSONArray sendJsonArr = new JSONArray();
        if (count <= 0) {
               likedModel.setContents(new ArrayList<>());
        } else {
            ArrayList<LikeItemModel> likeitems = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                MyLikeItemView tagItem = ((MyLikeItemView) tagContainer.getChildAt(i));
                if (tagItem.isSelected()) {
                    LikeItemModel likeModel = new LikeItemModel();
                    likeModel.setContent(tagItem.getTitle());
                    if (defaultTags != null) {
                        if (defaultTags.contains(tagItem.getTitle())) {
                            // Tags not found in defaultTags keep LikeItemModel's own content_type
                            // value.
                            likeModel.setContent_type(1);
                        }
                    }
                    likeitems.add(likeModel);
                    // If building one entry fails, it is left out of the JSON but is still kept in
                    // likeitems and so in likedModel.
                    try {
                        JSONObject sendObj = new JSONObject();
                        sendObj.put("content", likeModel.getContent());
                        sendObj.put("content_type", likeModel.getContent_type());
                        sendJsonArr.put(sendObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // likedModel is updated locally before the request is sent, so it shows the new tags
            // even if the upload then fails.
            likedModel.setContents(likeitems);
        }

        // 上传至服务器
        MineLikedNetManager.updateLikedTags(
                new HttpCallback() {

                    @Override
                    public void onSuccess(HttpResponse o) {
                        // Narrows the raw response to the BaseModel-typed response that
                        // updateLikedTags declares.
                        handleSuccess((HttpResponse2<BaseModel>) o);
                    }

                    public void handleSuccess(HttpResponse2<BaseModel> o) {

                        if (ServiceLocator.getInstance().isDebug()) IKLog.verbose("update mylike success!");
                        if (updateListener != null) {
                            updateListener.onUpdated();
                        }
                    }

                    @Override
                    public void onFail(int code, String s) {
                        if (ServiceLocator.getInstance().isDebug()) IKLog.verbose("update mylike failed!");
                        ToastUtils.show(AppContext.getString(R.string.operation_failure));
                    }
                },
                likedModel.getTitle(),
                sendJsonArr.toString())
                .subscribe(new DefaultSubscriber("MyLikeDialog updateMyLikeInfo()"));
    }


    @Override
    public void onBackPressed() {
        // The parent's back handling runs first and the upload second; the tag views are still in
        // tagContainer at that point, so the selection can be read.
        super.onBackPressed();
        submitLikedTags();
    }

    @Override
    public void dismiss() {
        // Only delegates to the parent.
        super.dismiss();
    }

    /**
     * Passes null to CommonDialog's constructor.
     */
    protected MyLikeDialog() {
        super(null);
    }

}
