/*
 * Builds request parameter objects for two share endpoints and hands each to
 * HttpRequester.requestGet, returning the resulting Observable to the caller. requestShareAddr
 * fills its parameters from a LiveModel and the current user, using nickOrDefault to replace empty
 * nicknames with a default name plus an id. sendFeed copies its many arguments into the parameter
 * object, parses the content JSON string, and attaches the last known location. The RequestSpec
 * annotation on each nested parameter class ties it to a URL builder and a URL key.
 */
package com.quavatro.cyvozo.sharecomponent.business.record.net;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.commonui.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedConstants;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.sharecomponent.newshare.entity.SendFeedResultEntity;
import com.quavatro.cyvozo.sharecomponent.newshare.entity.ShareResultModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import rx.Observable;

/**
 * 分享组件接口请求管理类
 * 1.分享短地址请求
 * 2.发送Feed流分享请求
 */
public class ShareNetManager {

    /**
     * 获取分享短地址
     *
     * @param share_addr 分享出去的链接
     * @param screen_addr 分享出去的截图网址
     */
    public static Observable<HttpResponse<ShareResultModel>> requestShareAddr(String share_addr, int type,
                                                                                String screen_addr, LiveModel liveModel) {
        // liveModel and liveModel.creator are dereferenced without checks, so callers must pass a
        // live with a creator set.
        ReqShareAddrParam param = new ReqShareAddrParam();
        param.share_addr = share_addr;
        param.type = type;
        param.screen_addr = screen_addr;
        param.liveid = liveModel.id;
        param.creator = liveModel.creator.id;
        // With no current user, user_name is left unset and the request goes out without the
        // sharer's name.
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (user != null) {
            // The fallback uses the logged-in uid from LoginService, not an id on the UserModel,
            // so a user with an empty nick gets the default name followed by that uid.
            param.user_name = nickOrDefault(user.nick, ServiceLocator
                    .getInstance().getService(LoginService.class).getUid());
        }
        // The host name falls back the same way but uses the creator's own id, e.g. creator 1234
        // with an empty nick becomes the default name followed by "1234".
        param.creator_name = nickOrDefault(liveModel.creator.nick, liveModel.creator.id);
        param.topic = liveModel.name;

        // No callback is passed here, so the caller sees the result only by subscribing to the
        // returned Observable.
        return HttpRequester.requestGet(param, new HttpResponse(ShareResultModel.class), null, (byte) 0);
    }

    /**
     * 发送Feed流分享
     */
    public static Observable<HttpResponse<SendFeedResultEntity>> sendFeed(String content, int group, String receivers,
            String live_id, int type, String md5, String title, int duration, String flag, String topic_id,
            String desc, String raw_md5, String reverse, String color, HttpCallback<HttpResponse<SendFeedResultEntity>> callback,
            String policy, String upload_dpi, String original_dpi, String origin_uid) {

        // getLastLocation() is called four times; each field comes from a separate call, so a location
        // update between calls could mix values from two fixes.
        String cityCode = LocationManager.getInstance().getLastLocation().cityCode;
        String adCode = LocationManager.getInstance().getLastLocation().adCode;
        String latitude = LocationManager.getInstance().getLastLocation().latitude;
        String longitude = LocationManager.getInstance().getLastLocation().longitude;

        ReqSendFeedParam reqSendFeedParam = new ReqSendFeedParam();
        // content arrives as a JSON string and is sent as a parsed ContentObj rather than as raw
        // text.
        reqSendFeedParam.content = JsonUtils.fromJson(content, FeedConstants.ContentObj.class);
        reqSendFeedParam.group = group;
        reqSendFeedParam.receivers = receivers;
        reqSendFeedParam.latitude = latitude;
        reqSendFeedParam.longitude = longitude;
        reqSendFeedParam.city_code = cityCode;
        reqSendFeedParam.ad_code = adCode;
        reqSendFeedParam.live_id = live_id;
        reqSendFeedParam.type = type;
        reqSendFeedParam.md5 = md5;
        reqSendFeedParam.title = title;
        reqSendFeedParam.duration = duration;
        reqSendFeedParam.flag = flag;
        reqSendFeedParam.topic_id = topic_id;
        reqSendFeedParam.desc = desc;
        reqSendFeedParam.raw_md5 = raw_md5;
        reqSendFeedParam.reverse = reverse;
        reqSendFeedParam.color = color;
        reqSendFeedParam.policy = policy;
        reqSendFeedParam.upload_dpi = upload_dpi;
        reqSendFeedParam.original_dpi = original_dpi;
        reqSendFeedParam.origin_uid = origin_uid;
        // Unlike requestShareAddr, this call also passes the caller's callback along with
        // returning the Observable.
        return HttpRequester.requestGet(reqSendFeedParam, new HttpResponse(SendFeedResultEntity.class), callback, (byte) 0);
    }

    /**
     * Returns the trimmed nick when it is non-empty, e.g. "  Ann " gives "Ann". For a null or
     * empty nick it returns the localized default name with the uid appended.
     */
    private static String nickOrDefault(String nick, int uid) {
        if (StringUtils.isEmpty(nick)) {
            return AppContext.getString(R.string.default_nick_name) + uid;
        } else {
            return nick.trim();
        }
    }

    /**
     * Maps to the LIVE_SHARE_ADDR key. requestShareAddr never sets topic_id, topic_name or feedid,
     * so they keep their defaults of 0 and null.
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "LIVE_SHARE_ADDR")
    static class ReqShareAddrParam extends ParamEntity {
        public String share_addr;//分享出去的链接
        public String topic;  //话题名称
        /**
         * Passed through unchanged from the caller's type argument.
         */
        public int type;		 //SHARE_TYPE
        public int topic_id;          //话题ID
        public String topic_name;    //话题名称
        public String liveid;         //直播ID
        public long feedid;         //FEED流的id
        public String user_name; 	// 分享者昵称
        /**
         * Holds the creator's numeric id, the same value nickOrDefault receives as the
         * creator-name fallback.
         */
        public int creator;			// 主播id
        public String creator_name;	// 主播昵称
        /**
         * 分享的截图生成短地址
         */
        public String screen_addr;
    }

    /**
     * Maps to the SEND_FEED key. The fields have no access modifier and are filled only by
     * sendFeed.
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "SEND_FEED")
    private static class ReqSendFeedParam extends ParamEntity {
        String live_id;
        FeedConstants.ContentObj content; //分享内容
        String raw_md5;                   //原视频文件md5值
        String flag;
        String md5;
        int type;                         //视频类型
        String reverse;                   //是否反转
        String color;                     // 是否彩色
        String title;                     //分享视频的标题
        int duration;                     //视频的长度
        int group;                        //分享到的Feed流的分组编号；
        String topic_id;                  //分享到话题的ID；
        String desc;                      //分享到Feed流的描述文本
        String receivers;                 //指定用户id(列表)
        /**
         * Latitude and longitude are kept as strings, exactly as the LocationManager's last
         * location provides them.
         */
        String latitude; //纬度
        String longitude;//经度
        String city_code; //城市编码
        String ad_code; //区县级别编码
        String policy;
        // 上传视频的宽高
        String upload_dpi;
        // 原始视频的宽高
        String original_dpi;
        // 原创作者ID
        String origin_uid;
    }
}
