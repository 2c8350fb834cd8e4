/*
 * Response body of the area-list request: hot_city feeds the header grid, location feeds the
 * alphabet list, and lock is 0 when unlocked and 1 when locked.
 */
package com.quavatro.cyvozo.business.select.region.city.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class HallAreaResultModel extends BaseModel {
    public int choice;
    public int lock;    //城市锁定： 0：未锁定，1：锁定
    public ArrayList<HallHotCityModel> hot_city;
    public ArrayList<HallAreaModel> location;

    public HallAreaResultModel() {
    }
}
