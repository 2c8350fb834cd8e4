/*
 * Bottom sheet listing the actions a viewer can take on one family member, built from that
 * member's bean and the viewer's role. The constructor builds the text entries and records which
 * position holds the manager, speak and kick entries. It also records whether the manager and
 * speak entries set or clear their state. The list view must already have been found by initViews
 * when the constructor runs. Clicks reach the ActionListener as a raw position, and the caller
 * maps it back through getItemType and the static index fields.
 */
package com.quavatro.cyvozo.family.chat.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.room.report.ReportAdapter;
import com.quavatro.cyvozo.family.chat.entity.ChatFamilyUserListBean;
import com.quavatro.cyvozo.family.chat.model.FamilyUserItem;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;
import java.util.List;

public class FamilyManagerDialog extends CustomBaseViewLinear implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Button cancelButton;
    private ListView listView;
    /**
     * Entry labels in display order; ReportAdapter shows them, and the static index fields point
     * into this list.
     */
    private List<String> items = new ArrayList<>();
    private ItemType managerType;
    private ItemType speakType;
    public int role;
    // Positions of the entries in the list, set when the items are built
    public static int managerIndex = -1;
    public static int speakIndex = -1;
    public static int kickIndex = -1;

    /**
     * SURE marks an entry that sets the state and CANCEL one that clears it, chosen from the
     * member's current state in buildItems.
     */
    public enum ItemType {
        SURE, CANCEL
    }

    private FamilyUserItem userItem;
    private ReportAdapter itemAdapter;
    private ActionListener listener;

    public FamilyManagerDialog(Activity activity, FamilyUserItem userItem, int role) {
        super(activity);
        this.userItem = userItem;
        this.role = role;

        // buildItems runs before the adapter is created, so the list is already filled when it is
        // handed to setData.
        buildItems();

        itemAdapter = new ReportAdapter((Activity) this.getContext());
        itemAdapter.setData(items);

        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(this);
    }

    public boolean isManagerMode() {
        // True only when the viewer's role is 3; only then is the manager entry offered.
        return role == 3;
    }

    private void buildItems() {
        items.clear();
        ChatFamilyUserListBean.UserBean bean = userItem.getUserBean();
        if (bean == null) {
            return;
        }
        int index = 0;
        // Reset so that a non-master view never matches a manager position left over from an
        // earlier build.
        managerIndex = -1;
        if (isManagerMode()) {
            if (bean.isManager()) {
                items.add("取消管理员");
                managerType = ItemType.CANCEL;
            } else {
                items.add("设置管理员");
                managerType = ItemType.SURE;
            }
            // Master view: manager 0, speak 1, kick 2. Otherwise the manager entry is skipped,
            // giving speak 0 and kick 1, and managerIndex stays -1.
            managerIndex = index;
            index++;
        }

        // The speak entry's label and type follow the member's state: CANCEL when isDisSpeak is
        // true, otherwise SURE.
        if (bean.isDisSpeak()) {
            items.add("取消禁言");
            speakType = ItemType.CANCEL;
        } else {
            items.add("设置禁言");
            speakType = ItemType.SURE;
        }
        speakIndex = index;
        index++;

        // Kick is always the last entry and has no type field of its own.
        kickIndex = index;

        items.add("踢出");
    }

    public ItemType getManagerType() {
        return managerType;
    }

    public ItemType getSpeakType() {
        return speakType;
    }

    /**
     * Kick and unknown positions count as SURE.
     */
    public ItemType getItemType(int position) {
        // Example: in master view position 1 returns speakType; in other views position 1 is kick
        // and falls through to SURE.
        if (position == managerIndex) {
            return managerType;
        } else if (position == speakIndex) {
            return speakType;
        } else {
            return ItemType.SURE;
        }
    }

    /**
     * 设置文案列表点击监听
     */
    public void setOnItemClickListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.inke_color_409));
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click reaching this listener is treated as cancel, since the cancel button is the
        // only view registered with it.
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.listener != null) {
            // The listener receives the raw position and must translate it with getItemType or the
            // static indices.
            listener.onItemSelected(position);
        }

        String item = (String) parent.getAdapter().getItem(position);
        if ("意见反馈".equals(item)) {
            RequestParams params = new RequestParams(ServiceInfoHelper.getServiceInfo("FEEDBACK_REPORT"));
            WebKitParam param = new WebKitParam("意见反馈", params);
            DMGT.gotoWebKit(getContext(), param);
            return;
        }
    }

    public interface ActionListener {
        void onItemSelected(int index);

        void onCancel();
    }
}
