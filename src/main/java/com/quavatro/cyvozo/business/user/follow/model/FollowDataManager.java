package com.quavatro.cyvozo.business.user.follow.model;

import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 关注数据管理类
 */
public final class FollowDataManager {
	private static FollowDataManager instance;
	private FollowingStore store = new FollowingDao();

	/**
	 * FollowDataManager构造函数
	 */
	private FollowDataManager() {
	}
	
	/**
	 * 获取FollowDataManager实例
	 * @return FollowDataManager
	 */
	public synchronized static FollowDataManager getInstance() {
		if (instance == null) {
			instance = new FollowDataManager();
		}
		return instance;
	}

	/**
	 * 保存关注列表
	 * @param values 关注列表
	 * @return Boolean
	 */
    public Observable<Boolean> saveFollowings(List<UserFollowingOrFanModel> values) {
        // store.insertAll runs when this method is called, on the caller's thread; only the
        // emission of its result goes through the scheduler.
        return Observable.just(store.insertAll(values))
                          .subscribeOn(Schedulers.io());
    }

	/**
	 * 是否有关注数据
	 * @return Boolean
	 */
	public Observable<Boolean> countFollowings() {
        // Emits true when at least one following is stored locally.
        return Observable.just(store.count() > 0)
                          .subscribeOn(Schedulers.computation());
	}

	/**
	 * 搜索关注
     * @param key 关键字
	 * @param from 开始位置
	 * @param size 每页范围
	 * @return 搜索到的关注结果
	 */
    public Observable<List<UserFollowingOrFanModel>> searchFollowings(final String key, final int from, final int size) {
        // Unlike saveFollowings, the search runs on subscription, on the io scheduler.
        return Observable.defer(new Func0<Observable<List<UserFollowingOrFanModel>>>() {
                    @Override
                    public Observable<List<UserFollowingOrFanModel>> call() {
                        return Observable.just(store.search(key, from, size));
                    }
                })
                          .subscribeOn(Schedulers.io());
	}

	/**
	 * 是否关注用户
     * @param uid 用户id
	 * @return Boolean
	 */
	public Boolean isFollowing(int uid) {
		return store.exists(uid);
	}

	/**
	 * 设置用户关注状态
     * @param value 用户关注信息
     * @return Boolean
	 */
	public boolean saveFollowing(final UserFollowingOrFanModel value) {
		return store.insert(value);
	}
	
	/**
	 * 取关用户
     * @param uid 用户id
	 * @return Boolean
	 */
	public boolean removeFollowing(int uid) {
		return store.deleteById(uid);
	}
	
	/**
	 * 清空关注列表
	 */
	public void clearFollowings() {
		store.clear();
    }
}
