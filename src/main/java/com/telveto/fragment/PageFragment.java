/*
 * Shows either one paged list of titles or a page of blocks, with the source chosen by the
 * PageType and id given to the constructor. onCreateView builds the frame and content column,
 * opens the store box or filter bar that the type needs, shows the loading indicator and calls
 * loadPage(1). loadPage either queries the server through ApiClient or reads 10 rows from an
 * ObjectBox box, then passes items to showMovies or blocks to showBlocks. showMovies keeps one
 * RecyclerView and adapter per view, whose load-more callback calls loadPage again with the
 * adapter's offset as the page number. Category pages also keep filter fields that a dialog edits
 * and each Category request sends.
 */
package com.telveto.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.View.ActionBarSpacer;
import com.telveto.View.BlockView;
import com.telveto.View.DividerView;
import com.telveto.View.GoogleNativeAdSection;
import com.telveto.View.SimpleFilterDialog;
import com.telveto.adapter.AdapterMovieList;
import com.telveto.adapter.FilterAdapter;
import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.telveto.model.FollowModel;
import com.telveto.model.FollowModelInfo;
import com.telveto.model.WatchLaterModel;
import com.telveto.model.WatchLaterModelInfo;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.PageResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.AppLogger.LogLevel;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.ViewUtils;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public class PageFragment extends Fragment {
    /**
     * Filter state sent only with Category requests; both types on, with dubbed, subtitled and
     * year off, are the defaults that keep the filter bar hidden.
     */
    public boolean filterMovies = true;
    public boolean filterSeries = true;
    public boolean filterDubbed = false;
    public boolean filterSubtitled = false;
    /**
     * -1 means no year filter: the year chip is removed, and this value on its own does not reveal
     * the filter bar.
     */
    public int filterYear = -1;
    private Context context;
    private FrameLayout rootLayout;
    private int pageId;
    private PageType pageType;
    /**
     * Vertical column inside rootLayout that receives the filter bar, the movie list or the block
     * scroll, in the order they are added.
     */
    private LinearLayout contentLayout;
    /**
     * Built by the first page-1 showMovies call of each view and reused for later pages and
     * reloads; onCreateView resets listRecycler to null.
     */
    private AdapterMovieList movieAdapter;
    private RecyclerView listRecycler;
    /**
     * Opened in onCreateView only for WatchLater, and followBox only for FollowSeries; the local
     * branches of loadPage read them.
     */
    private Box<WatchLaterModel> watchLaterBox;
    private Box<FollowModel> followBox;
    /**
     * Horizontal bar of filter chips, created only for Category pages.
     */
    private RecyclerView filterRecycler;
    /**
     * The hosting context cast to ActivityMain, used to reach its shared filter button and search
     * field.
     */
    private ActivityMain activity;

    /**
     * With this constructor pageType stays null, so loadPage matches no branch and requests
     * nothing.
     */
    public PageFragment() {}

    /**
     * Builds a retry click action bound to the page that failed: it brings back the loading
     * indicator, removes the retry view and calls loadPage for that same page, so a failed page 3
     * is retried as page 3, not page 1.
     */
    private View.OnClickListener createRetryListener(int page) {
        return view -> {
            ViewUtils.showLoading(context, rootLayout);
            ViewUtils.hideRetry(rootLayout);
            loadPage(page);
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.log(LogLevel.info, "page fragment on pause");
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
     * Fetches one page of 10 items for pageType, counting pages from 1, and passes the result to
     * showMovies or showBlocks. Server branches run asynchronously and hide the loading indicator
     * in their callbacks; the WatchLater and FollowSeries branches read the local store on the
     * calling thread and finish before returning. Nothing happens while context is null, which is
     * the case before onCreateView has run.
     */
    public void loadPage(int page) {
        AppLogger.log(LogLevel.info, "load page : " + page);
        if (context != null) {
            if (pageType == PageType.Page) {
                // Page is the only type whose response may be either a list or a block layout;
                // like every branch it asks for 10 items per page.
                ApiClient.getPageService().getPageById(AppConfig.authToken, pageId, page, 10).enqueue(new ApiCallback<PageResponse>() {

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        // Any failure swaps the loading indicator for a retry view that reloads
                        // this same page.
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onError(Throwable newThrowable) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onSuccess(Response<PageResponse> response) {
                        PageResponse pageResponse = response.body();
                        // A null body shows nothing but still hides the loading indicator; a page
                        // type other than list or complicate is likewise ignored.
                        if (pageResponse != null) {
                            if (pageResponse.getPageType() == PageResponse.PageType.list)
                                showMovies(contentLayout, pageResponse.getItems(), page);
                            else if (pageResponse.getPageType() == PageResponse.PageType.complicate)
                                showBlocks(contentLayout, pageResponse.getBlocks());
                        }
                        ViewUtils.hideLoading(rootLayout);
                    }
                });
            } else if (pageType == PageType.Category) {
                // Only Category requests carry the filter fields, read at call time, so the reload
                // after the dialog's done button uses the new choices.
                ApiClient.getPageService().getAdvancedCategory(AppConfig.authToken, pageId, filterMovies, filterSeries, filterDubbed, filterSubtitled, filterYear, page, 10).enqueue(new ApiCallback<PageResponse>() {
                    @Override
                    public void onSuccess(Response<PageResponse> response) {
                        PageResponse pageResponse = response.body();
                        if (pageResponse != null) {
                            // Category pages render only lists; a complicate response is dropped
                            // here.
                            if (pageResponse.getPageType() == PageResponse.PageType.list) {
                                showMovies(contentLayout, pageResponse.getItems(), page);
                            }
                        }
                        ViewUtils.hideLoading(rootLayout);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onError(Throwable newThrowable) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }
                });
            } else if (pageType == PageType.Actor) {
                ApiClient.getPageService().getActorMovies(AppConfig.authToken, pageId, page, 10).enqueue(new ApiCallback<PageResponse>() {

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onError(Throwable newThrowable) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onSuccess(Response<PageResponse> response) {
                        PageResponse pageResponse = response.body();
                        if (pageResponse != null) {
                            // The item count is logged before the type check, so getItems() is
                            // called whatever page type the response reports.
                            AppLogger.log(LogLevel.info, "page type id : " + pageResponse.getPageType() + "  with size of : " + pageResponse.getItems().size());
                            if (pageResponse.getPageType() == PageResponse.PageType.list)
                                showMovies(contentLayout, pageResponse.getItems(), page);
                        }
                        ViewUtils.hideLoading(rootLayout);
                    }
                });
            } else if (pageType == PageType.Director) {
                // Same handling as the Actor branch, against the director endpoint.
                ApiClient.getPageService().getDirectorMovies(AppConfig.authToken, pageId, page, 10).enqueue(new ApiCallback<PageResponse>() {

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onError(Throwable newThrowable) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onSuccess(Response<PageResponse> response) {
                        PageResponse pageResponse = response.body();
                        if (pageResponse != null) {
                            AppLogger.log(LogLevel.info, "page type id : " + pageResponse.getPageType() + "  with size of : " + pageResponse.getItems().size());
                            if (pageResponse.getPageType() == PageResponse.PageType.list)
                                showMovies(contentLayout, pageResponse.getItems(), page);
                        }
                        ViewUtils.hideLoading(rootLayout);
                    }
                });
            } else if (pageType == PageType.Country) {
                ApiClient.getPageService().getCountryMovies(AppConfig.authToken, pageId, page, 10).enqueue(new ApiCallback<PageResponse>() {

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onError(Throwable newThrowable) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onSuccess(Response<PageResponse> response) {
                        PageResponse pageResponse = response.body();
                        if (pageResponse != null) {
                            AppLogger.log(LogLevel.info, "page type id : " + pageResponse.getPageType() + "  with size of : " + pageResponse.getItems().size());
                            if (pageResponse.getPageType() == PageResponse.PageType.list)
                                showMovies(contentLayout, pageResponse.getItems(), page);
                        }
                        ViewUtils.hideLoading(rootLayout);
                    }
                });
            } else if (pageType == PageType.MoreActors) {
                // MoreActors sends the same request with the same id as Actor; the two branches
                // differ only in the enum value.
                ApiClient.getPageService().getActorMovies(AppConfig.authToken, pageId, page, 10).enqueue(new ApiCallback<PageResponse>() {

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onError(Throwable newThrowable) {
                        ViewUtils.hideLoading(rootLayout);
                        ViewUtils.showRetry(context, rootLayout, createRetryListener(page));
                    }

                    @Override
                    public void onSuccess(Response<PageResponse> response) {
                        PageResponse pageResponse = response.body();
                        if (pageResponse != null) {
                            AppLogger.log(LogLevel.info, "page type id : " + pageResponse.getPageType() + "  with size of : " + pageResponse.getItems().size());
                            if (pageResponse.getPageType() == PageResponse.PageType.list)
                                showMovies(contentLayout, pageResponse.getItems(), page);
                        }
                        ViewUtils.hideLoading(rootLayout);
                    }
                });
            } else if (pageType == PageType.WatchLater) {
                // Local pages of 10 items each, read from the ObjectBox store
                QueryBuilder<WatchLaterModel> builder = watchLaterBox.query();
                // Newest first: rows are sorted by id descending before the page slice is taken.
                builder.order(WatchLaterModelInfo.idProperty, QueryBuilder.DESCENDING);
                // find(offset, limit) skips (page - 1) * 10 rows; for page 3 that is 20, giving
                // the 21st to 30th newest entries. A page past the end returns an empty list.
                List<WatchLaterModel> modelList = builder.build().find((page - 1) * 10, 10);
                int count = modelList.size();
                AppLogger.log(LogLevel.error, "for page : " + page + " count is : " + count);

                List<ItemModel> itemModels = new ArrayList<ItemModel>();
                for (WatchLaterModel laterModel : modelList) {
                    // Each stored row becomes an ItemModel: the id is narrowed to int, nameEn
                    // fills both name arguments, and the dubbed, subtitled and series flags become
                    // "1" or "0", so a dubbed series gives "1" for both dubbed and series.
                    ItemModel item = new ItemModel((int) laterModel.mainId,
                            laterModel.nameEn, laterModel.nameEn, laterModel.image,
                            laterModel.dubbed?"1":"0", laterModel.subtitled?"1":"0", laterModel.imdb,
                            laterModel.year, laterModel.titleImdb, laterModel.isSeries?"1":"0");
                    itemModels.add(item);
                }

                // Local results are rendered and the indicator hidden right away; these branches
                // have no error callback and so no retry view.
                showMovies(contentLayout, itemModels, page);
                ViewUtils.hideLoading(rootLayout);
            } else if (pageType == PageType.FollowSeries) {
                // Same paging as WatchLater over the followed-series box: page 2 reads the 11th to
                // 20th rows by descending id.
                QueryBuilder<FollowModel> builder = followBox.query();
                builder.order(FollowModelInfo.idProperty, QueryBuilder.DESCENDING);
                List<FollowModel> modelList = builder.build().find((page - 1) * 10, 10);
                int count = modelList.size();
                AppLogger.log(LogLevel.error, "for page : " + page + " count is : " + count);

                List<ItemModel> itemModels = new ArrayList<ItemModel>();
                for (FollowModel followModel : modelList) {
                    ItemModel item = new ItemModel((int) followModel.mainId,
                            followModel.nameEn, followModel.nameEn, followModel.image, followModel.dubbed?"1":"0", followModel.subtitled?"1":"0", followModel.imdb,
                            followModel.year, followModel.titleImdb, followModel.isSeries?"1":"0");
                    itemModels.add(item);
                }

                showMovies(contentLayout, itemModels, page);
                ViewUtils.hideLoading(rootLayout);
            }

        }
    }

    /**
     * Hides the chip bar; usable only on Category pages, since filterRecycler is null for every
     * other type.
     */
    public void hideFilterBar() {
        filterRecycler.setVisibility(View.GONE);
    }

    /**
     * Page may render lists or blocks; WatchLater and FollowSeries read the local store; every
     * other type requests a server list by pageId.
     */
    public enum PageType {Page, Category, Actor, Director, MoreActors, Country, WatchLater, FollowSeries};

    /**
     * pageId is the server id for server-backed types and is not read by the WatchLater or
     * FollowSeries branches.
     */
    public PageFragment(PageType pageType, int pageId) {
        this.pageType = pageType;
        this.pageId = pageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The host context must be an ActivityMain or this cast throws; a null context casts to
        // null and ends in the null return below.
        activity = (ActivityMain) context;

        if (context != null) {
            // A rebuilt view gets a new list too, which showMovies adds to the new layout.
            listRecycler = null;
            rootLayout = new FrameLayout(context);
            rootLayout.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams rootLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayoutLayoutParams.setMargins(0, 0, ViewUtils.dpToPxInt(8), 0);
            rootLayout.setLayoutParams(rootLayoutLayoutParams);

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams verticalContentLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(verticalContentLayoutLayoutParams);
            new ActionBarSpacer(context, contentLayout);

            if (pageType == PageType.WatchLater) {
                // The box is opened before loadPage(1) below, which reads it synchronously.
                watchLaterBox = ObjectBoxManager.getStore().boxFor(WatchLaterModel.class);
            }

            if (pageType == PageType.FollowSeries) {
                followBox = ObjectBoxManager.getStore().boxFor(FollowModel.class);
            }

            if (pageType == PageType.Category) {
                filterRecycler = new RecyclerView(context);
                filterRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // Starts hidden at 44dp tall; the done handler reveals it once a filter leaves its
                // default.
                filterRecycler.setVisibility(View.GONE);
                filterRecycler.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(44)));
                // The adapter gets this fragment, and the done handler below adds or removes one
                // chip per Filter key.
                FilterAdapter filterAdapter = new FilterAdapter(PageFragment.this);
                // Chips run right to left while loEnabled is set.
                filterRecycler.setLayoutDirection(AppConfig.loEnabled? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
                filterRecycler.setAdapter(filterAdapter);
                contentLayout.addView(filterRecycler);

                // The activity's filter button is shared, so this replaces any listener set by an
                // earlier Category page; the most recently created Category view handles the
                // clicks.
                activity.filterGlobalButton.setOnClickListener(v -> {
                    SimpleFilterDialog dialog = new SimpleFilterDialog(context);
                    dialog.show();
                    // The dialog opens with the current filter values, so each open starts from
                    // the last applied choices.
                    dialog.setShowMovie(filterMovies);
                    dialog.setShowSeries(filterSeries);
                    dialog.setDubbed(filterDubbed);
                    dialog.setSubtitled(filterSubtitled);
                    ArrayList<String> years = new ArrayList<>();
                    // Index 0 is the "all" entry. Years follow in descending order from
                    // AppConfig.endYear down to AppConfig.startYear inclusive. If the first is
                    // below the second, only "all" is listed.
                    years.add(getResources().getString(R.string.all));
                    for (int i = AppConfig.endYear; i >= AppConfig.startYear; i--) {
                        years.add(String.valueOf(i));
                    }
                    dialog.setYears(years);
                    dialog.setYear(filterYear);
                    dialog.setDoneListener(view -> {
                        filterMovies = dialog.isShowMovie();
                        filterSeries = dialog.isShowSeries();
                        filterDubbed = dialog.isDubbed();
                        filterSubtitled = dialog.isSubtitled();
                        // In this handler the fields change only when done is pressed.
                        filterYear = dialog.getYear();

                        // Both types on is the default, so both type chips go, as they do with both
                        // off. With one type on, its chip is shown and the other is dropped.
                        if (filterSeries == filterMovies) {
                            filterAdapter.removeItem(FilterAdapter.Filter.Movie);
                            filterAdapter.removeItem(FilterAdapter.Filter.Series);
                        } else if (filterMovies) {
                            filterAdapter.addItem(FilterAdapter.Filter.Movie, getResources().getString(R.string.movie));
                            filterAdapter.removeItem(FilterAdapter.Filter.Series);
                        } else if (filterSeries) {
                            filterAdapter.addItem(FilterAdapter.Filter.Series, getResources().getString(R.string.series));
                            filterAdapter.removeItem(FilterAdapter.Filter.Movie);
                        }

                        // Dubbed and subtitled each map to one chip, added when on and removed
                        // when off.
                        if (filterDubbed) {
                            filterAdapter.addItem(FilterAdapter.Filter.Dubbed, getResources().getString(R.string.dubbed));
                        } else {
                            filterAdapter.removeItem(FilterAdapter.Filter.Dubbed);
                        }

                        if (filterSubtitled) {
                            filterAdapter.addItem(FilterAdapter.Filter.Subtitled, getResources().getString(R.string.subtitled));
                        } else {
                            filterAdapter.removeItem(FilterAdapter.Filter.Subtitled);
                        }

                        // The year chip is labelled with the plain number, so 2019 gives "2019".
                        if (filterYear == -1) {
                            filterAdapter.removeItem(FilterAdapter.Filter.Year);
                        } else {
                            filterAdapter.addItem(FilterAdapter.Filter.Year, String.valueOf(filterYear));
                        }

                        dialog.dismiss();

                        // The filter bar is shown once any filter differs from the defaults
                        if (filterMovies == false || filterSeries == false || filterYear != -1 || filterDubbed || filterSubtitled) {
                            // Nothing here hides the bar, so after filters return to defaults it
                            // stays visible until hideFilterBar is called.
                            filterRecycler.setVisibility(View.VISIBLE);
                        }
                        // Reloads from page 1; with the list already built, showMovies clears its
                        // rows before adding the filtered results.
                        loadPage(1);
                    });

                    // Clears focus from the activity's search field and closes its soft keyboard
                    // whenever the filter button opens the dialog.
                    activity.searchInput.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
                    }
                });
            }

            rootLayout.addView(contentLayout);
            // For local page types loadPage(1) finishes before returning, so the indicator is
            // already hidden when the view is returned.
            ViewUtils.showLoading(context, rootLayout);
            loadPage(1);
            return rootLayout;
        }
        return null;
    }

    /**
     * Callers pass contentLayout as parent, while rootLayout is the outer frame. The recycler and
     * adapter are built on the first page 1 of each view; a later page 1 reuses them and clears the
     * rows.
     */
    private void showMovies(ViewGroup parent, List<ItemModel> data, int page) {
        if (page == 1) {
            if(listRecycler == null) {
                listRecycler = new RecyclerView(context);
                listRecycler.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                listRecycler.setLayoutManager(mLayoutManager);
                movieAdapter = new AdapterMovieList(context, listRecycler);
                // Load more puts a loading row at the end and asks for the page numbered by the
                // adapter's offset, which increaseOffset raises after each batch below.
                movieAdapter.setOnLoadMoreListener(() -> {
                    AppLogger.log(LogLevel.info, "load more fire from page fragment");
                    movieAdapter.addLoading();
                    loadPage(movieAdapter.getOffset());
                });
                listRecycler.setAdapter(movieAdapter);
                // Added after any views already in the parent, such as the Category filter bar.
                parent.addView(listRecycler);
            } else {
                ViewUtils.showLoading(context, rootLayout);
                movieAdapter.clear();
            }
        }

        // Loading
        movieAdapter.removeLoading();
        // The loading row is removed just above, before this batch is appended, so new items
        // follow the previous ones directly.
        movieAdapter.addAll(data);
        movieAdapter.increaseOffset();
    }

    /**
     * Builds a new vertical scroll with one section per block, in order: a native ad section, or a
     * list block followed by a divider; any other block type adds nothing. Each call appends
     * another scroll to parent.
     */
    private void showBlocks(ViewGroup parent, List<BlockModel> data) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(0, AppConfig.dpToPx(16, Objects.requireNonNull(context)), 0, 0);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        for (BlockModel blockModel : data) {
            switch (blockModel.getBlockType()) {
                case native_ad_google:
                    new GoogleNativeAdSection(context, layout);
                    break;
                case list:
                    new BlockView(context, layout, blockModel);
                    new DividerView(context, layout);
                    break;
            }
        }

        scrollView.addView(layout);
        parent.addView(scrollView);
    }
}
