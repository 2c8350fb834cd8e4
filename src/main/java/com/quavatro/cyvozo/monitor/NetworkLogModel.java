/*
 * Holds the timing, size and request details of one network call as strings and renders them as
 * JSON. Gson SerializedName annotations give the six timing phases numbered keys such as 0_total.
 * toString writes the same keys by hand, so both forms use matching names.
 */
package com.quavatro.cyvozo.monitor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class NetworkLogModel {
    String cost;
    String exid;
    String fetchStart;
    String ip;
    String reqBody;
    String reqMethod;
    String reqPath;
    String reqScheme;
    String reqTime;
    String respCode;
    String respSize;
    String respTime;
    String ucost;
    /**
     * Gson writes this field under the annotated key instead of its Java name, so renaming the
     * field leaves the output unchanged. toString repeats these keys and must be kept in step with
     * the annotations.
     */
    @SerializedName("0_total")
    String total;
    @SerializedName("1_task")
    String task;
    @SerializedName("2_dns")
    String dns;
    @SerializedName("3_connect")
    String connect;
    @SerializedName("4_block")
    String block;
    @SerializedName("5_req")
    String req;

    String reqHost;
    String reqCost;
    String reqStart;
    String resCost;

    String secureConnect;
    String totalBytesSent;
    String totalBytesReceived;

    /**
     * The only field with a default; it stays "1" unless the code filling the record overwrites
     * it.
     */
    String conReused = "1";

    @Override
    public String toString() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("reqTime", this.reqTime);
            jSONObject.put("reqScheme", this.reqScheme);
            jSONObject.put("reqHost", this.reqHost);
            jSONObject.put("reqPath", this.reqPath);
            jSONObject.put("reqMethod", this.reqMethod);
            jSONObject.put("reqBody", this.reqBody);
            jSONObject.put("respTime", this.respTime);
            jSONObject.put("respSize", this.respSize);
            jSONObject.put("respCode", this.respCode);
            jSONObject.put("cost", this.cost);
            jSONObject.put("ip", this.ip);
            jSONObject.put("exid", this.exid);
            jSONObject.put("0_total", this.total);
            jSONObject.put("1_task", this.task);
            jSONObject.put("2_dns", this.dns);
            jSONObject.put("3_connect", this.connect);
            jSONObject.put("4_block", this.block);
            jSONObject.put("5_req", this.req);
            jSONObject.put("secureConnect", this.secureConnect);
            jSONObject.put("totalBytesSent", this.totalBytesSent);
            jSONObject.put("totalBytesReceived", this.totalBytesReceived);
            jSONObject.put("conReused", this.conReused);
            jSONObject.put("fetchStart", this.fetchStart);
            jSONObject.put("reqStart", this.reqStart);
            jSONObject.put("reqCost", this.reqCost);
            jSONObject.put("resCost", this.resCost);
            jSONObject.put("ucost", this.ucost);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }
}
