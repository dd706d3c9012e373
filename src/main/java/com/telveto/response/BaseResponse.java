/*
 * Common fields parsed by Gson for every API answer: a message and a success flag.
 */
package com.telveto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * A boxed Boolean, so it is null when the key is absent, and unboxing it without a check
     * throws.
     */
    @SerializedName("successful")
    @Expose
    private Boolean successful;

    public String getMessage() {
        return message;
    }


    public Boolean getSuccessful() {
        return successful;
    }

}
