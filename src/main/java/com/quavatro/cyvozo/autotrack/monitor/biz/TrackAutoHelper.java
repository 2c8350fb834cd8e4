/*
 * Tracks page visits for fragments, views or any object. logAutoBehavorPageStart opens a PageInfo
 * keyed by the object's identity and appends a new BehaviorModel to BehaviorInfoManager.
 * logAutoBehavorPageEnd later fills the current model's timing and refer, then reports it to the
 * behavior monitor. An entry leaves the map on page end, on view detach, or one second after
 * dropPageInfo. An end without a prior start for the same key does nothing.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.autotrack.AutoTrackManager;
import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.autotrack.monitor.model.PageModel;
import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;

import java.util.HashMap;

public class TrackAutoHelper {
	
	
	private static TrackAutoHelper sInstance;
	/**
	 * Main-looper handler, so the delayed removal in dropPageInfo runs on the UI thread.
	 */
	private static Handler myHandler = new Handler(Looper.getMainLooper());
	/**
	 * Open pages keyed by getViewKey; a repeated start for the same object overwrites its entry.
	 */
	private HashMap<String, TrackIntegrator.PageInfo> autoPageInfos = new HashMap<>();
	/**
	 * Page id of the most recently started page, used as the left side of the next refer.
	 */
	private String autoLastPageRefer = null;// 打点的页面级refer
	
	private TrackAutoHelper() {
	}
	
	public static TrackAutoHelper getInstance() {
		
		if (sInstance == null) {
			synchronized (TrackAutoHelper.class) {
				if (sInstance == null) {
					sInstance = new TrackAutoHelper();
				}
			}
		}
		return sInstance;
	}
	
	public void logAutoBehavorPageStart(Object fragmentOrView) {
		if (fragmentOrView == null) {
			return;
		}
		final String key = getViewKey(fragmentOrView);
		if (TextUtils.isEmpty(key)) {
			return;
		}
		String pageId = getPageId(fragmentOrView);
		
		// The first page started in the process gets HomeLauncher as its predecessor.
		if (TextUtils.isEmpty(autoLastPageRefer)) {
			autoLastPageRefer = "HomeLauncher";
		}
		
		TrackIntegrator.PageInfo pageInfo = new TrackIntegrator.PageInfo();
		pageInfo.pageStartTime10 = System.currentTimeMillis();
		pageInfo.pageId = pageId;
		// Starting A then B gives refers HomeLauncher->A and then A->B; each refer holds only one
		// step.
		pageInfo.refer = autoLastPageRefer + "->" + pageId;
		autoLastPageRefer = pageId;
		
		autoPageInfos.put(key, pageInfo);
		final BehaviorModel behaviorModel = new BehaviorModel();
		PageModel pageModel = new PageModel();
		pageModel.pageName = pageInfo.pageId;
		pageModel.startTime = pageInfo.pageStartTime10;
		behaviorModel.pageModel = pageModel;
		// The new model becomes current, so clicks and recordBehavior now target this page.
		BehaviorInfoManager.getInstance().addBehaviorModel(behaviorModel);
		try {
			if (fragmentOrView instanceof View) {
				((View) fragmentOrView).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
					
					}
					
					@Override
					public void onViewDetachedFromWindow(View v) {
						autoPageInfos.remove(key);
					}
					
				});
			}
		} catch (Throwable e) {
			AutoTrackLogger.e(e.toString());
		}
	}
	
	public void logAutoBehavorPageEnd(Object fragmentOrView) {
		if (fragmentOrView == null) {
			return;
		}
		String key = getViewKey(fragmentOrView);
		if (TextUtils.isEmpty(key)) {
			return;
		}
		TrackIntegrator.PageInfo pageInfo = this.autoPageInfos.get(key);
		if (pageInfo == null) {
			return;
		}
		long timeMillis = System.currentTimeMillis();
		// An entry already flagged as ended is reported again with the new time and left in the
		// map.
		if (pageInfo.isEnd) {
			recordBehavior(pageInfo, timeMillis);
		} else {
			pageInfo.isEnd = true;
			// A start at 10000 and an end at 12500 give a pageStayTime of 2500.
			pageInfo.pageStayTime = timeMillis - pageInfo.pageStartTime10;
			recordBehavior(pageInfo, timeMillis);
			autoPageInfos.remove(key);
		}
	}
	
	/**
	 * Writes to whichever model is current, not necessarily the one created for this pageInfo. If
	 * another page started since, that later model receives this refer and timing.
	 */
	private void recordBehavior(TrackIntegrator.PageInfo pageInfo, long timeMillis) {
		BehaviorModel behaviorModel = BehaviorInfoManager.getInstance().getCurBehaviorModel();
		if (behaviorModel != null) {
			behaviorModel.refer = pageInfo.refer;
			PageModel pageModel = behaviorModel.pageModel;
			if (pageModel != null) {
				pageModel.endTime = timeMillis;
				// stayTime is measured from this pageInfo's start time, not from the pageModel's
				// own startTime.
				pageModel.stayTime = timeMillis - pageInfo.pageStartTime10;
			}
			behaviorModel.pageModel = pageModel;
			AutoTrackManager.getInstance().getBehaviorMonitor().notifyPageEvent(BehaviorInfoManager.getInstance().getCurBehaviorModel());
		}
	}
	
	// fragment/activity/view 获取页面id
	private String getPageId(Object fragmentOrView) {
		if (fragmentOrView == null) {
			return "";
		}
		// For views, a non-empty tag from TrackIntegrator.getViewTag wins. Otherwise the class
		// name becomes the page id, so all instances of one class share it.
		if (fragmentOrView instanceof View) {
			String pageTag = TrackIntegrator.getInstance().getViewTag((View) fragmentOrView);
			if (!TextUtils.isEmpty(pageTag)) {
				return pageTag;
			}
		}
		return fragmentOrView.getClass().getName();
	}
	
	public void dropPageInfo(Object fragment) {
		if (fragment == null) {
			return;
		}
		final String key = getViewKey(fragment);
		if (key == null) {
			return;
		}
		TrackIntegrator.PageInfo pageInfo = autoPageInfos.get(key);
		
		if (pageInfo == null) {
			return;
		}
		// Removal is deferred by 1000 ms, so a page end that arrives within that second still
		// finds the entry.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				autoPageInfos.remove(key);
			}
		}, 1000);
	}
	
	
	public String getViewKey(Object fragmentOrView) {
		if (fragmentOrView == null) {
			return null;
		}
		// String hash codes depend on content, so equal strings map to the same key and page
		// entry.
		if (fragmentOrView instanceof String) {
			return fragmentOrView.toString() + fragmentOrView.hashCode();
		}
		// Other objects use the class name, "@" and the decimal hashCode, giving for example
		// com.x.HomeFragment@123456. Two objects of one class with equal hash codes share a key.
		return fragmentOrView.getClass().getName() + "@" + fragmentOrView.hashCode();
	}
}
