/*
 * Keeps the popup state for tabs: a pending list of offered popups not yet shown, a shown list
 * persisted under the "OPERATION_TAB" preference, and a per-tab flag set once that tab has
 * displayed a popup. Both lists live under the key "tab". initTabStates registers tabs as not yet
 * shown. restoreShownPopups and handleOperationModel fill the lists from storage and from each
 * server response. takeNextPopup picks the first eligible pending popup, marks the tab, records
 * the popup as shown and saves. clear resets all of it, storage included.
 */
package com.quavatro.cyvozo.business.operation.pop.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailComparable;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationPopModel;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPopupManager {
    /**
     * In seconds; also the lower bound that setPollingTime enforces.
     */
    private final long DEFAULT_POLLING_TIME = 10;// 默认轮询时间，10s
    /**
     * Popups with this tab key may show on whichever tab is current, as tracked by currentTabKey.
     */
    private final String ALL_TAB_KEY = "all";
    private static final String TAG = "a";

    private Map<String, List<OperationDetailModel>> pendingPopups;
    private Map<String, List<OperationDetailModel>> shownPopups;
    /**
     * False after registration and true once takeNextPopup has returned a popup for that tab; a
     * tab's key must be present for it to be eligible.
     */
    private Map<String, Boolean> tabShownFlags;
    private long pollingTime;
    /**
     * Starts as "", so "all" popups stay ineligible until a registered tab key is set here, unless
     * "" itself was registered.
     */
    private String currentTabKey;

    public void setCurrentTabKey(String currentTabKey) {
        this.currentTabKey = currentTabKey;
    }

    private volatile static TabPopupManager instance;

    public TabPopupManager() {
        super();
        this.pendingPopups = new HashMap<>();
        this.shownPopups = new HashMap<>();
        this.tabShownFlags = new HashMap<>();
        this.pollingTime = DEFAULT_POLLING_TIME;
        this.currentTabKey = "";
    }

    public static TabPopupManager getInstance() {
        if (instance == null) {
            synchronized (TabPopupManager.class) {
                if (instance == null) {
                    instance = new TabPopupManager();
                }
            }
        }
        return instance;
    }

    public long getPollingTime() {
        return pollingTime;
    }

    public void setPollingTime(long pollingTime) {
        // Values below 10, including 0 or negatives, become 10.
        if (pollingTime < DEFAULT_POLLING_TIME) {
            this.pollingTime = DEFAULT_POLLING_TIME;
        } else {
            this.pollingTime = pollingTime;
        }
    }

    public void restoreShownPopups() {
        // Loads storage only while the in-memory map is empty, so it never overwrites a list
        // already updated this session.
        if (shownPopups.isEmpty()) {
            String listString = PreferenceManager.getInstance().getString("OPERATION_TAB", "");
            if (!TextUtils.isEmpty(listString)) {
                List<OperationDetailModel> shownList = JsonUtils.parseList(listString, OperationDetailModel.class);
                shownPopups.put("tab", shownList);
            }
        }
    }

    public void saveShownPopups() {
        List<OperationDetailModel> shownList = shownPopups.get("tab");
        // Nothing is written until a "tab" list exists; an existing but empty list is still
        // stored.
        if (shownList != null) {
            String shownListString = JsonUtils.toJson(shownList);
            PreferenceManager.getInstance().putString("OPERATION_TAB", shownListString);
            PreferenceManager.getInstance().apply();
        }
    }

    public void initTabStates(List<TabCategory> tabs) {
        if (tabs == null) {
            return;
        }
        for (int j = 0; j < tabs.size(); j++) {
            // Existing flags are kept, so registering tabs again does not reopen a tab that has
            // already shown a popup; duplicate keys are harmless.
            if (!tabShownFlags.containsKey(tabs.get(j).getTab_key())) {
                tabShownFlags.put(tabs.get(j).getTab_key(), false);
            }
        }
    }

    public void handleOperationModel(OperationPopModel operationPopModel) {
        if (operationPopModel == null) {
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("operationModelComingHandle---> operationPopModel--" + operationPopModel.toString());
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("operationModelComingHandle---> tabIsShow--" + tabShownFlags.toString());
        }

        // Each response updates pollingTime, even for the "room" type, which is otherwise ignored.
        setPollingTime(operationPopModel.polling_time);
        switch (operationPopModel.type) {
            case "room": {
                break;
            }

            case "tab": {
                // popups must be non-null; the fetch pipeline filters out responses without it.
                // Matching here and below uses OperationDetailModel.equals.
                List<OperationDetailModel> popups = operationPopModel.popups;
                List<OperationDetailModel> shownList = shownPopups.get("tab");
                if (shownList == null) {
                    shownList = new ArrayList<>();
                }

//              完成交集操作
                List<OperationDetailModel> todoList = new ArrayList<>();
                todoList.addAll(popups);
                todoList.retainAll(shownList);

//              完成差集操作
                List<OperationDetailModel> listDiff = new ArrayList<>();
                listDiff.addAll(shownList);
                listDiff.removeAll(popups);

                popups.removeAll(todoList);
                shownList.removeAll(listDiff);

//              对列表元素进行排序
                OperationDetailComparable comparable = new OperationDetailComparable();
                // The response's own list is sorted in place and stored as pending, and
                // takeNextPopup scans it in this order.
                Collections.sort(popups, comparable);
                Collections.sort(shownList, comparable);

                pendingPopups.put("tab", popups);
                shownPopups.put("tab", shownList);
                break;
            }
        }
    }

    public List<OperationDetailModel> getPendingPopups() {
        // Live list, null until the first "tab" response has been handled.
        return pendingPopups.get("tab");
    }

    public OperationDetailModel takeNextPopup(String tabKey) {
        List<OperationDetailModel> tabList = getPendingPopups();
        if (tabList == null) {
            return null;
        }
        // Pending entries are never removed here. isAlreadyShown keeps a shown popup from
        // returning, and the set flag stops further tab-specific popups for that tab until clear.
        for (int j = 0; j < tabList.size(); j++) {
            OperationDetailModel model = tabList.get(j);
            if (isEligible(model, tabKey)) {
                // The flag goes on the requested tabKey even when the match came through the "all"
                // branch, which checks currentTabKey instead.
                tabShownFlags.put(tabKey, true);
                List<OperationDetailModel> shownList = shownPopups.get("tab");
                if (shownList == null) {
                    shownList = new ArrayList<>();
                }
                if (!shownList.contains(model)) {
                    shownList.add(model);
                }
                shownPopups.put("tab", shownList);
                // Persisted at once, so the record is in preferences as soon as the popup is
                // handed out.
                saveShownPopups();
                return model;
            }
        }
        return null;
    }

    public boolean isEligible(OperationDetailModel model, String tabKey) {
        // Times are in seconds with an inclusive window: begin 100 and end 200 accept 200 but not
        // 201.
        long currentTime = System.currentTimeMillis() / 1000;// 单位s

        // b1 matches popups for the requested tabKey. b2 covers "all" popups and tests the flag of
        // currentTabKey rather than tabKey. Both branches need popup_switch "1".
        boolean b1 = ALL_TAB_KEY.equals(model.getTab_key()) == false
                && tabKey.equals(model.getTab_key())
                && currentTime >= model.getBegin_time()
                && currentTime <= model.getEnd_time()
                && model.getPopup_switch().equals("1")
                && tabShownFlags.containsKey(tabKey)
                && tabShownFlags.get(tabKey) == false
                && !isAlreadyShown(model);
        boolean b2 = ALL_TAB_KEY.equals(model.getTab_key())
                && currentTime >= model.getBegin_time()
                && currentTime <= model.getEnd_time()
                && model.getPopup_switch().equals("1")
                && tabShownFlags.containsKey(currentTabKey)
                && tabShownFlags.get(currentTabKey) == false
                && !isAlreadyShown(model);
        return b1 || b2;
    }

    private boolean isAlreadyShown(OperationDetailModel model) {
        if (model == null) {
            return false;
        }
        // contains relies on OperationDetailModel.equals.
        return shownPopups != null && shownPopups.get("tab") != null && shownPopups.get("tab").contains(model);
    }

    public void clear() {
        if (shownPopups != null) {
            shownPopups.clear();
        }
        if (pendingPopups != null) {
            pendingPopups.clear();
        }
        if (tabShownFlags != null) {
            tabShownFlags.clear();
        }
        // Flags are cleared too, so every tab must go through initTabStates again before any popup
        // can be eligible.
        PreferenceManager.getInstance().remove("OPERATION_TAB");
    }
}
