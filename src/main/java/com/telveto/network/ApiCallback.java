/*
 * Turns each Retrofit reply into exactly one of three calls: onSuccess, onServerError or onError.
 * Subclasses implement the three methods. onResponse chooses among them from the HTTP status, the
 * body's successful flag and the error body, and onFailure sends transport failures to onError
 * after logging them and recording them with Crashlytics. The chosen task runs at once, on the
 * thread that delivered the reply.
 */
package com.telveto.network;

import com.telveto.exception.NullException;
import com.telveto.response.BaseResponse;
import com.telveto.utils.AppLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Runnable task;

        if (response.isSuccessful()) {
            // The cast assumes every body type T is a BaseResponse. A 2xx reply whose body is null
            // goes to onError with NullException.
            final BaseResponse baseResponse = (BaseResponse) response.body();
            if (baseResponse != null) {
                if (baseResponse.getSuccessful()) {
                    task = () -> {
                        onSuccess(response);
                    };
                } else {
                    task = () -> {
                        onServerError(response.code(), baseResponse.getMessage());
                    };
                }
            } else {
                task = () -> onError(new NullException());
            }
        } else {
            try {
                if (response.errorBody() != null) {
                    // The error body is read and parsed here, before the task is built. Text that
                    // is not JSON throws, and the catch below reports the status with an empty
                    // message; for example, a 502 HTML page becomes onServerError(502, "").
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    task = () -> {
                        try {
                            onServerError(response.code(), jsonObject.getString("message"));
                        } catch (JSONException e) {
                            onServerError(response.code(), "");
                        }
                    };
                } else {
                    task = () -> {
                        onServerError(response.code(), "");
                    };
                }
            } catch (Exception e) {
                task = () -> {
                    onServerError(response.code(), "");
                };
            }
        }
        task.run();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        AppLogger.logTagged(AppLogger.LogLevel.error, "response", "onFailure");
        FirebaseCrashlytics.getInstance().recordException(t);
        final Runnable task = () -> {
            onError(t);
        };
        task.run();
    }

    public abstract void onServerError(int statusCode, String message);
    public abstract void onError(Throwable t);
    public abstract void onSuccess(Response<T> response);
}
