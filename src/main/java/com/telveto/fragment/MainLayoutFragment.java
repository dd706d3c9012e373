/*
 * Builds a screen entirely in code, with no layout file: a white frame holds a scrolling vertical
 * column, and an 8dp yellow strip is pinned to the right edge above it. The column is handed to
 * ActionBarSpacer and WatchLaterView, plus WatchingSection before and FollowSection after
 * WatchLaterView while AppConfig.loEnabled is set. Nothing is kept in fields, so every
 * onCreateView call builds a fresh tree, and a null context returns no view.
 */
package com.telveto.fragment;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.telveto.R;
import com.telveto.View.ActionBarSpacer;
import com.telveto.View.FollowSection;
import com.telveto.View.WatchLaterView;
import com.telveto.View.WatchingSection;
import com.telveto.utils.AppConfig;
import com.telveto.utils.ViewUtils;

import java.util.Objects;

public class MainLayoutFragment extends Fragment {
    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        if (context != null) {
            FrameLayout rootLayout = new FrameLayout(context);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));

            // Added to the frame after the scroll view, so it is drawn on top of the scroll
            // content's right edge.
            View rightBar = new View(context);
            FrameLayout.LayoutParams rightBarLp = new FrameLayout.LayoutParams(ViewUtils.dpToPxInt(8), FrameLayout.LayoutParams.MATCH_PARENT);
            rightBarLp.gravity = Gravity.RIGHT;
            rightBar.setLayoutParams(rightBarLp);
            rightBar.setBackgroundColor(getResources().getColor(R.color.imdb_yellow));

            ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
            layout.setPadding(0, AppConfig.dpToPx(16, Objects.requireNonNull(context)), 0, 0);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            // Children added to or removed from the column later are animated by this
            // LayoutTransition.
            layout.setLayoutTransition(new LayoutTransition());

            // Each section is given the column as its parent and no reference is kept; with
            // loEnabled false only the spacer and WatchLaterView are created.
            new ActionBarSpacer(context, layout);
            if (AppConfig.loEnabled) {
                new WatchingSection(context, layout);
            }
            new WatchLaterView(context, layout);
            if (AppConfig.loEnabled) {
                new FollowSection(context, layout);
            }

            scrollView.addView(layout);
            rootLayout.addView(scrollView);
            rootLayout.addView(rightBar);
            return rootLayout;
        }

        return null;
    }
}
