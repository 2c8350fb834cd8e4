/*
 * Static helpers that request room and user relation data over HTTP and keep the latest relation
 * model per room id in one shared in-memory map. getUserRelation and getRoomRelations hand any
 * cached model to the listener at once, then still ask the server and store what comes back.
 * followRoomRelation patches a cached entry to following, and unFollowRoomRelation clears it.
 * getMutual and getFans only build list requests and return them. Each request is described by a
 * private ParamEntity subclass whose RequestSpec annotation carries the URL key, and replies come
 * back through HttpCallback handlers that forward to a UserRelationListener.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.account.model.entity.RoomRelationModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.inke.base.track.util.CollectionUtils;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;

public class RelationApi {
    /**
     * Joined with the room id to form cache keys, so room 42 maps to the key
     * USER_RELATION_PREFIX42.
     */
    private static final String USER_RELATION_PREFIX = "USER_RELATION_PREFIX";
    /**
     * Shared by every caller in the process: success handlers in getUserRelation and
     * getRoomRelations write it, followRoomRelation edits an entry in place, and
     * clearUserRelationCache stores null. A null value and a missing key both read as a cache
     * miss.
     */
    public static HashMap<String, UserRelationModel> mUserRelationCache = new HashMap<>();

    private RelationApi() {

    }

    /**
     * 清除用户关系缓存
     */
    public static void clearUserRelationCache(int room_id) {
        String key = getUserRelationCacheKey(room_id);
        // Stores null under the key instead of removing it; every reader tests for null, so the
        // result is the same as a miss until a later success handler writes a new model.
        mUserRelationCache.put(key, null);
    }

    /**
     * getUserRelation and getRoomRelations both build keys here, so the user relation and the room
     * relation for the same id share one cache entry.
     */
    public static String getUserRelationCacheKey(int room_id) {
        return USER_RELATION_PREFIX + room_id;
    }

    /**
     * A cached model is delivered first and the server is queried anyway, so the listener can get
     * onRelationLoaded twice: once with the cached value and once with the fresh one.
     */
    public static void getUserRelation(final UserRelationListener outHandler, final int room_id) {
        final String key = getUserRelationCacheKey(room_id);
        final UserRelationModel modelCache = mUserRelationCache.get(key);
        if (modelCache != null) {
            outHandler.onRelationLoaded(modelCache);
        }

        HttpCallback<HttpResponse2<UserRelationModel>> handler = new HttpCallback<HttpResponse2<UserRelationModel>>() {

            @Override
            public void onSuccess(HttpResponse2<UserRelationModel> response) {
                UserRelationModel model = response.getResultEntity();
                // A successful reply without an entity is dropped: neither listener method runs
                // and the cache keeps its old value.
                if (model == null) {
                    return;
                }

                if (outHandler != null) {
                    outHandler.onRelationLoaded(model);
                }

                // The cache is written after the listener is told, and the next call for this room
                // delivers this model at once, before its own request.
                mUserRelationCache.put(key, model);
            }

            @Override
            public void onFail(int code, String msg) {
                if (outHandler != null) {
                    outHandler.onRelationError(code, msg);
                }
            }
        };

        GetUserRelationParam param = new GetUserRelationParam();
        // The int room id is sent as its decimal string, e.g. 42 becomes "42".
        param.id = String.valueOf(room_id);
        Observable<HttpResponse2<UserRelationModel>> observable = HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, new HttpResponse2<UserRelationModel>(UserRelationModel.class),
                        handler, (byte) 0);
        // The request is subscribed here with a named DefaultSubscriber, so the caller gets no
        // Observable back and learns the outcome only through the listener.
        observable.subscribe(new DefaultSubscriber("RelationApi.getUserRelation()"));
    }

    /**
     * 获取互关
     */
    public static rx.Observable<HttpResponse2<UserFollowingOrFanListModel>> getMutual(int id, int start, int count, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> handler) {
        UserRelationMutualRequestParams param = new UserRelationMutualRequestParams();
        param.id = id;
        param.start = start;
        param.count = count;
        return HttpRequester.requestGet(param, new HttpResponse2<UserFollowingOrFanListModel>(UserFollowingOrFanListModel.class), handler, (byte) 0);
    }

    /**
     * 获取粉丝
     */
    public static rx.Observable<HttpResponse2<UserFollowingOrFanListModel>> getFans(int id, int start, int count, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> handler) {
        UserFansRequestParams param = new UserFansRequestParams();
        param.id = id;
        param.start = start;
        param.count = count;
        return HttpRequester.requestGet(param, new HttpResponse2<UserFollowingOrFanListModel>(UserFollowingOrFanListModel.class), handler, (byte) 0);
    }


    /**
     * 关注房间
     */
    public static void followRoomRelation(final UserRelationListener outHandler, final int room_id) {
        HttpCallback<HttpResponse2<UserRelationModel>> handler = new HttpCallback<HttpResponse2<UserRelationModel>>() {

            @Override
            public void onSuccess(HttpResponse2<UserRelationModel> response) {
                UserRelationModel model = response.getResultEntity();

                if (model == null) {
                    return;
                }
                // Only an existing cache entry is changed, in place, to following. When nothing is
                // cached, no entry is created, so a later getUserRelation or getRoomRelations
                // still fetches it from the server.
                String key = getUserRelationCacheKey(room_id);
                UserRelationModel modelCache = mUserRelationCache.get(key);
                if (modelCache != null) {
                    modelCache.relation = "following";
                }
                if (outHandler != null) {
                    outHandler.onRelationLoaded(model);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (outHandler != null) {
                    outHandler.onRelationError(code, msg);
                }
                // A blank server message falls back to a fixed default toast text; otherwise the
                // server's own message is shown.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("收藏失败");
                } else {
                    ToastUtils.show(msg);
                }
            }
        };

        FollowRoomRelationParam param = new FollowRoomRelationParam();
        param.id = String.valueOf(room_id);
        Observable<HttpResponse2<UserRelationModel>> observable = HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, new HttpResponse2<UserRelationModel>(UserRelationModel.class),
                        handler, (byte) 0);

        // The error action is empty and subscribe() gets no observer, so results are reported only
        // through handler.
        observable.doOnError(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                    }
                })
                .subscribe();
    }

    /**
     * 取消关注房间
     */
    public static void unFollowRoomRelation(final UserRelationListener outHandler, final int room_id) {
        HttpCallback<HttpResponse2<UserRelationModel>> handler = new HttpCallback<HttpResponse2<UserRelationModel>>() {
            @Override
            public void onSuccess(HttpResponse2<UserRelationModel> response) {
                UserRelationModel model = response.getResultEntity();

                if (model == null) {
                    return;
                }

                // The entry is cleared before the listener is called, so a getUserRelation made
                // from inside onRelationLoaded finds no cached value and goes to the server.
                RelationApi.clearUserRelationCache(room_id);

                if (outHandler != null) {
                    outHandler.onRelationLoaded(model);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (outHandler != null) {
                    outHandler.onRelationError(code, msg);
                }

                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("取消收藏失败");
                } else {
                    ToastUtils.show(msg);
                }
            }
        };
        UnFollowRoomRelationParam param = new UnFollowRoomRelationParam();
        param.id = String.valueOf(room_id);
        Observable<HttpResponse2<UserRelationModel>> observable = HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, new HttpResponse2<UserRelationModel>(UserRelationModel.class),
                        handler, (byte) 0);

        observable.doOnError(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                    }
                })
                .subscribe(new DefaultSubscriber("unfollowUser error"));
    }

    /**
     * 获取房间关注状态
     */
    public static void getRoomRelations(final UserRelationListener outHandler, final int room_id) {
        final String key = getUserRelationCacheKey(room_id);
        final UserRelationModel modelCache = mUserRelationCache.get(key);
        if (modelCache != null) {
            outHandler.onRelationLoaded(modelCache);
        }

        HttpCallback<HttpResponse2<RoomRelationModel>> handler = new HttpCallback<HttpResponse2<RoomRelationModel>>() {

            @Override
            public void onSuccess(HttpResponse2<RoomRelationModel> response) {
                RoomRelationModel model = response.getResultEntity();

                if (model == null || CollectionUtils.isEmpty(model.relation)) {
                    return;
                }

                // Only the first list item is read, since a single id was sent. An empty list or a
                // null first item ends without any callback.
                RoomRelationModel.RoomRelationInfo info = model.relation.get(0);

                if (info == null) {
                    return;
                }

                UserRelationModel relationModel = new UserRelationModel();
                // A cached model is reused and mutated, so its other fields survive and only
                // relation changes; with no cache, a new model carries just the relation string.
                // Because that same object is already in the map, the put below re-stores it.
                if (null != modelCache) {
                    relationModel = modelCache;
                }
                relationModel.relation = info.relation;
                if (null != outHandler) {
                    outHandler.onRelationLoaded(relationModel);
                }

                mUserRelationCache.put(key, relationModel);
            }

            @Override
            public void onFail(int code, String msg) {
                if (outHandler != null) {
                    outHandler.onRelationError(code, msg);
                }
            }
        };

        RoomRelationsParam param = new RoomRelationsParam();
        // The one room id goes into the ids field as a decimal string.
        param.ids = String.valueOf(room_id);
        Observable<HttpResponse2<RoomRelationModel>> observable = HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, new HttpResponse2<RoomRelationModel>(RoomRelationModel.class),
                        handler, (byte) 0);
        observable.doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {

            }
        }).subscribe();
    }

    /**
     * 用户关系
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_RELATION")
    private static class GetUserRelationParam extends ParamEntity {
        public String id;
    }

    /**
     * 互关
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_MUTUAL")
    private static class UserRelationMutualRequestParams extends ParamEntity {
        public int start;
        public int count;
        public int id;
    }

    /**
     * 粉丝
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_FANS")
    private static class UserFansRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }


    /**
     * 关注房间
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_ROOM_RELATION_FOLLOW")
    private static class FollowRoomRelationParam extends ParamEntity {
        /**
         * 关注房间信息
         */
        public String id;
    }

    /**
     * 取消关注房间
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_ROOM_RELATION_UNFOLLOW")
    private static class UnFollowRoomRelationParam extends ParamEntity {
        /**
         * 取消关注房间
         */
        public String id;
    }

    /**
     * 房间关注状态
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_ROOM_RELATION_RELATIONS")
    private static class RoomRelationsParam extends ParamEntity {
        /**
         * 查询关注房间信息
         */
        public String ids;

    }

    /**
     * 用户关系
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_RELATION")
    private static class RequestUserRelationParams extends ParamEntity {
        public String id;
    }

    /**
     * 关系数量
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_NUMRELATIONS")
    private static class RelationNumReqParam extends ParamEntity {
        public int id;
    }


}
