/*
 * Entry point for intercepted clicks. Each onClick or onItemClick first records a ClickModel on
 * the current page. It then asks the registered ClickInterceptors in order until one returns true,
 * and that result goes back to the caller. The After methods pass the view on to
 * AutoClickInterceptor for top-window tracking.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.autotrack.monitor.model.ClickModel;
import com.quavatro.cyvozo.autotrack.monitor.model.PageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClickInterceptorManager {
	
	/**
	 * Copy-on-write, so the handler loops iterate a snapshot even if the list changes meanwhile.
	 */
	private List<ClickInterceptor> clickInterceptors = new CopyOnWriteArrayList<>();
	private AutoClickInterceptor autoClickInterceptor = new AutoClickInterceptor();
	public boolean handleOnClick(View view) {
		dispatchTrackAgent(view);
		for (ClickInterceptor clickInterceptor : this.clickInterceptors) {
			if (clickInterceptor.onClick(view)) {
				return true;
			}
		}
		return false;
	}
	
	public void handleOnClickAfter(View view) {
		autoClickInterceptor.trackWindowManagerView(view);
	}
	
	public boolean handleOnItemClick(AdapterView<?> parent, View view, int position, long id,String viewName) {
		dispatchTrackAgent(view);
		for (ClickInterceptor clickInterceptor : this.clickInterceptors) {
			if (clickInterceptor.onItemClick(parent, view, position, id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null view records nothing, but interceptors are still consulted by the caller.
	 */
	private void dispatchTrackAgent(View view) {
		if (view == null) {
			return;
		}
		String xpathFull = XPathFinder.getXpathFull(view);
		String xpath = XPathFinder.getXpath(view);
		BehaviorModel behaviorModel = BehaviorInfoManager.getInstance().getCurBehaviorModel();
		if (behaviorModel != null) {
				PageModel pageModel = behaviorModel.pageModel;
				// A click is recorded only when the view's context is an Activity whose class name
				// equals the current page name. Pages started by TrackAutoHelper with a fragment
				// class or a view tag as the name therefore drop the click. For example, a button
				// in com.x.MainActivity is recorded only if the current pageName is
				// com.x.MainActivity.
				if (pageModel != null && view.getContext() instanceof Activity && view.getContext().getClass().getName().equals(pageModel.pageName)) {
					// Reuses the model's click list when one exists; otherwise it starts a new
					// list, which is stored back on the model below.
					ArrayList<ClickModel> clickModels = behaviorModel.clickModels != null ? behaviorModel.clickModels : new ArrayList<>();
				ClickModel clickModel = new ClickModel();
				clickModel.clickTime = System.currentTimeMillis();
				clickModel.fullPath = xpathFull;
				clickModel.simplePath = xpath;
				clickModel.pageName = pageModel.pageName;
				clickModels.add(clickModel);
				behaviorModel.clickModels = clickModels;
				// Forwards the click with type 1 to the listener BehaviorInfoManager holds, if
				// any.
				BehaviorInfoManager.getInstance().notifyClickEvent(clickModel, 1);
			}
		}
	}
	
	public void handleOnItemClickAfter(AdapterView<?> parent, View view, int position, long id) {
		autoClickInterceptor.trackWindowManagerView(view);
	}
}
