/*
 * Runs the single main screen: it builds the toolbar, picks the first page from the launch intent
 * or falls back to home, and keeps its own back stack of fragments in fragmentStack. Each entry in
 * that stack records its toolbar state (title, back, share, filter, search) so goBack can restore
 * it. navigateTo and navigateToContent build fragments and decide whether an interstitial comes
 * first, using counters kept in UserPreferences and caps from AppConfig. showFragment is the one
 * place that hides the current fragment, adds the new one and pushes its entry. onCreate also sets
 * up the banner and a messaging topic subscription.
 */
package com.telveto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telveto.fragment.ActorsFragment;
import com.telveto.fragment.CategoriesFragment;
import com.telveto.fragment.HomeFragment;
import com.telveto.fragment.MainLayoutFragment;
import com.telveto.fragment.MovieFragment;
import com.telveto.fragment.PageFragment;
import com.telveto.fragment.PrivacyPolicyFragment;
import com.telveto.fragment.SearchFragment;
import com.telveto.fragment.SeriesDetailFragment;
import com.telveto.model.FragmentTab;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.InterstitialAds;
import com.telveto.utils.NetworkUtils;
import com.telveto.utils.UserPreferences;
import com.telveto.utils.ViewUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends LanguageActivity {
    public AppCompatImageView filterGlobalButton;
    public FirebaseAnalytics firebaseAnalytics;
    private AdView adView;
    UserPreferences sessionManager;
    private AppCompatTextView titleView;
    private RelativeLayout globalToolbar;
    private RelativeLayout searchToolbar;
    private AppCompatImageView backButton;
    public AppCompatImageView shareButton;
    public EditText searchInput;
    public AppCompatImageView searchButton;
    public AppCompatImageView filterButton;
    private Fragment currentFragment = null;
    /**
     * Ordered back stack: the last entry is the visible fragment and the one below it is what
     * goBack shows next; each entry also carries the toolbar flags to restore for that screen.
     */
    public List<FragmentTab> fragmentStack = new ArrayList<>();
    /**
     * Starts at 0, so the first root-level back press is always more than 2000 ms after it and
     * only shows the exit toast.
     */
    private long lastBackPressTime = 0;

    /**
     * A negative index returns null, so asking for the current fragment of an empty stack gives
     * null instead of an index exception.
     */
    private Fragment getFragment(int i) {
        if (i >= 0) {
            return fragmentStack.get(i).getFragment();
        } else {
            return null;
        }
    }

    /**
     * Must run before initNavigation, because every navigation path reads or writes titleView and
     * the toolbar views found here.
     */
    private void initToolbar() {
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.title);
        globalToolbar = toolbar.findViewById(R.id.global_toolbar);
        searchToolbar = toolbar.findViewById(R.id.search_toolbar);
        searchInput = searchToolbar.findViewById(R.id.search);
        searchButton = searchToolbar.findViewById(R.id.search_button);
        filterButton = searchToolbar.findViewById(R.id.filter_button);
        filterGlobalButton = toolbar.findViewById(R.id.filter_global_button);

        backButton = toolbar.findViewById(R.id.back);
        shareButton = toolbar.findViewById(R.id.share);

        // The toolbar arrow and the system back key both go through goBack, so both pop the same
        // stack.
        backButton.setOnClickListener(view -> goBack());
    }

    /**
     * Expects adView to be created already, as onCreate does just before calling this; with
     * banners off or no network the container is hidden and no request is made.
     */
    private void initAds() {
        if (AppConfig.bannerEnabled && NetworkUtils.isOnline(getApplicationContext())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    public void initNavigation() {
        BottomNavigationView navigation = findViewById(R.id.bottomNavigationView);
        navigation.setVisibility(View.VISIBLE);
        navigation.setOnNavigationItemSelectedListener(item ->
        {
            // Bottom-bar taps use the menu item's title as the toolbar title and 0 as the code,
            // which only the content destinations read.
            navigateTo(item.getItemId(), item.getTitle().toString(), 0);
            return true;
        });
        Intent intent = getIntent();
        // A launch intent opens a specific page only when it carries an "id" extra; "type" chooses
        // the destination and the id falls back to 0 if it is not an int extra.
        if (intent.hasExtra("id")) {
            String type = intent.getStringExtra("type");
            if (type != null) {
                switch (type) {
                    case "page":
                        navigateTo(R.id.movie_page, intent.getStringExtra("name"), intent.getIntExtra("id", 0));
                        break;
                    case "movie":
                        navigateTo(R.id.video, intent.getStringExtra("name"), intent.getIntExtra("id", 0));
                        break;
                    case "category":
                        // Category, country, actor and director all open the same page fragment
                        // with a different PageType; only Category later shows the filter button.
                        navigateToContent(intent.getStringExtra("name"), PageFragment.PageType.Category, intent.getIntExtra("id", 0));
                        break;
                    case "country":
                        navigateToContent(intent.getStringExtra("name"), PageFragment.PageType.Country, intent.getIntExtra("id", 0));
                        break;
                    case "actor":
                        navigateToContent(intent.getStringExtra("name"), PageFragment.PageType.Actor, intent.getIntExtra("id", 0));
                        break;
                    case "director":
                        navigateToContent(intent.getStringExtra("name"), PageFragment.PageType.Director, intent.getIntExtra("id", 0));
                        break;
                    default:
                        // Unknown types open nothing
                        break;
                }
            } else {
                // An "id" without a "type" opens home, the same as a launch with no extras.
                navigateTo(R.id.nav_home, getResources().getString(R.string.title_nav_home), 0);
            }
        } else {
            navigateTo(R.id.nav_home, getResources().getString(R.string.title_nav_home), 0);
        }
        // Attach the library's panel for this package to the main content
        library.panel.view.PackagePanel.attach(this, getPackageName(), findViewById(R.id.main_content));
        // The open counter is bumped once per initNavigation call, after the first screen has been
        // chosen.
        sessionManager.incrementOpenApp();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is set, so a crash from setContentView or any later setup
        // goes to this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        setContentView(R.layout.activity_main);
        // Preferences must exist before initToolbar's listeners fire and before the open-app count
        // below is read.
        sessionManager = new UserPreferences(this);
        initToolbar();
        AppLogger.log(AppLogger.LogLevel.error, "App.interstitialCapOpenApp " + AppConfig.interstitialCapOpenApp);
        // An interstitialCapOpenApp of 0 turns the open-app ad off and avoids a modulo by zero;
        // with interstitialCapOpenApp 3 it fires on open counts 3, 6, 9.
        if (AppConfig.interstitialCapOpenApp != 0 && sessionManager.getOpenAppCount() % AppConfig.interstitialCapOpenApp == 0) {
            AppLogger.log(AppLogger.LogLevel.error, "must show open app , lo => " + AppConfig.loEnabled + " , soa " + AppConfig.soaEnabled);
            // With loEnabled, the interstitial gets false and navigation is built right away; with
            // only soaEnabled, it gets true and onCreate itself does not call initNavigation.
            if (AppConfig.loEnabled) {
                InterstitialAds.showMainInterstitial(this, false);
                initNavigation();
            } else if (AppConfig.soaEnabled) {
                InterstitialAds.showMainInterstitial(this, true);
            }else{
                initNavigation();
            }
        } else {
            initNavigation();
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FrameLayout frameLayout = findViewById(R.id.adHolder);
        // The banner view is built in code as a medium rectangle, and its unit id is the
        // configured prefix joined with the banner id, then placed inside adHolder.
        adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AppConfig.adUnitPrefix + AppConfig.bannerAdId);
        frameLayout.addView(adView);
        initAds();
        // The topic is only requested when preferences do not already record it; the record is
        // written only on success, so a failed attempt is retried on the next launch.
        if (!sessionManager.isTopicSubscribed("general")) {
            subscribeToTopic("general");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The visible flag is on only while this activity is resumed; goBack reads it to decide on
        // the feedback prompt.
        Application.activityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the visible flag that goBack checks before showing the feedback prompt.
        Application.activityResumed();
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
     * With two or more entries, the top fragment is popped and the toolbar is restored from the
     * entry below it. At the root, a second press within 2000 ms either shows the feedback prompt
     * or finishes the activity.
     */
    public void goBack() {
        if (getFragmentCount() > 1) {
            currentFragment = getCurrentFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Index count - 2 refers to the entry below the top only because the list entry is
            // removed at the very end; removing it earlier would shift every later lookup by one.
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.show(fragmentStack.get(getFragmentCount() - 2).getFragment());
            fragmentTransaction.commit();
            titleView.setText(fragmentStack.get(getFragmentCount() - 2).getTitle());
            if (getFragmentCount() > 1 && fragmentStack.get(getFragmentCount() - 2).isShowBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }

            if (getFragmentCount() > 1 && fragmentStack.get(getFragmentCount() - 2).isShowShare()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
            if (getFragmentCount() > 1 && fragmentStack.get(getFragmentCount() - 2).isShowFilter()) {
                filterGlobalButton.setVisibility(View.VISIBLE);
            } else {
                filterGlobalButton.setVisibility(View.GONE);
            }
            // The search toolbar and the normal toolbar are swapped as a pair, so exactly one of
            // them is visible after going back.
            if (fragmentStack.get(getFragmentCount() - 2).isShowSearch()) {
                globalToolbar.setVisibility(View.GONE);
                searchToolbar.setVisibility(View.VISIBLE);
            } else {
                globalToolbar.setVisibility(View.VISIBLE);
                searchToolbar.setVisibility(View.GONE);
            }
            // A movie page rebuilds its share button when it comes back into view.
            if (getFragmentCount() > 1 && fragmentStack.get(getFragmentCount() - 2).getFragment() instanceof MovieFragment) {
                AppLogger.log(AppLogger.LogLevel.info, "this is application fragment");
                ((MovieFragment) fragmentStack.get(getFragmentCount() - 2).getFragment()).setupShareButton();
            }
            // The stack entry is dropped only after the toolbar has been restored from the entry
            // below it.
            fragmentStack.remove(getFragmentCount() - 1);
            currentFragment = getCurrentFragment();
        } else {
            // Example: a press at t = 10000 shows the toast and stores 10000; a press at 11500 is
            // 1500 ms later and goes on to exit, while one at 12500 shows the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                int count;
                // The feedback interval is 13 launches when feedback was delayed, and 5 otherwise.
                if (sessionManager.isDelayedFeedback()) {
                    count = 13;
                } else {
                    count = 5;
                }
                // Example with count 5: an open value of 6 gives 6 % 5 = 1, so an unrated user
                // with the activity visible sees the prompt; 7 finishes. With count 13, the prompt
                // comes at 1, 14, 27 and so on.
                if (!sessionManager.isRated() && sessionManager.getOpenApp() % count == 1 && Application.isActivityVisible()) {
                    // The prompt is shown in place of finishing, so the activity stays open.
                    ViewUtils.showFeedback(this, findViewById(R.id.main_content));
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Null when the stack is empty, through getFragment(-1).
     */
    protected Fragment getCurrentFragment() {
        return getFragment(getFragmentCount() - 1);
    }

    protected int getFragmentCount() {
        return fragmentStack.size();
    }

    /**
     * Maps a destination id to a new fragment. When a tab's title already matches the toolbar
     * title, no fragment is made, and showFragment only resets the toolbar without pushing
     * anything. Movie and series pages push their own fragment and skip the shared redirect-ad
     * tail; an unknown id reaches that tail with a null fragment.
     */
    public void navigateTo(int id, String title, int code) {
        boolean showBackButton = false;
        boolean showSearchToolbar = false;
        Fragment newFragment = null;
        switch (id) {
            case R.id.nav_home:
                // At startup the title is empty, so the first home screen is created without
                // counting as a redirect; later returns to home do count.
                if (!titleView.getText().toString().equals(title)) {
                    if (!titleView.getText().toString().equals("")) {
                        sessionManager.incrementRedirectCount();
                    }
                    newFragment = new HomeFragment();
                }
                break;
            case R.id.nav_category:
                if (!titleView.getText().toString().equals(title)) {
                    sessionManager.incrementRedirectCount();
                    newFragment = new CategoriesFragment();
                }
                break;
            case R.id.nav_search:
                if (!titleView.getText().toString().equals(title)) {
                    sessionManager.incrementRedirectCount();
                    // Search sets the title here as well, so a second tap on search finds the same
                    // title and makes no new fragment.
                    titleView.setText(title);
                    newFragment = new SearchFragment();
                }
                // The search toolbar flag is set even when no new fragment is made, so a repeated
                // tap still shows the search bar.
                showSearchToolbar = true;
                break;
            case R.id.privacy_policy:
                // Privacy policy has no title check, so each request pushes another copy with a
                // back button.
                sessionManager.incrementRedirectCount();
                showBackButton = true;
                newFragment = new PrivacyPolicyFragment();
                break;
            case R.id.nav_my_cloob:
                if (!titleView.getText().toString().equals(title)) {
                    sessionManager.incrementRedirectCount();
                    newFragment = new MainLayoutFragment();
                }
                break;
            case R.id.movie_page:
                if (!titleView.getText().toString().equals(title)) {
                    // Page views do not bump the redirect count, but the redirect check below
                    // still runs on the current value.
                    newFragment = new PageFragment(PageFragment.PageType.Page, code);
                    showBackButton = true;
                }
                break;
            case R.id.video:
                // The counter is incremented before the check, so with interstitialCapMoviePage 4 the
                // ad branch runs on the 4th, 8th, ... movie or series page.
                sessionManager.incrementOpenMoviePageCount();
                newFragment = new MovieFragment(code);
                if (AppConfig.interstitialCapMoviePage != 0 && sessionManager.getOpenMoviePageCount() % AppConfig.interstitialCapMoviePage == 0) {
                    // With loEnabled, the interstitial gets false and the movie fragment is pushed
                    // at once; otherwise it gets true and this method does not push the fragment
                    // itself.
                    if (AppConfig.loEnabled) {
                        AppLogger.logTagged(AppLogger.LogLevel.info, "f", "must show ad for movie");
                        // The flags match showFragment's order: back shown, share shown, no search
                        // toolbar, no filter.
                        InterstitialAds.showFragmentInterstitial(this, false, newFragment, title, true, true, false, false);
                        showFragment(newFragment, title, true, true, false, false);
                    } else {
                        InterstitialAds.showFragmentInterstitial(this, true, newFragment, title, true, true, false, false);

                    }
                } else {
                    AppLogger.logTagged(AppLogger.LogLevel.info, "f", "no need to show ad for movie");
                    showFragment(newFragment, title, true, true, false, false);
                }
                break;
            case R.id.series:
                // Series pages bump the same counter as movies, so both kinds share one
                // interstitial cap.
                sessionManager.incrementOpenMoviePageCount();
                newFragment = new SeriesDetailFragment(code);
                if (AppConfig.interstitialCapMoviePage != 0 && sessionManager.getOpenMoviePageCount() % AppConfig.interstitialCapMoviePage == 0) {
                    if (AppConfig.loEnabled) {
                        AppLogger.logTagged(AppLogger.LogLevel.info, "f", "must show ad for series");
                        InterstitialAds.showFragmentInterstitial(this, false, newFragment, title, true, true, false, false);
                        showFragment(newFragment, title, true, true, false, false);
                    } else {
                        InterstitialAds.showFragmentInterstitial(this, true, newFragment, title, true, true, false, false);
                    }
                } else {
                    AppLogger.logTagged(AppLogger.LogLevel.info, "f", "no need to show ad for series");
                    showFragment(newFragment, title, true, true, false, false);
                }
                break;
            case R.id.more_actors:
                sessionManager.incrementRedirectCount();
                // Always creates a new fragment, with no title check, and shows the back button.
                newFragment = new ActorsFragment(code);
                showBackButton = true;
                break;
        }
        // Movie and series fragments have already been pushed or handed to the interstitial above,
        // so they skip this block.
        if (!(newFragment instanceof SeriesDetailFragment) && !(newFragment instanceof MovieFragment)) {
            // The redirect count is checked even when this call did not increment it (movie_page,
            // repeated tabs), so a count already on a multiple of interstitialCapRedirect takes the
            // ad branch again.
            if (AppConfig.interstitialCapRedirect != 0 && sessionManager.getRedirectCount() % AppConfig.interstitialCapRedirect == 0) {
                // The same split as for movies: with loEnabled the fragment is shown at once,
                // otherwise only the interstitial call receives it.
                if (AppConfig.loEnabled) {
                    AppLogger.logTagged(AppLogger.LogLevel.info, "f", "extra ad 1");
                    InterstitialAds.showSecondFragmentInterstitial(this, false, newFragment, title, showBackButton, false, showSearchToolbar, false);
                    showFragment(newFragment, title, showBackButton, false, showSearchToolbar, false);
                } else {
                    AppLogger.logTagged(AppLogger.LogLevel.info, "f", "extra ad 2");
                    InterstitialAds.showSecondFragmentInterstitial(this, true, newFragment, title, showBackButton, false, showSearchToolbar, false);
                }
            } else {
                showFragment(newFragment, title, showBackButton, false, showSearchToolbar, false);
            }
        }
    }

    /**
     * Opens a filtered content list. A title equal to the current one makes no fragment and no
     * redirect increment, so only the toolbar is reset. The back button is always requested, and
     * the filter button only for Category.
     */
    public void navigateToContent(String title, PageFragment.PageType type, int code) {
        PageFragment newFragment = null;
        if (!titleView.getText().toString().equals(title)) {
            sessionManager.incrementRedirectCount();
            newFragment = new PageFragment(type, code);
        }
        boolean showFilter = type == PageFragment.PageType.Category;
        if (AppConfig.interstitialCapRedirect != 0 && sessionManager.getRedirectCount() % AppConfig.interstitialCapRedirect == 0) {
            if (AppConfig.loEnabled) {
                InterstitialAds.showSecondFragmentInterstitial(this, false, newFragment, title, true, false, false, showFilter);
                showFragment(newFragment, title, true, false, false, showFilter);
            } else {
                InterstitialAds.showSecondFragmentInterstitial(this, true, newFragment, title, true, false, false, showFilter);
            }
        } else {
            showFragment(newFragment, title, true, false, false, showFilter);
        }
    }

    /**
     * Sets the toolbar for the given flags and, when the fragment is not null, adds it on top of
     * the stack. The tag is the stack size before the add, so the third fragment gets tag "2". A
     * null fragment leaves the stack unchanged but still updates the toolbar.
     */
    public void showFragment(Fragment newFragment, String title, boolean showButton, boolean showShareButton, boolean showSearchToolbar, boolean showFilter) {
        titleView.setText(title);
        if (showSearchToolbar) {
            globalToolbar.setVisibility(View.GONE);
            searchToolbar.setVisibility(View.VISIBLE);
        } else {
            globalToolbar.setVisibility(View.VISIBLE);
            searchToolbar.setVisibility(View.GONE);
        }
        if (showShareButton) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        if (newFragment != null) {
            AppLogger.logTagged(AppLogger.LogLevel.info, "f", "Fragment => i want to add fragment : " + title + " , tag : " + String.valueOf(newFragment.getTag()) + " => " + String.valueOf(getFragmentCount()));
            // With an empty stack there is nothing to hide, so the first fragment is only added
            // and shown.
            if (getFragmentCount() == 0) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.frame_content, newFragment, Integer.toString(getFragmentCount()));
                fragmentTransaction.show(newFragment);
                fragmentTransaction.commit();
                // The entry stores the flags in the order FragmentTab takes them: back, search,
                // share, filter; goBack reads them back from here.
                fragmentStack.add(new FragmentTab(newFragment, title, showButton, showSearchToolbar, showShareButton, showFilter));
            } else {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The previous fragment is hidden, not removed, so goBack can show it again with
                // its state kept.
                fragmentTransaction.hide(getCurrentFragment());
                fragmentTransaction.add(R.id.frame_content, newFragment, Integer.toString(getFragmentCount()));
                fragmentTransaction.show(newFragment);
                fragmentTransaction.commit();
                fragmentStack.add(new FragmentTab(newFragment, title, showButton, showSearchToolbar, showShareButton, showFilter));
            }
        }
        currentFragment = newFragment;
        // The back arrow needs both an entry below and the flag, so the first screen never shows
        // it, even when asked to.
        if (getFragmentCount() > 1 && showButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        // The filter button follows only this call's flag; a back press restores it from the stack
        // entry.
        if (showFilter) {
            filterGlobalButton.setVisibility(View.VISIBLE);
        } else {
            filterGlobalButton.setVisibility(View.GONE);
        }
        if (showSearchToolbar) {
            searchToolbar.setVisibility(View.VISIBLE);
            globalToolbar.setVisibility(View.GONE);
        } else {
            searchToolbar.setVisibility(View.GONE);
            globalToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subscribes asynchronously; the listener runs when the request completes, after onCreate has
     * returned.
     */
    public void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> {
            String msg = getString(R.string.msg_subscribed);
            // On failure the topic is not recorded in preferences, so onCreate asks again on the
            // next start.
            if (!task.isSuccessful()) {
                msg = getString(R.string.msg_subscribe_failed);
            } else {
                // Recording the topic here is what stops onCreate from subscribing again on later
                // launches.
                sessionManager.subscribeToTopic(topic);
            }
            AppLogger.log(AppLogger.LogLevel.info, "subscribeToTopic => " + msg);
        });
    }
}
