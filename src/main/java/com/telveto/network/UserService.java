/*
 * Declares the account endpoints. Guest registration and login send an ApiKey header with a
 * Gson-encoded body, while the token update and report calls send an authorization header.
 */
package com.telveto.network;

import com.telveto.api.requests.GuestRegisterRequest;
import com.telveto.api.requests.LoginRequest;
import com.telveto.api.requests.ReportRequest;
import com.telveto.response.AuthResponse;
import com.telveto.response.BaseResponse;
import com.telveto.response.ConfigResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {
    @POST("user/register/guest")
    Call<ConfigResponse> registerGuest(
            @Header("ApiKey") String authorization,
            @Body GuestRegisterRequest request,
            @Query("version") String version
    );

    @POST("user/login")
    Call<AuthResponse> login(
            @Header("ApiKey") String authorization,
            @Body LoginRequest request,
            @Query("version") String version
    );

    /**
     * The token goes as a form field rather than JSON. The reply stays a raw ResponseBody, which
     * Retrofit returns without passing it through Gson.
     */
    @FormUrlEncoded
    @POST("user/fcmToken")
    Call<ResponseBody> updateFcmToken(
            @Header("Authorization") String authorization,
            @Field("fcmToken") String fcmToken
    );

    @POST("user/report")
    Call<BaseResponse> sendReport(
            @Header("authorization") String authorization,
            @Body ReportRequest requestBody
    );

}
