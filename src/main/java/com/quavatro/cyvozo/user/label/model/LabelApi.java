/*
 * Builds the label HTTP requests and returns RxJava Observables of their responses. Each request
 * fills one of the nested parameter classes and passes it to HttpRequester as a GET or a POST. The
 * parameter class's RequestSpec annotation carries the URL key and the builder. The package-level
 * load and tag methods are reached through the shared singleton and pass a null callback, so
 * callers get results only by subscribing to the returned Observable. fetchRoomLabels is public
 * and static, and narrows its response down to an iterator of labels.
 */
package com.quavatro.cyvozo.user.label.model;

import com.quavatro.cyvozo.business.user.account.model.entity.CreatorRoomLabelModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.label.model.entity.LabelResultModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

/**
 * 标签请求API总接口
 */

public class LabelApi {
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static final LabelApi instance = new LabelApi();

    private LabelApi() {
    }

    public static LabelApi getInstance() {
        return instance;
    }

    /**
     * Queries a host's whole label set as a GET, sending the gender and the viewing user along
     * with the host id.
     */
    private static Observable<HttpResponse<LabelResultModel>> fetchWholeLabels(int host_uid, int gender, int viewer_uid, HttpCallback<HttpResponse<LabelResultModel>> callback) {
        ReqWholeLabelParam param = new ReqWholeLabelParam();
        param.host_uid = host_uid;
        param.gender = gender;
        param.viewer_uid = viewer_uid;
        return HttpRequester.requestGet(param, new HttpResponse(LabelResultModel.class), callback, (byte) 0);
    }

    /**
     * Sends the viewer's chosen label keys for a host in one live session as a POST, and parses
     * the response as a plain BaseModel.
     */
    private static Observable<HttpResponse<BaseModel>> requestTagLabel(int viewer_uid, int host_uid, String live_id, int[] label_list, HttpCallback<HttpResponse<BaseModel>> callback) {
        ReqTaggingLabelParam param = new ReqTaggingLabelParam();
        param.viewer_uid = viewer_uid;
        param.host_uid = host_uid;
        param.label_list = label_list;
        param.live_id = live_id;
        return HttpRequester.requestPost(param, new HttpResponse(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Queries one host's own labels, sending only the host id.
     */
    private static Observable<HttpResponse<LabelResultModel>> requestUserLabels(int host_uid, HttpCallback<HttpResponse<LabelResultModel>> callback) {
        ReqUserLabelParam param = new ReqUserLabelParam();
        param.host_uid = host_uid;
        return HttpRequester.requestGet(param, new HttpResponse(LabelResultModel.class), callback, (byte) 1);
    }


    /**
     * Asks for one target user's labels in a room, wrapping the single toUid in a one-element list
     * because the request field is a list. When a response has no label data the filter drops it,
     * so the Observable completes without emitting instead of failing. Otherwise it emits one
     * iterator over the labels of the first data entry only.
     */
    public static Observable<Iterator<CreatorRoomLabelModel.InnerData.Label>> fetchRoomLabels(String live_id, int uid, int toUid, String source) {
        LablesReqParam param = new LablesReqParam();
        param.live_id = live_id;
        param.uid = uid;
        param.to_uids = Arrays.asList(toUid);
        param.source = source;
        return HttpRequester.requestPost(param, new HttpResponse(CreatorRoomLabelModel.class), null, (byte) 0)
                .filter(response -> hasLabelData(response))
                .map(response -> extractLabels(response));
    }

    /**
     * Returns true only when the result entity, its data list, the first entry and that entry's
     * label list are all present and the data list is non-empty. The checks run in this order so
     * that each cast and get is reached only after the link before it is known to be there.
     */
    private static Boolean hasLabelData(HttpResponse response) {
        return response.getResultEntity() != null
                && ((CreatorRoomLabelModel) response.getResultEntity()).data != null
                && !((CreatorRoomLabelModel) response.getResultEntity()).data.isEmpty()
                && ((CreatorRoomLabelModel) response.getResultEntity()).data.get(0) != null
                && ((CreatorRoomLabelModel) response.getResultEntity()).data.get(0).label != null;
    }

    /**
     * Runs only after hasLabelData has passed, so every link in this chain is already known to be
     * non-null.
     */
    private static Iterator extractLabels(HttpResponse response) {
        return ((CreatorRoomLabelModel) response.getResultEntity()).data.get(0).label.iterator();
    }


    /* ---------------------------------------------------------------------------------------------*/
    /* -------------------------------------------- 参数实体  ------------------------------------------*/
    /* ---------------------------------------------------------------------------------------------*/

    /**
     * 查询全部Label 参数
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_FETCH_LABELS", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqWholeLabelParam extends ParamEntity {
        public int host_uid;
        public int gender;
        public int viewer_uid;
    }

    /**
     * 查询主播 自己的label 参数
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_TOP_LABELS", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqUserLabelParam extends ParamEntity {
        public int host_uid;
    }

    /**
     * 给主播标记Label
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_TAG_LABEL", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqTaggingLabelParam extends ParamEntity {
        public int host_uid;            // 主播id
        public int viewer_uid;          // 标签观众的id
        public int[] label_list;        // 标签列表 label_key
        public String live_id;          // liveID
    }

    /**
     * Private because only fetchRoomLabels builds it, and to_uids is a list even though a single
     * id is sent.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_LIVE_USER_LABELS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LablesReqParam extends ParamEntity {
        public String live_id;
        public int uid;
        public List<Integer> to_uids;
        public String source;
    }

    /* ---------------------------------------------------------------------------------------------*/
    /* ------------------------------------------- 可供调用方法 -----------------------------------------*/
    /* ---------------------------------------------------------------------------------------------*/
    Observable<HttpResponse<LabelResultModel>> loadWholeLabels(int host_uid, int gender, int viewer_uid) {
        // Package-private so that callers in this package, such as LabelRequestHelper, reach it,
        // and the null callback leaves delivery to the Observable.
        return fetchWholeLabels(host_uid, gender, viewer_uid, null);
    }

    /**
     * Follows the same pattern as loadWholeLabels, forwarding to the tagging POST with no
     * callback.
     */
    Observable<HttpResponse<BaseModel>> tagLabel(int viewer_uid, int host_uid, String live_id, int[] labels) {
        return requestTagLabel(viewer_uid, host_uid, live_id, labels, null);
    }

    Observable<HttpResponse<LabelResultModel>> loadUserLabels(int host_uid) {
        return requestUserLabels(host_uid, null);
    }
}
