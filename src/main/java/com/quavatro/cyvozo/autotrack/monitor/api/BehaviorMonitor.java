/*
 * Contract for a behavior monitor. startMonitor registers the five nested callbacks at once:
 * behavior change, page open, page close, click and app background. setExtBehaviorListener sets an
 * extra behavior listener. notifyPageEvent receives a BehaviorModel; the helpers in this package
 * call it after stamping a page's end and stay times. getPageInfo exposes a PageModel.
 */
package com.quavatro.cyvozo.autotrack.monitor.api;

import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.autotrack.monitor.model.ClickModel;
import com.quavatro.cyvozo.autotrack.monitor.model.PageModel;

public interface BehaviorMonitor extends BaseMonitor {
	
	public void startMonitor(BehaviorListener behaviorListener, PageOpenListener pageOpenListener, PageCloseListener pageCloseListener, ClickEventListener clickEventListener,AppBackgroundListener listener);
	
	public void setExtBehaviorListener(BehaviorListener listener);
	
	public void notifyPageEvent(BehaviorModel behaviorModel);
	
	public PageModel getPageInfo();
	
	public interface BehaviorListener {
		
		void onBehaviorChange(BehaviorModel behaviorModel);
	}
	
	public interface PageOpenListener {
		
		void onPageOpenEvent(PageModel fromPage, PageModel toPage);
	}
	
	public interface PageCloseListener {
		
		void onPageCloseEvent(PageModel pageModel);
	}
	
	public interface ClickEventListener {
		
		/**
		 * ClickInterceptorManager reports its tracked clicks with clickType 1.
		 */
		void onClickEvent(ClickModel clickModel, int clickType);
	}
	public interface AppBackgroundListener {
		
		void onAppBackground( boolean isSwitch);
	}

}
