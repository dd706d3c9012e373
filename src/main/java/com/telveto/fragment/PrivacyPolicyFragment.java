/*
 * A frame filling its parent wraps one WebView pointed at a fixed remote page, built anew on each
 * onCreateView call with no state kept between calls.
 */
package com.telveto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Shows the privacy policy page in a WebView. Returns no view when getContext() is null.
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContext() != null) {
            FrameLayout rootLayout = new FrameLayout(getContext());
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WebView webView = new WebView(getContext());
            // The page is requested before onCreateView returns, so loading starts before the view
            // is attached; the WebView's default settings apply.
            webView.loadUrl("https://vendor.example/privacy_policy.html");
            rootLayout.addView(webView);
            return rootLayout;
        }
        return null;
    }
}
