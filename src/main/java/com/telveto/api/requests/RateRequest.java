/*
 * Rating payload with every field fixed by the constructor and no getters, so its only use is to
 * be serialized by Gson as a request body. versionCode is a long here.
 */
package com.telveto.api.requests;

import com.google.gson.annotations.SerializedName;

public class RateRequest {

    @SerializedName("applicationId")
    private int applicationId;

    @SerializedName("rate")
    private int rate;

    @SerializedName("comment")
    private String comment;

    @SerializedName("versionCode")
    private long versionCode;

    @SerializedName("name")
    private String name;

    public RateRequest(int applicationId, int rate, String comment, long versionCode, String name) {
        this.applicationId = applicationId;
        this.rate = rate;
        this.comment = comment;
        this.versionCode = versionCode;
        this.name = name;
    }

}
