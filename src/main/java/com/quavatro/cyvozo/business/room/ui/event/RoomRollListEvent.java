/*
 * Parses a JSON object's "data" array into a list of RoomRollMsgEvent, one per element and in
 * array order. For each element the constructor fills the optional ptr and show_time objects and
 * appends the entries of the source_info, bg_color, cp_gift_info and content_info arrays to the
 * matching lists. It then copies msg_id, jump_link and is_cp_gift. With no usable "data" array,
 * the list stays empty rather than null. The no-argument constructor also leaves an empty list for
 * callers to fill.
 */
package com.quavatro.cyvozo.business.room.ui.event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomRollListEvent {

    /**
     * Initialized here so that every path out of either constructor, including the early return,
     * leaves a non-null list.
     */
    public List<RoomRollMsgEvent> events= new ArrayList<>();

    public RoomRollListEvent(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("data");

        // A missing or non-array "data" key returns at once with events empty.
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            // Each element becomes a new event even if it has none of the optional keys; such an
            // event has null ptr and showTime and empty lists.
            JSONObject json = array.optJSONObject(i);
            RoomRollMsgEvent event = new RoomRollMsgEvent();
            // ptr stays null unless the element has a "ptr" object, so readers must check it
            // before use.
            JSONObject ptr = json.optJSONObject("ptr");
            if (ptr != null) {
                event.ptr = new RoomRollMsgEvent.Ptr();
                event.ptr.icon = ptr.optString("icon");
                event.ptr.type = ptr.optInt("type");
            }
            // showTime is created only when "show_time" is an object; otherwise it stays null.
            JSONObject showTime = json.optJSONObject("show_time");
            if (showTime != null) {
                event.showTime = new RoomRollMsgEvent.ShowTime();
                event.showTime.is_show = showTime.optBoolean("is_show");
                event.showTime.remain_time = showTime.optInt("remain_time");
                event.showTime.c_color = showTime.optString("c_color");
            }
            // Sources are appended in array order. For example, a source_info of two objects gives
            // sources of size 2, holding their "source" strings in that order.
            JSONArray sources = json.optJSONArray("source_info");
            if (sources != null) {
                for (int j = 0; j < sources.length(); j++) {
                    JSONObject ss = sources.optJSONObject(j);
                    RoomRollMsgEvent.Source ssObj = new RoomRollMsgEvent.Source();
                    ssObj.source = ss.optString("source");
                    event.sources.add(ssObj);
                }
            }
            // Each bg_color entry keeps its start_color and end_color pair together in one
            // BgColor.
            JSONArray bgColors = json.optJSONArray("bg_color");
            if (bgColors != null) {
                for (int j = 0; j < bgColors.length(); j++) {
                    JSONObject bfColor = bgColors.optJSONObject(j);
                    RoomRollMsgEvent.BgColor bfColorObj = new RoomRollMsgEvent.BgColor();
                    bfColorObj.start_color = bfColor.optString("start_color");
                    bfColorObj.end_color = bfColor.optString("end_color");
                    event.bgColors.add(bfColorObj);
                }
            }
            // uid and sender default to 0 and c to "" when a cp_gift_info entry lacks those keys.
            JSONArray cpGiftInfo = json.optJSONArray("cp_gift_info");
            if (cpGiftInfo != null) {
                for (int j = 0; j < cpGiftInfo.length(); j++) {
                    JSONObject cpGift = cpGiftInfo.optJSONObject(j);
                    RoomRollMsgEvent.CpGiftInfo cpGiftObj = new RoomRollMsgEvent.CpGiftInfo();
                    cpGiftObj.uid = cpGift.optInt("uid");
                    cpGiftObj.c = cpGift.optString("c");
                    cpGiftObj.sender = cpGift.optInt("sender");
                    event.cpGiftInfos.add(cpGiftObj);
                }
            }
            // content_info entries keep their order, so their text pieces stay in the array's
            // order.
            JSONArray contentInfo = json.optJSONArray("content_info");
            if (contentInfo != null) {
                for (int j = 0; j < contentInfo.length(); j++) {
                    JSONObject content = contentInfo.optJSONObject(j);
                    RoomRollMsgEvent.ContentInfo contentObj = new RoomRollMsgEvent.ContentInfo();
                    contentObj.c = content.optString("c");
                    contentObj.c_type = content.optInt("c_type");
                    contentObj.c_color = content.optString("c_color");
                    event.contentInfos.add(contentObj);
                }
            }
            // Scalar fields are set after the nested parts; a missing key gives "" for the strings
            // and 0 for is_cp_gift.
            event.msgId = json.optString("msg_id");
            event.jumpLink = json.optString("jump_link");
            event.isCpGift = json.optInt("is_cp_gift");
            // Events are added in "data" order. For example, a data array of two elements gives
            // events of size 2, with events.get(0) built from the first element.
            events.add(event);
        }
    }


    /**
     * Leaves events as the empty list from its field initializer.
     */
    public RoomRollListEvent(){}
}
