/*
 * Request body for guest registration, holding a password and a carrier that Gson writes under the
 * same JSON names; both are set only through the two setters.
 */
package com.telveto.api.requests;

import com.google.gson.annotations.SerializedName;

public class GuestRegisterRequest {

    @SerializedName("password")
    private String password;

    @SerializedName("carrier")
    private String carrier;

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
