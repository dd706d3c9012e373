/*
 * Builds the home screen in code and fills it from the main-page request. A FrameLayout holds a
 * ScrollView with a vertical LinearLayout, plus a narrow yellow bar on the right edge. A loading
 * view is shown on the frame, then loadPage asks the page service for the page using the auth
 * token and the app's version code. On success, addBlocks turns each block into a view inside the
 * LinearLayout. On a server, network or package-lookup failure, the loading view gives way to a
 * retry control that repeats the same load. The context field, set in onCreateView, is shared by
 * all of these steps and by the callbacks.
 */
package com.telveto.fragment;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telveto.R;
import com.telveto.View.ActionBarSpacer;
import com.telveto.View.BigBannerView;
import com.telveto.View.MovieListView;
import com.telveto.View.GenreSection;
import com.telveto.View.MediumBannerView;
import com.telveto.View.SmallBannerSection;
import com.telveto.api.models.BlockModel;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.PageResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.ViewUtils;

import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public class HomeFragment extends Fragment {

    private Context context;

    @SuppressLint("RtlHardcoded")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getContext();
        // No view is returned when getContext() is null.
        if (context == null) return null;
        FrameLayout pageLayout = new FrameLayout(context);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageLayout.setLayoutParams(layoutParams);
        pageLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));

        View rightBar = new View(context);

        // The bar is 8dp wide and full height. Gravity.RIGHT pins it to the physical right edge
        // whatever the layout direction, hence the RtlHardcoded suppression.
        FrameLayout.LayoutParams rightBarParams = new FrameLayout.LayoutParams(ViewUtils.dpToPxInt(8), ViewGroup.LayoutParams.MATCH_PARENT);
        rightBarParams.gravity = Gravity.RIGHT;
        rightBar.setLayoutParams(rightBarParams);
        rightBar.setBackgroundColor(getResources().getColor(R.color.imdb_yellow));

        ScrollView mainScrollView = new ScrollView(context);
        ViewGroup.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainScrollView.setLayoutParams(scrollLayoutParams);

        LinearLayout mainLayout = new LinearLayout(context);
        // Forces left-to-right order for the block views, whatever the device locale.
        mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Adds 16dp of top padding above the first block.
        mainLayout.setPadding(0, AppConfig.dpToPx(16, Objects.requireNonNull(context)), 0, 0);
        ViewGroup.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(linearLayoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Animates each block view as it is added once the response arrives.
        mainLayout.setLayoutTransition(new LayoutTransition());

        // The loading view goes on the outer frame before the request starts. The request is
        // asynchronous, so attaching mainLayout after this call is still early enough for the
        // callback.
        ViewUtils.showLoading(context, pageLayout);
        loadPage(pageLayout, mainLayout);

        mainScrollView.addView(mainLayout);
        pageLayout.addView(mainScrollView);
        // Added after the scroll view, so the bar is drawn above the scrolling content.
        pageLayout.addView(rightBar);
        return pageLayout;
    }

    /**
     * Each click shows loading, removes the retry control and calls loadPage again with the same
     * two containers; every failure creates a fresh listener.
     */
    private View.OnClickListener createRetryListener(ViewGroup retryLayout, LinearLayout layout) {
        return v -> {
            ViewUtils.showLoading(context, retryLayout);
            ViewUtils.hideRetry(retryLayout);
            loadPage(retryLayout, layout);
        };
    }

    /**
     * The version code is sent as a string along with the token, and nothing is requested when
     * context is null. A failed package lookup takes the same hide-loading, show-retry path as a
     * server or network error.
     */
    private void loadPage(ViewGroup layoutLoading, LinearLayout mainLayout) {
        try {
            int versionCode;
            if(context != null) {

                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                ApiClient.getPageService().getMainPage(AppConfig.authToken, String.valueOf(versionCode)).enqueue(new ApiCallback<PageResponse>() {
                    @Override
                    public void onSuccess(Response<PageResponse> response) {
                        // A response without a body still hides the loading view, but it adds no
                        // blocks and offers no retry.
                        if (response.body() != null) {
                            addBlocks(response.body(), mainLayout);
                        }
                        // Loading is hidden only after the block views have been added.
                        ViewUtils.hideLoading(layoutLoading);
                    }

                    @Override
                    public void onServerError(int statusCode, String message) {
                        ViewUtils.hideLoading(layoutLoading);
                        ViewUtils.showRetry(HomeFragment.this.context, layoutLoading, HomeFragment.this.createRetryListener(layoutLoading, mainLayout));
                    }

                    @Override
                    public void onError(Throwable t) {
                        ViewUtils.hideLoading(layoutLoading);
                        ViewUtils.showRetry(HomeFragment.this.context, layoutLoading, HomeFragment.this.createRetryListener(layoutLoading, mainLayout));
                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ViewUtils.hideLoading(layoutLoading);
            ViewUtils.showRetry(HomeFragment.this.context, layoutLoading, HomeFragment.this.createRetryListener(layoutLoading, mainLayout));
        }
    }

    /**
     * Adds an ActionBarSpacer first, then one view per block in list order, and block types
     * without a case add nothing. For example, blocks [movie_list, movie_category] produce a
     * spacer, then a MovieListView, then a GenreSection.
     */
    private void addBlocks(PageResponse response, LinearLayout mainLayout) {
        List<BlockModel> blockModels = response.getBlocks();
        // Each view is constructed with mainLayout and not kept, so construction order follows
        // block order.
        new ActionBarSpacer(context, mainLayout);
        for (BlockModel blockModel : blockModels) {
            switch (blockModel.getBlockType()) {
                case movie_big_banner:
                    new BigBannerView(context, mainLayout, blockModel);
                    break;
                case movie_medium_banner:
                    new MediumBannerView(context, mainLayout, blockModel);
                    break;
                case movie_small_banner:
                    new SmallBannerSection(context, mainLayout, blockModel);
                    break;
                case movie_list:
                    new MovieListView(context, mainLayout, blockModel);
                    break;
                case movie_category:
                    new GenreSection(context, mainLayout, blockModel);
                    break;
            }
        }
    }

}
