/*
 * Gson-mapped error code and message; isSuccess counts only dm_error 0 as success.
 */
package com.wellara.core.network.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;

    public boolean isSuccess(){
        return dm_error == 0;
    }

}
