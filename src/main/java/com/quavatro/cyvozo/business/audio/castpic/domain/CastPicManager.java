/*
 * A process-wide singleton that shares a picture into an audio live room and keeps the room's
 * current image id and URL. init stores the view callback and the room's LiveModel and creates the
 * subscription group. castPic, getCastPic and reportImage all add to that group, so init must run
 * before them. castPic hashes the local file, builds an image id, and asks the server for upload
 * authorization. The auth callback either uploads the file or broadcasts the image the server
 * already holds, and ImageUploadCallback comes back through publishImage to broadcast the uploaded
 * URL as a room event.
 */
package com.quavatro.cyvozo.business.audio.castpic.domain;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.castpic.domain.checksum.FileHasher;
import com.quavatro.cyvozo.business.audio.castpic.domain.upload.ImageUploadCallback;
import com.quavatro.cyvozo.business.audio.castpic.domain.entity.CastImageModel;
import com.quavatro.cyvozo.business.audio.castpic.domain.entity.CastPicListModel;
import com.quavatro.cyvozo.business.audio.castpic.domain.entity.UploadAuthResultModel;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.CastPicCallback;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicIndexHolder;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CastPicManager {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM runs that class
     * initialization once even when several threads call it.
     */
    private static class SingletonHolder {
        private static final CastPicManager INSTANCE = new CastPicManager();
    }

    public static CastPicManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Nullable view callback; clearView sets it to null, which is why every network callback
     * checks it before use.
     */
    private CastPicCallback view;
    private LiveModel liveModel;
    /**
     * Shared current image state, overwritten by castPic (id), publishImage and setImageUrl (URL)
     * and the image-list response (both). Reporting, saving, cancel-print and retry read it.
     */
    private String imageId, imageUrl;
    /**
     * Kept so the auth callback and retryCastPic type 0 can reach the local file after castPic
     * returns.
     */
    private String imagePath;

    private ImageUploadCallback uploadCallback;
    /**
     * Null until init runs, so the methods that add subscriptions depend on init having been
     * called.
     */
    private CompositeSubscription subscriptions;

    /**
     * One ImageUploadCallback is created for the singleton's lifetime and reused for every upload.
     */
    private CastPicManager() {
        uploadCallback = new ImageUploadCallback(this);
    }

    /**
     * Each call replaces the view, the room and the subscription group reference.
     */
    public void init(CastPicCallback view, LiveModel liveModel) {
        this.view = view;
        this.liveModel = liveModel;
        this.subscriptions = new CompositeSubscription();
    }

    public String getLiveId() {
        if (liveModel == null) {
            return "";
        }
        return liveModel.id;
    }

    /**
     * Returns the creator id as text, e.g. creator.id 1234 gives "1234". It returns "" when the
     * room or its creator is missing.
     */
    public String getCreatorId() {
        if (liveModel == null) {
            return "";
        }
        return liveModel.creator != null ? String.valueOf(liveModel.creator.id) : "";
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Called by ImageUploadCallback after a successful upload. The imageId set earlier by castPic
     * is kept, so the event pairs that id with the server's new URL.
     */
    public void publishImage(String url) {
        this.imageUrl = url;
        sendUploadImageEvent(getLiveId(), imageId, imageUrl);
    }

    /**
     * Posts card index 0 on the EventBus, the state the upload-failure path returns the card to.
     */
    public void resetCastCard() {
        postCardStatusEvent(0);
    }

    /**
     * Builds a LIVE_REPORT request with source fixed to "audiolive", and sends its response to
     * reportSubscriber.
     */
    public Observable<HttpResponse2<BaseModel>> reportCast(String liveid, String creator, String reason, String url, String imageid) {
        CastPicReportReq req = new CastPicReportReq();
        req.id = liveid;
        req.uid = creator;
        req.reason = reason;
        req.imageurl = url;
        req.source = "audiolive";
        req.imageid = imageid;
        return HttpRequester.requestPost(req, new HttpResponse2(BaseModel.class), reportSubscriber, (byte) 0);
    }

    /**
     * Shows the success toast when the response carries dm_error 0. Other results and failures
     * produce no feedback.
     */
    private HttpCallback<HttpResponse2<BaseModel>> reportSubscriber = new HttpCallback<HttpResponse2<BaseModel>>() {

        @Override
        public void onSuccess(HttpResponse2<BaseModel> model) {
            BaseModel data = model.getResultEntity();
            if (data != null && data.dm_error == 0) {
                ToastUtils.show(AppContext.getString(R.string.userhome_report_success));
            }
        }

        @Override
        public void onFail(int status, String error) {

        }
    };

    /**
     * Reads liveModel directly instead of through getLiveId, so it needs init with a non-null
     * LiveModel. It reports the image currently held in imageUrl and imageId with the localized
     * reason text.
     */
    public void reportImage() {
        String creator = liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id);
        Subscription subscription = reportCast(liveModel.id, creator, AppContext.getString(
            R.string.audio_cast_pic_report_reason), imageUrl, getImageId()).subscribe();
        subscriptions.add(subscription);
    }

    /**
     * Returns without saving when no ImageCache service is registered. Otherwise it hands the
     * current imageUrl to the asynchronous save.
     */
    public void saveImageUrl() {
        ImageCache imageCache = ServiceLocator.getInstance().getService(ImageCache.class);
        if (imageCache == null) {
            return;
        }
        AppUtils2.saveImageAsync(imageUrl);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_REPORT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CastPicReportReq extends ParamEntity {
        String id;
        String uid;
        String reason;
        String imageurl;
        String source;
        String imageid;
    }

    /**
     * userid is filled from the logged-in user's uid obtained from LoginService, and the response
     * is handled by uploadAuthSubscriber.
     */
    private Observable<HttpResponse2<UploadAuthResultModel>> requestUploadAuth(String liveid, String resid, String restype, String source, String uid) {
        UploadAuthParam param = new UploadAuthParam();
        param.liveid = liveid;
        param.resid = resid;
        param.restype = restype;
        param.source = source;
        param.userid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        return HttpRequester.requestGet(param, new HttpResponse2(UploadAuthResultModel.class), uploadAuthSubscriber, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_UPLOAD_AUTH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UploadAuthParam extends ParamEntity {
        public String liveid;
        public String resid;
        public String restype;
        public String source;
        public String userid;
    }

    private HttpCallback<HttpResponse2<UploadAuthResultModel>> uploadAuthSubscriber = new HttpCallback<HttpResponse2<UploadAuthResultModel>>() {

        @Override
        public void onSuccess(HttpResponse2<UploadAuthResultModel> model) {
            handleAuthResponse(model);
        }

        @Override
        public void onFail(int status, String error) {
        }

        // Ignores a missing body or non-zero dm_error. On a valid answer it resets the view's cast
        // state before acting on data.find. With find 0 it uploads the stored local file to the
        // returned upload_url. With find 1 the server already has the file, so it broadcasts the
        // server's resid and url without uploading and without changing imageId or imageUrl. Other
        // find values stop after the reset.
        protected void handleAuthResponse(HttpResponse2<UploadAuthResultModel> model) {
            UploadAuthResultModel data = model.getResultEntity();
            if (data == null || data.dm_error != 0) {
                return;
            }
            if (view != null) {
                view.onCastReset();
            }
            if (data.find == 0) {
                uploadImage(imagePath, data.upload_url);
                onUploadComplete();
            } else if (data.find == 1) {
                sendUploadImageEvent(getLiveId(), data.resid, data.url);
            }
        }
    };

    /**
     * Fetches the room's image list and routes the response to castPicListSubscriber.
     */
    private Observable<HttpResponse2<CastPicListModel>> requestCastPicList(String liveid) {
        GetCastPicListParam param = new GetCastPicListParam();
        param.liveid = liveid;
        return HttpRequester.requestGet(param, new HttpResponse2(CastPicListModel.class), castPicListSubscriber, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_PRINT_IMAGE_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetCastPicListParam extends ParamEntity {
        public String liveid;
    }

    //获取图片列表
    private HttpCallback<HttpResponse2<CastPicListModel>> castPicListSubscriber = new HttpCallback<HttpResponse2<CastPicListModel>>() {

        @Override
        public void onSuccess(HttpResponse2<CastPicListModel> model) {
            handleCastPicListResponse(model);
        }

        @Override
        public void onFail(int status, String error) {
            // A network failure tells the view the list could not be loaded.
            if (view != null) {
                view.getCastlistFailed();
            }
        }

        protected void handleCastPicListResponse(HttpResponse2<CastPicListModel> model) {
            CastPicListModel data = model.getResultEntity();
            // A null body or non-zero dm_error returns without notifying the view, unlike the
            // empty-list case below.
            if (data == null || data.dm_error != 0) {
                return;
            }
            ArrayList<CastImageModel> models = data.image_list;
            if (CollectionUtils.isEmpty(models)) {
                if (view != null) {
                    view.getCastlistFailed();
                }
                return;
            }
            // Each entry is shown in order and overwrites the shared fields, so afterwards they
            // hold the last entry. For example, a list [a, b] shows a then b and leaves imageId =
            // b.imageid.
            for (CastImageModel imageModel : models) {
                if (view != null) {
                    view.showCastImage(imageModel.url);
                }
                imageId = imageModel.imageid;
                imageUrl = imageModel.url;
            }
        }
    };

    /**
     * The view gets the local path before any hashing or server check. A hashing exception leaves
     * sha1 as "", which makes imageId just the uid plus "_". The empty-path check comes after the
     * view callback, so an empty path still reaches the view but sets no id and sends no request.
     */
    public void castPic(String filePath, String restype, String source) {
        this.imagePath = filePath;
        if (view != null) {
            view.onCastSucceeded(imagePath);
        }
        String sha1 = "";
        try {
            sha1 = FileHasher.computeSha1(filePath);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The image id is the login uid, an underscore and the file's SHA-1, e.g. uid 42 gives
        // "42_" followed by the hex digest.
        this.imageId = ServiceLocator.getInstance().getService(LoginService.class).getUid() + "_" + sha1;
        //查看图片在服务器上是否存在
        if (liveModel != null && liveModel.creator != null) {
            Subscription subscription = requestUploadAuth(liveModel.id, imageId, restype, source, String.valueOf(liveModel.creator.id)).subscribe(new DefaultSubscriber("CastPicManager.castPic() error"));
            subscriptions.add((subscription));
        }
    }

    /**
     * Requires init first, because the subscription is added to the group created there.
     */
    public void getCastPic(String liveid) {
        Subscription subscription = requestCastPicList(liveid).subscribe(new DefaultSubscriber("CastPicManager.getCastPic() error"));
        subscriptions.add((subscription));
    }

    private FileUploadDispatcher.ProgressListener progressListener = new FileUploadDispatcher.ProgressListener() {

        @Override
        public void publishProgress(int percent) {

        }
    };

    /**
     * Sets this listener on the shared dispatcher instance, then dispatches the file. The result
     * arrives in the manager's single ImageUploadCallback.
     */
    public void uploadImage(String fromPath, String url) {
        FileUploadDispatcher.getInstance().setProgressListener(progressListener);
        FileUploadDispatcher.getInstance().dispatch(uploadCallback, url, fromPath);
    }

    /**
     * The "b" entry carries the action "c.audio_upload_image". A JSONException is only printed,
     * and the event is still sent with whatever keys were added. All three send methods use room
     * event type AUDIO_CAST_PIC and differ only in that action and where their values come from.
     */
    private void sendUploadImageEvent(String liveId, String imageId, String url) {
        JSONObject event = new JSONObject();
        try {
            event.put("b", AppUtils2.buildEventJson("", "c.audio_upload_image"));
            event.put("liveid", liveId);
            event.put("url", url);
            event.put("imageid", imageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.AUDIO_CAST_PIC, event);
    }

    /**
     * Uses the action "c.audio_print_image" with the caller's values rather than the stored state.
     */
    public void sendPrintImageEvent(String liveId, String imageId, String url) {
        JSONObject event = new JSONObject();
        try {
            event.put("b", AppUtils2.buildEventJson("", "c.audio_print_image"));
            event.put("liveid", liveId);
            event.put("url", url);
            event.put("imageid", imageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.AUDIO_CAST_PIC, event);
    }

    /**
     * Uses the action "c.audio_cancle_print" and the stored room id, URL and image id, so
     * liveModel must be non-null.
     */
    public void sendCancelPrintEvent() {
        JSONObject event = new JSONObject();
        try {
            event.put("b", AppUtils2.buildEventJson("", "c.audio_cancle_print"));
            event.put("liveid", liveModel.id);
            event.put("url", imageUrl);
            event.put("imageid", imageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.AUDIO_CAST_PIC, event);
    }

    /**
     * Subscribers on the default EventBus receive the index wrapped in a CastPicIndexHolder.
     */
    public void postCardStatusEvent(int index) {
        CastPicIndexHolder holder = new CastPicIndexHolder();
        holder.index = index;
        EventBus.getDefault().post(holder);
    }

    /**
     * Type 0 reruns the whole flow from the stored imagePath with restype "image" and source
     * "audiolive". Any other type rebroadcasts the stored id and URL without uploading, and does
     * nothing when no room is set.
     */
    public void retryCastPic(int type) {
        if (type == 0) {
            castPic(imagePath, "image", "audiolive");
        } else {
            if (liveModel != null) {
                sendUploadImageEvent(liveModel.id, imageId, imageUrl);
            }
        }
    }

    public void onUploadComplete() {

    }

    /**
     * After this, pending network callbacks skip all view calls until init supplies a new view.
     */
    public void clearView() {
        if (view != null) {
            view = null;
        }
    }
}
