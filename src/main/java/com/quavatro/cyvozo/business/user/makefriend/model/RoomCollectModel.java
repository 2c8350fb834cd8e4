/*
 * Builds the data for a room list screen made of two sections: the user's own room and the rooms
 * they have collected. Each section is turned into typed ItemData rows: 1 and 2 for the own-room
 * title and status rows, 3 for the collect title, and 5 for an empty placeholder.
 * loadMyRoomAndCollectList zips both sections into one RoomInfoDetail whose holder list is the
 * flat row list, with own-room rows first. loadCollectLives reuses the collect request, joins the
 * live ids of collected rooms and fetches their live models. The request methods fill annotated
 * ParamEntity subclasses whose RequestSpec selects the endpoint.
 */
package com.quavatro.cyvozo.business.user.makefriend.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.user.makefriend.entity.RoomCreateSwitchModel;
import com.quavatro.cyvozo.business.user.makefriend.entity.RoomInfoDetail;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.legacy.business.api.entity.prelive.RoomStatusResult;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.inke.base.track.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 房间收藏列表
 */
public class RoomCollectModel {

  @ApiAnnotations.RequestSpec(urlKey = "USER_ROOM_RELATION_FOLLOWINGS", urlBuilder = InkeDefaultURLBuilder.class, flag = true)
  public static class RoomCollectListParam extends ParamEntity {
    /**
     * Copied from requestCollectList's arguments; this request sends uid, unlike the fans request.
     */
    public int uid;
    public int count;
    public int start;
    public int id;
  }

  @ApiAnnotations.RequestSpec(urlKey = "USER_ROOM_RELATION_FANS", urlBuilder = InkeDefaultURLBuilder.class)
  private static class RoomFansRequestParam extends ParamEntity {
    /**
     * Fans request parameters carry no uid, only the room id and paging values.
     */
    public int id;
    public int count;
    public int start;
  }

  // 合并我的房间和收藏列表
  public static Observable<RoomInfoDetail> loadMyRoomAndCollectList(int uid, int id, int start, int count) {
    // zip emits only after both sources emit; when the collect result is null, a fresh detail is
    // created so the own-room rows still reach the caller.
    return Observable.zip(loadMyRoomSection(uid), loadCollectList(uid, id, start, count), (sections, detail) -> {
      if (detail == null) {
        detail = new RoomInfoDetail();
      }
      List<ItemData> datas = new ArrayList<>();
      if (!ListUtils.isEmpty(sections)) {
        datas.addAll(sections);
      }
      if (detail.getInKeHolderModelList() != null) {
        datas.addAll(detail.getInKeHolderModelList());
      }
      detail.setInKeHolderModelList(datas);
      return detail;
    });
  }

  public static Observable<List<ItemData>> loadMyRoomSection(final int uid) {
    Observable<HttpResponse2<RoomCreateSwitchModel>> createObs = LiveNetManager.getPartySwitch(uid);
    Observable<List<ItemData>> roomStatus = loadMyRoomStatus();
    return Observable.zip(createObs, roomStatus, (switchModel, datas) -> {
      List<ItemData> sections = new ArrayList<>();
      // A missing switch response or entity counts as true, so the section is shown; an explicit
      // false hides it even when status rows exist.
      boolean isShow = switchModel != null && switchModel.getResultEntity() != null ? switchModel
          .getResultEntity().result : true; // 默认显示
      if (ListUtils.isEmpty(datas) || !isShow) {
        return sections;
      }
      sections.addAll(datas);
      return sections;
    });
  }

  public static Observable<List<ItemData>> loadMyRoomStatus() {
    return LiveNetManager.requestRoomStatus(null).map(response -> {
      if (response == null || !response.isSuccess()) {
        return null;
      }
      // Capacity 2 is only an initial size: one type-1 title row, then one type-2 row per live
      // status entry.
      List<ItemData> sections = new ArrayList<>(2);
      RoomStatusResult roomStatusResult = response.getResultEntity();
      sections.add(new ItemData(1, AppContext.getString(R.string.my_room)));
      if (roomStatusResult.live != null) {
        for (RoomStatusResult.RoomStatusInfo info : roomStatusResult.live) {
          sections.add(new ItemData(2, info));
        }
      }
        return sections;
    });
  }

  public static Observable<RoomInfoDetail> loadCollectList(int uid, int id, int start, int count) {
    return requestCollectList(uid, id, start, count).map(response -> {
      if (response == null || !response.isSuccess()) {
        return null;
      }
      final List<ItemData> sections = new ArrayList<>();
      // The type-3 title row is always first; on success the section has at least two rows, e.g.
      // zero rooms gives [title, type-5 empty row].
      sections.add(new ItemData(3, AppContext.getString(R.string.my_room_collect)));
      final RoomInfoDetail data = response.getResultEntity();
      if (!ListUtils.isEmpty(data.transformData())) {
        sections.addAll(data.transformData());
      } else {
          sections.add(new ItemData(5, ""));
      }
      // Replaces the holder list with the titled rows so loadMyRoomAndCollectList can append it
      // after the own-room rows.
      data.setInKeHolderModelList(sections);
      return data;
    });
  }

  public static Observable<ArrayList<LiveModel>> loadCollectLives(int uid, int id, int start, int count) {
    return requestCollectList(uid, id, start, count).flatMap(response -> {
      if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
        return null;
      }
      final RoomInfoDetail roomInfoDetail = response.getResultEntity();
      if (ListUtils.isEmpty(roomInfoDetail.rooms)) {
        return null;
      }
      // Joins non-empty liveids, skipping "0", with a trailing comma that substring then removes:
      // liveids "12", "0", "34" give "12,34," and then "12,34".
      final StringBuilder sb = new StringBuilder();
      for (RoomInfo roomItem : roomInfoDetail.rooms) {
        if (TextUtils.isEmpty(roomItem.liveid) || TextUtils.equals(roomItem.liveid, "0")) {
          continue;
        }
        sb.append(roomItem.liveid).append(",");
      }
      String ids = sb.toString();
      if (ids.isEmpty()) {
        return null;
      }
      return Observable.just(ids.substring(0, ids.lastIndexOf(",")));
    }).flatMap(ids -> LiveNetManager.requestLiveInfos(ids)).map(response -> {
      if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
        return null;
      }
      return response.getResultEntity().lives;
    });
  }

  public static Observable<HttpResponse2<RoomInfoDetail>> requestCollectList(int uid, int id, int start, int count) {
    final RoomCollectListParam param = new RoomCollectListParam();
    param.uid = uid;
    param.count = count;
    param.id = id;
    param.start = start;
    // No callback is passed, so the caller gets the response only through the returned Observable.
    return HttpRequester.requestGet(param, new HttpResponse2(RoomInfoDetail.class), null, (byte) 0);
  }

  public static Observable<HttpResponse2<RoomInfoDetail>> requestFans(HttpCallback<HttpResponse2<RoomInfoDetail>> callback, int id, int start, int count) {
    RoomFansRequestParam param = new RoomFansRequestParam();
    param.count = count;
    param.start = start;
    param.id = id;
    // Unlike requestCollectList, this forwards the caller's callback along with returning the
    // Observable.
    return HttpRequester.requestGet(param, new HttpResponse2(RoomInfoDetail.class), callback, (byte) 0);
  }
}
