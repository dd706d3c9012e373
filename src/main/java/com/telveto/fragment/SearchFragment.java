/*
 * Runs a search screen whose views are built in code: it hooks the host activity's search box,
 * search button and filter button, sends paged advanced-search requests and appends the results to
 * a list that asks for more pages as it scrolls. The filter state sits in the public fields below,
 * which a filter dialog edits and a horizontal row of chips reflects. A call to loadResults(1)
 * starts a new search, while later pages come from the result adapter's offset. The stored search
 * count also acts as a request number, so answers to older searches are ignored. onCreateView must
 * run before loadResults, because it sets the activity, context, preferences and adapter that
 * loadResults uses.
 */
package com.telveto.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.View.ActionBarSpacer;
import com.telveto.View.FilterDialog;
import com.telveto.adapter.AdapterSearchList;
import com.telveto.adapter.FilterAdapter;
import com.telveto.api.models.ItemModel;
import com.telveto.api.models.SubcategoryModel;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.MixedItemsResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.InterstitialAds;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.UserPreferences;
import com.telveto.utils.ViewUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private ActivityMain activity;
    private Context context;

    private AdapterSearchList resultsAdapter;

    private LinearLayout rootLayout;
    private RecyclerView filterList;

    private FirebaseAnalytics analytics;
    private UserPreferences preferences;

    /**
     * Defaults mean both types, no dubbed or subtitled limit, and -1 for no category and no year.
     * The filter dialog's done handler overwrites all six fields, and the FilterAdapter is given
     * this fragment.
     */
    public boolean movieFilter = true;
    public boolean seriesFilter = true;
    public boolean dubbedFilter = false;
    public boolean subtitledFilter = false;
    public int categoryId = -1;
    public int year = -1;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the retry handler for a failed request. It shows the loading view again, removes the
     * retry button and asks for the same page once more.
     */
    private View.OnClickListener createRetryListener(final ViewGroup viewGroup, int pageId) {
        return v -> {
            ViewUtils.showLoading(context, viewGroup);
            ViewUtils.hideRetry(viewGroup);
            loadResults(pageId);
        };
    }

    /**
     * A pageId of 1 starts a new search, and any other value fetches a further page of the current
     * one. The keyboard is hidden on every call.
     */
    public void loadResults(int pageId) {
        AppLogger.log(AppLogger.LogLevel.error, "getData");
        activity.searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        }

        // Only a new search logs analytics, bumps the search count and clears old results. TYPE is
        // "all" when both type flags are set and "movie" when only movie is set. Any other case,
        // including neither flag, gives "series".
        if (pageId == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("search_term", activity.searchInput.getText().toString());
            bundle.putInt("item_category", categoryId);
            bundle.putInt("YEAR", year);
            bundle.putString("TYPE", movieFilter && seriesFilter ? "all" : movieFilter ? "movie" : "series");
            analytics.logEvent("search", bundle);

            //ads
            preferences.incrementSearchCount();
            ViewUtils.showLoading(context, rootLayout);
            resultsAdapter.clear();

            // Preloads an interstitial on every search whose count is a multiple of the cap, and
            // only when loEnabled is set. With a cap of 3, searches 3, 6 and 9 preload one.
            if (preferences.getSearchCount() % AppConfig.interstitialCapSearch == 0 && AppConfig.loEnabled) {
                InterstitialAds.preloadInterstitial();
            }
        }

        if (context != null) {
            // Requests ten items for the given page, using the current filter fields and the text
            // in the search box. An answer that comes after a newer search started is dropped.
            final int searchNumber = preferences.getSearchCount();
            // Load-more calls do not bump the count, so they share the number of the search that
            // began them. A new page-1 search bumps the count first, so any pages still in flight
            // for the old search fail the check in each callback.
            ApiClient.getPageService().searchAdvanced(AppConfig.authToken,
                    activity.searchInput.getText().toString(), movieFilter, seriesFilter,
                    dubbedFilter, subtitledFilter, categoryId, year, pageId, 10)
                    .enqueue(new ApiCallback<MixedItemsResponse>() {
                @Override
                public void onServerError(int statusCode, String message) {
                    // A server error hides the loading view and offers a retry of this same page.
                    if (searchNumber != preferences.getSearchCount()) return;
                    ViewUtils.hideLoading(rootLayout);
                    ViewUtils.showRetry(context, rootLayout, createRetryListener(rootLayout, pageId));
                }

                @Override
                public void onError(Throwable t) {
                    // A network or parsing failure is handled the same way as a server error.
                    if (searchNumber != preferences.getSearchCount()) return;
                    ViewUtils.hideLoading(rootLayout);
                    ViewUtils.showRetry(context, rootLayout, createRetryListener(rootLayout, pageId));
                }

                @Override
                public void onSuccess(retrofit2.Response<MixedItemsResponse> response) {
                    if (searchNumber != preferences.getSearchCount()) return;
                    MixedItemsResponse mixedItemsResponse = response.body();
                    // If the body or its movie list is null, nothing is appended and the adapter
                    // offset stays the same. The loading view is still hidden.
                    if (mixedItemsResponse != null && mixedItemsResponse.getMovies() != null)
                        showItems(mixedItemsResponse.getMovies());
                    ViewUtils.hideLoading(rootLayout);
                }
            });
        }
    }

    /**
     * Only hides the chip row; the filter fields keep their values.
     */
    public void hideFilters() {
        filterList.setVisibility(View.GONE);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        this.context = context;
        // Casting null gives null, so the check below still guards the case where getContext()
        // returns nothing.
        activity = (ActivityMain) context;
        if (context == null) return null;

        // These must be set before any of the listeners below can call loadResults.
        analytics = FirebaseAnalytics.getInstance(this.context);

        preferences = new UserPreferences(this.context);

        this.rootLayout = new LinearLayout(this.context);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainParams.setMargins(0, 0, ViewUtils.dpToPxInt(8), 0);
        this.rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        this.rootLayout.setLayoutParams(mainParams);

        // The keyboard's search action starts a new search from page 1. Returning false for other
        // actions leaves them to the default handling.
        activity.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadResults(1);
                return true;
            }
            return false;
        });

        new ActionBarSpacer(this.context, this.rootLayout);

        // The chip row starts hidden and is shown only by the done handler once some filter
        // differs from its default. It lays out right-to-left when loEnabled is set.
        filterList = new RecyclerView(this.context);
        filterList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        filterList.setVisibility(View.GONE);
        filterList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(44)));
        final FilterAdapter adapter = new FilterAdapter(this);
        filterList.setLayoutDirection(AppConfig.loEnabled ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        filterList.setAdapter(adapter);

        this.rootLayout.addView(filterList);

        // The search button always starts a new search from page 1.
        activity.searchButton.setOnClickListener(v -> loadResults(1));

        activity.filterButton.setOnClickListener(v -> {
            // The dialog is shown first, and then it is filled with the current filter values.
            final FilterDialog filterDialog = new FilterDialog(this.context);
            filterDialog.show();
            filterDialog.setShowMovie(movieFilter);
            filterDialog.setShowSeries(seriesFilter);
            filterDialog.setDubbed(dubbedFilter);
            filterDialog.setSubtitled(subtitledFilter);

            // Index 0 of the year list stands for no year limit.
            ArrayList<String> years = new ArrayList<>();
            years.add(getResources().getString(R.string.all));
            // Index 0 is "all", followed by the years counting down from AppConfig.endYear to
            // AppConfig.startYear inclusive.
            for (int i = AppConfig.endYear; i >= AppConfig.startYear; i--) years.add(String.valueOf(i));
            filterDialog.setYears(years);

            ArrayList<String> categories = new ArrayList<>();
            categories.add(getResources().getString(R.string.all));
            // Category names come in the language chosen by loEnabled, after an "all" entry at
            // index 0.
            for (SubcategoryModel subcategory : AppConfig.subcategories)
                if (AppConfig.loEnabled)
                    categories.add(subcategory.getNameFa());
                else categories.add(subcategory.getNameEn());
            filterDialog.setCategories(categories);

            // indexOf gives -1 when the name returned for categoryId is not among the entries. The
            // year is passed as a value, not as a list index.
            filterDialog.setCategory(categories.indexOf(PersianUtils.getNameById(categoryId)));
            filterDialog.setYear(year);

            // On done, the dialog's choices are copied into the fields, the chips are brought in
            // line, the dialog closes and a new search runs with the new filters.
            filterDialog.setDoneListener(doneButton -> {
                movieFilter = filterDialog.isShowMovie();
                seriesFilter = filterDialog.isShowSeries();
                dubbedFilter = filterDialog.isDubbed();
                subtitledFilter = filterDialog.isSubtitled();
                year = filterDialog.getYear();
                categoryId = PersianUtils.getIdByName(filterDialog.getCategory());

                // Selecting both types is the default, so no type chip is shown, nor with neither
                // selected. Selecting a single type shows only that type's chip.
                if (this.seriesFilter == this.movieFilter) {
                    adapter.removeItem(FilterAdapter.Filter.Movie);
                    adapter.removeItem(FilterAdapter.Filter.Series);
                } else if (this.movieFilter) {
                    adapter.addItem(FilterAdapter.Filter.Movie, getResources().getString(R.string.movie));
                    adapter.removeItem(FilterAdapter.Filter.Series);
                } else if (seriesFilter) {
                    adapter.addItem(FilterAdapter.Filter.Series, getResources().getString(R.string.series));
                    adapter.removeItem(FilterAdapter.Filter.Movie);
                }

                // Each of the remaining filters adds or updates its chip when it is active and
                // removes the chip when it is back at its default.
                if (dubbedFilter) adapter.addItem(FilterAdapter.Filter.Dubbed, getResources().getString(R.string.dubbed));
                else adapter.removeItem(FilterAdapter.Filter.Dubbed);

                if (subtitledFilter) adapter.addItem(FilterAdapter.Filter.Subtitled, getResources().getString(R.string.subtitled));
                else adapter.removeItem(FilterAdapter.Filter.Subtitled);

                if (categoryId == -1) adapter.removeItem(FilterAdapter.Filter.Category);
                else adapter.addItem(FilterAdapter.Filter.Category, PersianUtils.getNameById(categoryId));

                if (year == -1) adapter.removeItem(FilterAdapter.Filter.Year);
                else adapter.addItem(FilterAdapter.Filter.Year, String.valueOf(year));

                filterDialog.dismiss();

                // The row is only ever made visible here and is never hidden here, so resetting
                // every filter leaves it as it was. For example, picking movie only makes
                // !seriesFilter true, which shows the row.
                if (!movieFilter || !seriesFilter || year != -1 || categoryId != -1 || dubbedFilter || subtitledFilter)
                    filterList.setVisibility(View.VISIBLE);

                loadResults(1);
            });

            // Hides the keyboard while the dialog is open.
            activity.searchInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
            }
        });

        //set auto focus on search Input
        activity.searchInput.requestFocus();
        // Focuses the search box and forces the keyboard open as the screen appears.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_FORCED);

        //layout for search result list
        RecyclerView appRecycler = new RecyclerView(this.context);
        appRecycler.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        appRecycler.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));

        //adapter for search result list
        resultsAdapter = new AdapterSearchList(this.context, appRecycler);
        // Load-more adds a loading row and then asks for the page given by the adapter's offset.
        // showItems advances that offset after each successful page.
        resultsAdapter.setOnLoadMoreListener(() -> {
            AppLogger.log(AppLogger.LogLevel.info, "load more fire from page fragment search");
            resultsAdapter.addLoading();
            loadResults(resultsAdapter.getOffset());
        });
        appRecycler.setAdapter(resultsAdapter);
        this.rootLayout.addView(appRecycler);

        return this.rootLayout;
    }

    /**
     * Removes the loading placeholder, appends the new page and advances the offset used by the
     * next load-more request.
     */
    private void showItems(List<ItemModel> items) {
        resultsAdapter.removeLoading();
        resultsAdapter.addAll(items);
        resultsAdapter.increaseOffset();
    }
}
