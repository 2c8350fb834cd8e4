/*
 * Process-wide singleton that holds BehaviorModel entries in the order pages start, so the last
 * entry is the current page. Page trackers append through addBehaviorModel. Click tracking adds
 * clicks to the current entry and forwards them to the single registered click listener.
 * saveBehavorLog closes the current page's timing and hands the model to the behavior monitor.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import com.quavatro.cyvozo.autotrack.AutoTrackManager;
import com.quavatro.cyvozo.autotrack.monitor.api.BehaviorMonitor;
import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.autotrack.monitor.model.ClickModel;

import java.util.ArrayList;

public class BehaviorInfoManager {
	
	/**
	 * Appended in page-start order, so the tail is always the current page.
	 */
	private ArrayList<BehaviorModel> mBehaviorModels = new ArrayList<>();
	private static final BehaviorInfoManager sInstance = new BehaviorInfoManager();
	
	public static BehaviorInfoManager getInstance() {
		return sInstance;
	}
	
	private BehaviorInfoManager() {
	}
	
	public ArrayList<BehaviorModel> getBehaviorModels() {
		return mBehaviorModels;
	}
	
	/**
	 * Returns the most recently added model, or null while nothing has been added.
	 */
	public BehaviorModel getCurBehaviorModel() {
		if (mBehaviorModels != null) {
			int size = mBehaviorModels.size();
			if (size > 0) {
				return mBehaviorModels.get(size - 1);
			}
		}
		return null;
	}
	
	/**
	 * Only one listener is kept. A later setOnClickListener replaces the earlier one, and null
	 * turns forwarding off.
	 */
	private BehaviorMonitor.ClickEventListener clickEventListener;
	
	public void setOnClickListener(BehaviorMonitor.ClickEventListener clickEventListener) {
		this.clickEventListener = clickEventListener;
	}
	
	
	public void notifyClickEvent(ClickModel clickModel, int clickType) {
		if (clickEventListener != null) {
			clickEventListener.onClickEvent(clickModel, clickType);
		}
	}
	
	public synchronized void addBehaviorModel(BehaviorModel behaviorModel) {
		if (mBehaviorModels != null && behaviorModel != null) {
			mBehaviorModels.add(behaviorModel);
		}
	}
	
	public synchronized void clearBehaviorModels() {
		if (mBehaviorModels != null) {
			mBehaviorModels.clear();
		}
	}
	
	/**
	 * Stamps endTime and stayTime on the current page, then sends the current model to the
	 * behavior monitor, even when its pageModel is null. For example, a startTime of 1000 and a
	 * current time of 4500 give a stayTime of 3500. Any exception is printed and swallowed.
	 */
	public void saveBehavorLog() {
		try {
			if (getCurBehaviorModel() != null) {
				BehaviorModel behaviorModel = getCurBehaviorModel();
				if (behaviorModel != null && behaviorModel.pageModel != null) {
					long newStopTimel = System.currentTimeMillis();
					behaviorModel.pageModel.endTime = newStopTimel;
					behaviorModel.pageModel.stayTime = newStopTimel - behaviorModel.pageModel.startTime;
				}
				AutoTrackManager.getInstance().getBehaviorMonitor().notifyPageEvent(behaviorModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
