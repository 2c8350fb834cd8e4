/*
 * Holds an HTTP response whose data carries a list of integers, alongside status and version
 * strings; the inner data type is Serializable.
 */
package com.quavatro.cyvozo.business.room.proxy.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class RoomDOrderModel extends BaseModel {

    public OrderData data;
    public String status;
    public String version;

    public static class OrderData implements Serializable {
        public List<Integer> list;
    }
}
