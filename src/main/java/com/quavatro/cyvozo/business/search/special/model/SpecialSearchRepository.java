/*
 * Loads live rooms for a city, theme or label search and keeps them as a list plus two indexes
 * used for partial refreshes. requestPage throttles full loads by FullRefreshType and picks the
 * interest or city endpoint. On success it rebuilds liveItems through handleHomePage and
 * re-indexes them by group and by live id in indexItems. requestPartPage finds the groups of the
 * first and last visible items and requests fresh data for each group's ids. handlePartRefresh
 * then swaps the new LiveModel into matching items in place. A partial refresh does nothing until
 * a full load has filled liveItems.
 */
package com.quavatro.cyvozo.business.search.special.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.business.search.special.SpecialSearchActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class SpecialSearchRepository implements SpecialSearchSource {
	/**
	 * Stays -1 until the first successful full load, so now minus -1 always exceeds both throttle
	 * windows.
	 */
	private long lastFullRefreshTime = -1;
	/**
	 * Starts at 60 s and is replaced on every full load by expire_time in seconds times 1000; only
	 * FullRefreshType 2 reads it.
	 */
	private long fullRefreshIntervalMs = 60 * 1000;
	/**
	 * Hold the last positions passed in that were not -1, so a call with -1 reuses the previous
	 * window.
	 */
	private int firstVisiblePosition = 0;
	private int lastVisiblePosition = 0;
	/**
	 * Stamped when a partial request is sent, not when it answers, so a failed request still
	 * delays the next one.
	 */
	private long lastPartRefreshTime = -1;
	/**
	 * Starts at 30 s, then becomes expire_time times 1000 from each partial response; a zero
	 * expire_time makes the gap zero.
	 */
	private long partRefreshIntervalMs = 30 * 1000;
	/**
	 * Built by the last full load; partial refreshes change its items but never add or remove
	 * entries.
	 */
	private ArrayList<HallItemModel> liveItems;
	/**
	 * Items keyed by live.group, rebuilt from scratch by every indexItems call.
	 */
	private SparseArray<ArrayList<HallItemModel>> groupedItems = new SparseArray<>();
	/**
	 * Items keyed by live.id; when an id repeats, the later item wins.
	 */
	private HashMap<String, HallItemModel> itemsByLiveId = new HashMap<>();
	/**
	 * Consulted on each partial response; when it returns false, the fetched data is dropped and
	 * liveItems is returned unchanged.
	 */
	private RefreshPolicy refreshPolicy;

	public SpecialSearchRepository(RefreshPolicy refreshPolicy) {
		super();
		this.refreshPolicy = refreshPolicy;
	}

	//获取某类直播间,
	// @param type 搜索类型，见 SpecialSearchActivity 的 SEARCH_TYPE_*
	// @param keyword 关键字
	// @param FullRefreshType 刷新类型 全部 1分钟内 (除开onResume) 5分钟内(onResume)
	@Override
	public void requestPage(final int type, final String keyword, final int FullRefreshType, final HttpCallback<ArrayList<HallItemModel>> callback) {
		long now = System.currentTimeMillis();
		// Type 2 returns without calling back when the last full load is younger than the
		// interval; with expire_time 30, a call 20 s later is skipped.
		if(FullRefreshType == 2 && now - lastFullRefreshTime < fullRefreshIntervalMs) {
			return;
		}
		// Type 1 uses a fixed 300000 ms window with an inclusive bound, while type 2's bound is
		// exclusive; any other type value skips both checks and always fetches.
		if(FullRefreshType == 1) {
			if ( ServiceLocator.getInstance().isDebug()) {
				IKLog.verbose("request onResume:lastFullRefreshTime:" + lastFullRefreshTime);
			}
			//1-5分钟以上, 刷新
			//2-小于5分钟 不刷新
			if (now - lastFullRefreshTime <= 5 * 60 * 1000) {
				if (ServiceLocator.getInstance().isDebug()) {
					IKLog.verbose("request onResume:\u8ddd\u79bb\u4e0a\u6b21\u5168\u91cf\u5237\u65b0\u5c0f\u4e8e\u4e94\u5206\u949f");
				}
				return;
			}
		}

		Observable<HttpResponse2<HomePageResultModel>> observable;
		// Theme and label searches use the interest endpoint; every other type, including theme
		// tab, goes to the city endpoint.
		if(type == SpecialSearchActivity.SEARCH_TYPE_THEME || type == SpecialSearchActivity.SEARCH_TYPE_LABEL ) {
			int gender = 0;
			LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
			UserModel target = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
			// gender stays 0 when the user is logged out or there is no current user; a stored
			// gender of 1 is sent as 2.
			if(loginService.isLogin()&&target!=null) {
				// 查询参数为性别值加 1
				gender = target.gender + 1;
			}
			observable = SearchApi.getInstance().searchThemeByInterest(keyword, gender);
		} else {
			observable = SearchApi.getInstance()
					.searchLiveCity(keyword);
		}
		// Results are observed on the main thread, so handleResponse's state changes and the
		// callback run there.
		observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(newPageSubscriber(callback));
	}

	/**
	 * Errors report (null, -1), and a success with dm_error 0 rebuilds, indexes and reports the
	 * list; a failed or non-zero response reports nothing.
	 */
	private Subscriber<HttpResponse2<HomePageResultModel>> newPageSubscriber(final HttpCallback<ArrayList<HallItemModel>> callack) {
		return new Subscriber<HttpResponse2<HomePageResultModel>>(){
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				callack.onResult(null,-1);
			}

			@Override
			public void onNext(HttpResponse2<HomePageResultModel> homePageResultModelHttpResponse2) {
				handleResponse(homePageResultModelHttpResponse2);
			}

			public void handleResponse(final HttpResponse2<HomePageResultModel> response) {
				if (response.isSuccess() && response.getResultEntity() != null) {
					HomePageResultModel resultLive = response.getResultEntity();

					if (resultLive != null && resultLive.dm_error == 0) {
						// The old list object is emptied in place before handleHomePage assigns a
						// new list, so any holder of the old object sees it empty.
						if(CollectionUtils.isEmpty(resultLive.lives)) {
							if(liveItems != null) {
								liveItems.clear();
							}
						}
						// Marks the success time that both throttles in requestPage compare
						// against.
						lastFullRefreshTime = System.currentTimeMillis();
						ArrayList<HallItemModel> lives = handleHomePage(resultLive);
						indexItems(lives);
						callack.onResult(lives, ErrorCodeUtil.getErrorCode(resultLive.dm_error));

					}
				}
			}
		};
	}

	//第一个参数是第一个可见item的position，第二个参数是最后一个可见item的position
	@Override
	public void requestPartPage(int firstVisibleItemPosition, int lastVisibleItemPosition, final HttpCallback<ArrayList<HallItemModel>> callback) {
		// A -1 on either side keeps the stored window; for example, (-1, 8) after (3, 8) still
		// uses 3..8.
		if(firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
			firstVisiblePosition = firstVisibleItemPosition;
			lastVisiblePosition = lastVisibleItemPosition;
		}
		long now = System.currentTimeMillis();
		int firstVisibleItemGroupId;
		int lastVisibleItemGroupId;
		ArrayList<HallItemModel> firstGroupItems;
		ArrayList<HallItemModel> lastGroupItems;
		// A first position below 1 disables partial refresh, and a call within the interval, bound
		// inclusive, returns without calling back.
		if (firstVisiblePosition < 1 || (now - lastPartRefreshTime <= partRefreshIntervalMs)) {
			return;
		}
		if(ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("requestPartPage FirstPosition: " + firstVisiblePosition + " LastPosition " + lastVisiblePosition);
		}
		// Both positions must index into liveItems; a last position of 12 on a 10-item list stops
		// the refresh.
		if(liveItems == null||firstVisiblePosition >= liveItems.size()
||firstVisiblePosition < 0
				||lastVisiblePosition >= liveItems.size()
				||lastVisiblePosition < 0) {
			return;
		}
		HallItemModel firstVisibleItem = liveItems.get(firstVisiblePosition);
		HallItemModel lastVisibleItem = liveItems.get(lastVisiblePosition);
		if(firstVisibleItem == null||lastVisibleItem==null) {
			return;
		}
		// An item without a live gets group -1, which finds entries only if some indexed live
		// itself has group -1.
		int firstVisibleItemGroupId1 = -1;
		if (firstVisibleItem != null && firstVisibleItem.live != null) {
			if (ServiceLocator.getInstance().isDebug()) {
				IKLog.verbose("firstVisibleItem.live:" + firstVisibleItem.live);
			}
			firstVisibleItemGroupId1 = firstVisibleItem.live.group;
		}
		int lastVisibleItemGroupId1 = -1;
		if (lastVisibleItem != null && lastVisibleItem.live != null) {
			if (ServiceLocator.getInstance().isDebug()) {
				IKLog.verbose("lastVisibleItem.live:" + lastVisibleItem.live);
			}
			lastVisibleItemGroupId1 = lastVisibleItem.live.group;
		}
		firstVisibleItemGroupId = firstVisibleItemGroupId1;
		lastVisibleItemGroupId = lastVisibleItemGroupId1;
		if (ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("firstVisibleItemGroupId: " + firstVisibleItemGroupId + " lastVisibleItemGroupId: " + lastVisibleItemGroupId);
		}

		// Reads the indexes from the last indexItems call; SparseArray returns null for a group
		// that has no entry.
		firstGroupItems = getGroupItems(firstVisibleItemGroupId);
		lastGroupItems = getGroupItems(lastVisibleItemGroupId);//可能为空

		ArrayList<String> liveIds1;
		ArrayList<String> liveIds2;
		if (CollectionUtils.isEmpty(firstGroupItems)) {
		} else {
			liveIds1 = new ArrayList<>();
			for (HallItemModel hallItemModel : firstGroupItems) {
				if (hallItemModel != null && hallItemModel.live != null) {
					liveIds1.add(hallItemModel.live.id);
				}
			}
			String relateIds1 = joinLiveIds(liveIds1);
			if (ServiceLocator.getInstance().isDebug()) {
				IKLog.verbose("\u7b2c\u4e00\u6279relateIds:" + relateIds1);
			}
			//调用接口刷新第一组的数据
			requestPartRefresh(relateIds1, firstVisibleItemGroupId, callback);
		}

		// Within one group a single request covers both ends; with two groups two requests go out,
		// each stamping the time and each calling back on its own.
		if (lastVisibleItemGroupId == firstVisibleItemGroupId) {//同组无需做第二个请求
		} else {
			liveIds2 = new ArrayList<>();
			if (CollectionUtils.isEmpty(lastGroupItems)) {
			} else {
				for (HallItemModel hallItemModel : lastGroupItems) {
					if (hallItemModel != null && hallItemModel.live != null) {
						liveIds2.add(hallItemModel.live.id);
					}
				}
				String relateIds2 = joinLiveIds(liveIds2);
				if (ServiceLocator.getInstance().isDebug()) {
					IKLog.verbose("\u7b2c\u4e8c\u6279relateIds:" + relateIds2);
				}
				//调用接口刷新第二组的数据
				requestPartRefresh(relateIds2, lastVisibleItemGroupId, callback);
			}
		}
	}

	/**
	 * Sends the comma-joined ids with a fixed second argument of 1. Any failure, non-zero dm_error
	 * or empty lives reports (null, -1). No observeOn is applied, so the callback runs on whatever
	 * thread the observable emits on.
	 */
	private void requestPartRefresh(String relateIds, int group, final HttpCallback<ArrayList<HallItemModel>> callback) {
		if ( ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("doPartRefreshRequest:ids:" + relateIds);
		}
		lastPartRefreshTime = System.currentTimeMillis();
		LiveClickStateManager.getInstance().requestHomePage(relateIds, 1)
                .subscribe(new Subscriber<HttpResponse2<HomePageResultModel>>() {
					@Override public void onCompleted() {

					}

					@Override public void onError(Throwable e) {
						callback.onResult(null, -1);
					}

					@Override public void onNext(HttpResponse2<HomePageResultModel> homePageResultModelHttpResponse2) {
						handleResponse(homePageResultModelHttpResponse2);
					}

					public void handleResponse(final HttpResponse2<HomePageResultModel> response) {
						if (!response.isSuccess() || response.getResultEntity() == null) {
							callback.onResult(null, -1);
						} else {
							HomePageResultModel resultLive = response.getResultEntity();
							if (resultLive != null && resultLive.dm_error == 0) {
								if (!CollectionUtils.isEmpty(resultLive.lives)) {
									// handlePartRefresh returns liveItems itself, so the callback
									// gets the whole list, and indexItems rebuilds both indexes
									// from it.
									ArrayList<HallItemModel> lives = handlePartRefresh(resultLive, group);
									indexItems(lives);
									if (lives != null) {
										callback.onResult(lives, ErrorCodeUtil.getErrorCode(resultLive.dm_error));
									}
								} else {
									callback.onResult(null, -1);
								}
							} else {
								callback.onResult(null, -1);
							}
						}
					}
				});
	}

	/**
	 * Returns the stored list itself, or null when no indexed item has that group.
	 */
	public ArrayList<HallItemModel> getGroupItems(int groupId) {
		return groupedItems.get(groupId);
	}

	/**
	 * Joins ids with commas and drops the trailing one: [a, b] gives "a,b", an empty list gives an
	 * empty string, and a null id appears as the text null.
	 */
	private String joinLiveIds(ArrayList<String> groupLiveIds) {
		if (ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("getLiveIds:groupLiveIds:" + groupLiveIds);
		}
		String relatedIds = "";
		for (String id : groupLiveIds) {
			relatedIds += id + ",";
		}
		if (ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("relateIds:" + relatedIds);
		}
		if(!TextUtils.isEmpty(relatedIds)) {
			if (relatedIds.endsWith(",")) {
				relatedIds = relatedIds.substring(0, relatedIds.length() - 1);
			}
		}
		return relatedIds;
	}

	/**
	 * 处理完整接口数据
	 * @param model
	 * @return
	 */
	private ArrayList<HallItemModel> handleHomePage(HomePageResultModel model) {
		// Rebuilds liveItems as type-0 items, skipping lives with no creator or a creator id of 0
		// and forcing each kept live's status to 1.
		if ( ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("handleHomePage:model:" + model);
		}

		if (model == null) {
			return new ArrayList<HallItemModel>();
		}
		// A non-positive expire_time becomes 30 on the model itself, giving a 30000 ms gap; an
		// expire_time of 45 gives 45000.
		if (model.expire_time <= 0) {
			model.expire_time = 30;
		}
		fullRefreshIntervalMs = model.expire_time * 1000;
		// A new list replaces the old one, so positions taken from the previous load no longer
		// line up with it.
		liveItems = new ArrayList<HallItemModel>();
		if (model != null && model.lives != null) {

			for (LiveModel item : model.lives) {
				if(item.creator==null) {
					continue;
				}
				if(item.creator!=null) {
					if(item.creator.id ==0) {
						continue;
					}
				}
				HallItemModel live = new HallItemModel();
				live.type = 0;
				//强制设置成正在直播
				item.status = 1;
				live.live = item;
				liveItems.add(live);
			}
		}
		return liveItems;
	}

	//添加group索引
	public synchronized void indexItems(List<HallItemModel> lives) {
		// Both indexes are cleared first, so a null list leaves them empty; only type-0 items that
		// have a live with a creator are indexed.
		groupedItems.clear();
		itemsByLiveId.clear();

		if(lives == null) {
			return;
		}

		for (HallItemModel item : lives) {
			if (item == null) {
				continue;
			}
			if (item.type != 0) {
				continue;
			}
			if (item.live == null) {
				continue;
			}
			if(item.live.creator == null) {
				continue;
			}
			itemsByLiveId.put(item.live.id, item);
			// Each group keeps list order, so its ids are later sent in display order.
			ArrayList<HallItemModel> groupList = groupedItems.get(item.live.group);
			if (groupList == null) {
				groupList = new ArrayList<HallItemModel>();
				groupedItems.put(item.live.group, groupList);
			}
			groupList.add(item);
		}
	}

	/**
	 * Each returned live whose id is indexed replaces that item's live and takes the requested
	 * group; ids that are not indexed are ignored. The interval is updated even when refreshPolicy
	 * declines.
	 */
	private ArrayList<HallItemModel> handlePartRefresh(HomePageResultModel model, int group) {
		if ( ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("handlePartRefresh:model.expire_time: " + model.expire_time);
		}
		partRefreshIntervalMs = model.expire_time * 1000;
		if(!refreshPolicy.shouldRefresh()) {
			return liveItems;
		}
		for (LiveModel item : model.lives) {
			HallItemModel dataItem = itemsByLiveId.get(item.id);
			if (dataItem != null && dataItem.live != null) {
				// The new object replaces the old one, so the status forced to 1 by handleHomePage
				// is not reapplied, and the group comes from the request.
				dataItem.live = item;
				dataItem.live.group = group;
			}
		}
		return liveItems;
	}

	/**
	 * Supplied by the constructor's caller to decide whether partial data is applied.
	 */
	public interface RefreshPolicy{
		boolean shouldRefresh();
	}

}
