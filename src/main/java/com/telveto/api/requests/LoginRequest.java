/*
 * Login request body filled through setters and serialized by Gson under the annotated names. A
 * field that is never set stays null, or 0 for vld. By default Gson omits the null fields but
 * still writes the 0.
 */
package com.telveto.api.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginRequest {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("key")
    private String key;

    @SerializedName("carrier")
    private String carrier;

    /**
     * The lists are kept by reference, so later changes to a passed list appear in the serialized
     * body.
     */
    @SerializedName("rts")
    private List<Integer> rts;

    @SerializedName("kss")
    private List<Integer> kss;

    @SerializedName("vld")
    private int vld;

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKss(List<Integer> kss) {
        this.kss = kss;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRts(List<Integer> rts) {
        this.rts = rts;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVld(int vld) {
        this.vld = vld;
    }
}
