package com.telveto.fragment;

import android.widget.Toast;

import com.telveto.R;
import com.telveto.network.ApiCallback;
import com.telveto.response.BaseResponse;

import retrofit2.Response;

/**
 * Shows a thank-you toast after a report is sent, but only while the fragment's getContext() is non-null.
 * Server errors and failures show nothing.
 */
class SeriesReportCallback extends ApiCallback<BaseResponse> {
    final SeriesDetailFragment fragment;

    SeriesReportCallback(SeriesDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Response<BaseResponse> response) {
        if (fragment.getContext() != null)
            Toast.makeText(fragment.getContext(), fragment.getResources().getString(R.string.thank_for_your_report), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onServerError(int code, String message) {

    }

    @Override
    public void onError(Throwable t) {

    }
}
