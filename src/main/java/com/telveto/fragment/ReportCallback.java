package com.telveto.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telveto.R;
import com.telveto.network.ApiCallback;
import com.telveto.response.BaseResponse;

import retrofit2.Response;

class ReportCallback extends ApiCallback<BaseResponse> {
    // Movie or series page that sent the report; used to show the confirmation
    final Fragment fragment;

    ReportCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The body's successful flag is not checked before thanking. Server and network errors show
     * nothing, and neither does an answer that comes after the page was left.
     */
    @Override
    public void onSuccess(Response<BaseResponse> response) {
        if (fragment.getContext() != null)
            Toast.makeText(fragment.getContext(), fragment.getResources().getString(R.string.thank_for_your_report), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onServerError(int statusCode, String message) {

    }

    @Override
    public void onError(Throwable t) {

    }
}
