package com.quavatro.cyvozo.business.lord.charge_noble.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The levels the noble coins can be charged in: each with its id (sent as charge_id when paying),
 * the coins it gives and its price.
 */
public class ChargeNobleCoinsEntity extends BaseModel {
    public List<ChargeLevelModel> list;

    public static class ChargeLevelModel implements Serializable {
        public int id;
        /** Coins the level gives. */
        public int gold;
        /** The price, as the server words it. */
        public String money;
    }
}
