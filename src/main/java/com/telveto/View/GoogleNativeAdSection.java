/*
 * Inflates the native ad layout into a parent and registers its media, icon, headline and
 * call-to-action views with the UnifiedNativeAdView, so the ad SDK knows which child shows which
 * asset. The constructor does everything; the instance only keeps references to those views.
 */
package com.telveto.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.telveto.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class GoogleNativeAdSection {
    private View rootView;
    private UnifiedNativeAdView adView;
    private  ImageView iconView;
    private TextView headlineView;
    private  AppCompatButton ctaButton;



    public GoogleNativeAdSection(Context context , ViewGroup parent) {


        // Inflating with attachToRoot false defers adding to the parent until after the views are
        // registered.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_google_native_ad, parent, false);
        adView = rootView.findViewById(R.id.nativeAdView);

        MediaView mediaView = adView.findViewById(R.id.image);
        // MediaView adds its own image child at runtime; turning on adjustViewBounds for it keeps
        // the picture's aspect ratio when the view sizes to it.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) { }
        });
        iconView = adView.findViewById(R.id.icon);
        headlineView = adView.findViewById(R.id.title);
        ctaButton = adView.findViewById(R.id.action);




        adView.setMediaView(mediaView);
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setCallToActionView(ctaButton);

        parent.addView(rootView);

    }

}
