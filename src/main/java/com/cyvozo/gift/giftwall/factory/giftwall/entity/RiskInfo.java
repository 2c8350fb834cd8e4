package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;

/**
 * A gift send stopped by the risk check: its error (605 asks the user to verify) and the page
 * that verifies, with a backup page.
 */
public class RiskInfo implements Serializable {
    public int dm_error;
    public String error_msg;
    public Data data;

    public static class Data implements Serializable {
        public String url;
        public String backupUrl;
    }
}
