/*
 * Plays one movie or series episode chosen by the intent's id and source, with its own overlay
 * controls, a separately drawn subtitle line and ads. onCreate loads saved watch progress from the
 * ObjectBox box, then either restores the URLs and selector parameters from the saved Bundle or
 * asks the API for play details. Both paths end in preparePlayer, which builds a cache-backed
 * ExoPlayer, merges an optional SubRip track and seeks to the stored position. Playback is held
 * back until startAdShowed is true. A one-second handler tick writes progress back to the box and
 * requests interstitial ads through VideoAds.
 */
package com.telveto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telveto.model.WatchingModel;
import com.telveto.model.WatchingModelInfo;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.MovieDetailResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.NetworkUtils;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.VideoAds;
import com.telveto.utils.ViewUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.objectbox.query.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ActivityVideo extends AppCompatActivity implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Null while no player is built; preparePlayer returns early while it is set, and
     * releasePlayer clears it so a later preparePlayer can build a fresh one.
     */
    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private TrackGroupArray lastTrackGroups;
    /**
     * An empty value means the play details have not arrived yet, and preparePlayer does nothing
     * until it is filled; it is saved under "url" so a recreated screen can skip the fetch.
     */
    private String videoUrl = "";
    private String subtitleUrl = "";
    private boolean autoPlay = true;
    /**
     * windowIndex and playbackPosition are filled from the live player by savePlayerState;
     * resetPlaybackState sets them to -1 and C.TIME_UNSET, and preparePlayer treats -1 as "no
     * position to restore".
     */
    private int windowIndex;
    private long playbackPosition;
    /**
     * Holds player.getPlayWhenReady() as it was when onPause ran, so onResume restarts only a
     * player that was meant to be playing.
     */
    boolean playPause = false;
    /**
     * Language tag of the chosen audio track; selectNextSpeech moves it to the next audio track
     * and onCreate shows it on languageButton.
     */
    public String selectedSpeech = "fa";
    /**
     * Preferred text language; the API callbacks set it to "fa" for dubbed items and "me"
     * otherwise, and selectNextSubtitle and onTracksChanged update it as tracks change.
     */
    public String selectedSubtitle = "me";

    /**
     * Seconds counted by the handler tick; it goes back to 0 after each ad request and survives
     * recreation through the Bundle.
     */
    int elapsedTime = 0;
    private Handler handler;

    protected PowerManager.WakeLock wakeLock;

    io.objectbox.Box<WatchingModel> watchingBox;
    WatchingModel watchingModel;

    public FirebaseAnalytics analytics;

    AlphaAnimation hideAnimation;
    AlphaAnimation showAnimation;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters trackSelectorParameters;
    private PlayerView playerView;
    private SubtitleView subtitleView;
    private ConstraintLayout controllerRoot;
    private FrameLayout playCover;
    private LottieAnimationView bufferingView;
    private AppCompatTextView subtitleText;
    /**
     * Read from the resource configuration in onCreate and used by the back button, fullscreen
     * button, subtitle padding and subtitle placement.
     */
    public int orientation;

    /**
     * startAdShowed gates playback: preparePlayer, onResume and the restore path start playing
     * only once it is true. startAdRequested keeps the opening ad request in onCreate to one per
     * screen, including across recreation.
     */
    public boolean startAdShowed = false;
    public boolean startAdRequested = false;
    private AppCompatButton languageButton;
    private AppCompatImageView changeSubtitleButton;
    private ImageButton fullscreenButton;
    /**
     * Starts true to match the visible controller; toggleControls flips it after starting each
     * fade.
     */
    boolean controlsVisible = true;
    /**
     * -1 means no track has been matched yet; the selectNext methods then set it from the first
     * track whose language equals selectedSpeech or selectedSubtitle.
     */
    int selectedSpeechIndex = -1;
    int selectedSubtitleIndex = -1;

    /**
     * Each call builds a new 250 ms fade-in. The view is made visible when the fade starts so the
     * fade can be seen, and alpha is pinned to 1 when it ends.
     */
    private void showControls() {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(250);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                controllerRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerRoot.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        controllerRoot.startAnimation(showAnimation);
    }

    /**
     * Fades out over 250 ms and sets the view to GONE only when the fade ends, so the fade plays
     * before the controls leave the layout.
     */
    private void hideControls() {
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(250);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerRoot.setAlpha(0f);
                controllerRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        controllerRoot.startAnimation(hideAnimation);
    }


    /**
     * The player view gets each key first, so remote and D-pad keys reach the controller; only
     * keys it does not consume go to the default activity handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing while a player already exists, once the screen is destroyed, or while no URL is
     * known. That makes repeated calls
     * from the preparer callback and the restore path harmless.
     */
    private void preparePlayer() {
        if (player != null || isDestroyed()) {
            return;
        }
        if (videoUrl == null || videoUrl.equals("")) {
            return;
        }
        Uri mainUri = Uri.parse(videoUrl);
        DefaultHttpDataSourceFactory httpDataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "Playbox"));

        // A new selector is made for each player and seeded with trackSelectorParameters, which
        // hold either the preferences built in onCreate or the API callback, or the parameters
        // saved before the last release, so chosen tracks carry over.
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectorParameters);

        // The sink writes fetched bytes into the application's media cache, split into cache files
        // of at most 1048576 bytes (1 MiB).
        com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory cacheSink =
                new com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory(Application.getMediaCache(), 1048576);

        DefaultDataSourceFactory cacheReadDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Playbox"));
        // Reads are served from the cache through cacheReadDataSourceFactory when data is there
        // and otherwise from HTTP, with fetched data written through cacheSink;
        // FLAG_IGNORE_CACHE_ON_ERROR switches a request to HTTP after a cache error.
        com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory cacheDataSourceFactory = new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(
                Application.getMediaCache(),
                httpDataSourceFactory,
                cacheReadDataSourceFactory,
                cacheSink,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                new CacheDataSource.EventListener() {
                    @Override
                    public void onCacheIgnored(int reason) {
                    }

                    @Override
                    public void onCachedBytesRead(long cachedBytesRead, long contentLength) {
                    }
                });

        lastTrackGroups = null;

        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(this);
        playerBuilder.setTrackSelector(trackSelector);
        player = playerBuilder.build();
        // Cues are drawn in subtitleText because the built-in SubtitleView is hidden in onCreate.
        // Each non-null cue replaces the text, so the last one in the list wins; a cue with empty
        // text or containing "king" in any case blanks it, and an empty cue list clears it.
        player.addTextOutput(sub -> {

            for (com.google.android.exoplayer2.text.Cue cue : sub) {

                AppLogger.log(AppLogger.LogLevel.info, "sub => " + cue.text);

                if (cue.text == null) {
                    continue;
                }

                final String fullText = cue.text.toString();

                if (cue.text.toString().toLowerCase().contains("king") || cue.text.length() == 0) {
                    subtitleText.setText("");
                    continue;
                }


                // Apply the style to the whole text
                subtitleText.setText(ViewUtils.createStyledText(fullText));


            }

            if (sub.size() == 0) {
                subtitleText.setText("");
            }

        });
        player.addListener(new PlayerEventListener());

        // On a fresh start autoPlay is true, so the player waits only for startAdShowed; after
        // resetPlaybackState it stays paused either way.
        player.setPlayWhenReady(autoPlay && startAdShowed);

        com.google.android.exoplayer2.util.EventLogger listener = new com.google.android.exoplayer2.util.EventLogger(trackSelector);
        player.addAnalyticsListener(listener);

        // A timeout of 0 stops PlayerView from hiding its controller on a timer; hiding is done by
        // toggleControls on controllerRoot.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setPlayer(player);
        // With this activity as preparer, PlayerView calls preparePlayback when playback is
        // requested on an idle player.
        playerView.setPlaybackPreparer(this);


        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(cacheDataSourceFactory);

        // Every data type gets a minimum of 5 retries, and each retry waits 15000 ms whatever the
        // error count, so a failing load keeps being retried at that pace.
        mediaSourceFactory.setLoadErrorHandlingPolicy(new LoadErrorHandlingPolicy() {
            @Override
            public int getMinimumLoadableRetryCount(int dataType) {
                return 5;
            }

            @Override
            public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
                return 1000 * 15;
            }
        });
        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(mainUri);

        // Wrapping the single source lets the subtitle source be merged in below; with no subtitle
        // URL the merge holds just the video.
        MergingMediaSource mergedSource = new MergingMediaSource(mediaSource);

        if (!subtitleUrl.equals("")) {
            // The SubRip track is marked as the default selection and tagged with language "me",
            // so a text preference of "me" picks it.
            Format subtitleFormat = Format.createTextSampleFormat("99",
                    "application/x-subrip",
                    C.SELECTION_FLAG_DEFAULT,
                    "me");

            // Create a MediaSource for the subtitle
            Uri subtitleUri = Uri.parse(subtitleUrl);

            // The subtitle file goes straight through the HTTP factory rather than the cache, with
            // its duration left unset.
            SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(httpDataSourceFactory).createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);

            mergedSource = new MergingMediaSource(mergedSource, subtitleSource);
        }


        updateTrackButtons();
        // A stored watch record wins over any Bundle position: with lastTime 125000 and
        // windowIndex 0, the player is prepared without resetting position and then seeks to
        // window 0 at 125000 ms.
        player.stop();
        if (watchingModel != null) {
            playbackPosition = watchingModel.lastTime;
        }
        player.seekTo(0L);
        // Only when no record exists and windowIndex is -1 (after resetPlaybackState) does prepare
        // reset the position, starting from the beginning with no seek afterwards.
        boolean hasRestorePosition = watchingModel != null || windowIndex != -1;
        player.prepare(mergedSource, !hasRestorePosition, false);
        if (hasRestorePosition) {
            player.seekTo(windowIndex, playbackPosition);
        }
    }

    /**
     * Shows the usual retry view over the player when the item request fails. Retry makes the
     * screen again, and with no address saved onCreate fetches the item again.
     */
    private void offerRetry() {
        ViewUtils.showRetry(this, (ViewGroup) subtitleText.getParent(), v -> recreate());
    }

    /**
     * The banner is shown only with bannerEnabled and a network; its unit id is adUnitPrefix
     * followed by bannerPlacementId. Otherwise the adView container is hidden so it leaves no gap.
     */
    private void loadAd() {
        if (AppConfig.bannerEnabled && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(AppConfig.adUnitPrefix + AppConfig.bannerPlacementId);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.loadAd(new AdRequest.Builder().build());
            FrameLayout adHolder = findViewById(R.id.adHolder);
            adHolder.addView(mAdView);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

    }

    /**
     * Hiding drops the subtitle's bottom padding to 0; showing adds 120 px in landscape so the
     * text sits above the controls, while portrait padding stays as it was.
     */
    private void toggleControls() {
        if (controlsVisible) {

            hideControls();

            subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 0);

        } else {

            showControls();

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 120);
            }


        }

        controlsVisible = !controlsVisible;
    }

    /**
     * Parameters and position are read before release because both need the live selector and
     * player; the saved values then feed the next preparePlayer or the Bundle.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            savePlayerState();
            player.release();
            player = null;
            trackSelector = null;
        }

    }

    /**
     * autoPlay false keeps the next player paused, and windowIndex -1 tells preparePlayer not to
     * seek unless a watch record exists.
     */
    public void resetPlaybackState() {
        autoPlay = false;
        windowIndex = -1;
        // unset position
        playbackPosition = C.TIME_UNSET;
    }

    /**
     * In landscape, back first returns to portrait instead of leaving: forcing PORTRAIT rotates
     * the screen and UNSPECIFIED then gives orientation back to the system. In portrait the screen
     * closes normally.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Both track buttons carry the renderer index as their tag, set by updateTrackButtons, which
     * must have run before a click so the Integer cast has a value.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.changeSubtitle) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                selectNextSubtitle((int) view.getTag());
            }
        } else if (id == R.id.language) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                selectNextSpeech((int) view.getTag());
            }
        } else if (id == R.id.fullscreen) {

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Cycles the audio renderer to its next track and applies the choice as a selection override.
     */
    private void selectNextSpeech(int rendererIndex) {
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {

            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

            // The two lists hold the group index and language of every track in every group, in
            // order.
            List<Integer> _groups = new ArrayList<>();
            List<String> _languages = new ArrayList<>();

            //collect audio languages
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                TrackGroup group = rendererTrackGroups.get(groupIndex);
                for (int i = 0; i < group.length; i++) {
                    AppLogger.log(AppLogger.LogLevel.error, "language => " + groupIndex + "  " + group.getFormat(i).language);
                    _groups.add(groupIndex);
                    _languages.add(group.getFormat(i).language);

                    // On the first call only, the index is set to the group of the first track
                    // whose language equals selectedSpeech, ignoring case; with no match it stays
                    // -1.
                    if (selectedSpeechIndex == -1)
                        if (selectedSpeech.equalsIgnoreCase(group.getFormat(i).language))
                            selectedSpeechIndex = groupIndex;
                }

                AppLogger.log(AppLogger.LogLevel.error, "selectedSpeechId => " + selectedSpeechIndex);

            }


            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride selectionOverride;

            // The list position is used as the group index with track 0, which lines up while each
            // group holds one track. Example with groups fa and en and selectedSpeech "fa": the
            // index becomes 0, 0 < 1 picks group 1 "en"; the next click finds 1 < 1 false and
            // wraps to group 0 "fa". With no match, -1 always moves to group 0.
            if (selectedSpeechIndex < _groups.size() - 1) {
                selectionOverride = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(selectedSpeechIndex + 1, 0);
                selectedSpeech = _languages.get(selectedSpeechIndex + 1);
                selectedSpeechIndex = selectedSpeechIndex + 1;
            } else {
                selectionOverride = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(0, 0);
                selectedSpeech = _languages.get(0);
                selectedSpeechIndex = 0;
            }


            // buildUponParameters keeps the existing preferences and overrides, so only this
            // renderer's override changes; languageButton is relabelled later by onTracksChanged.
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
            builder.setSelectionOverride(rendererIndex, rendererTrackGroups, selectionOverride);
            trackSelector.setParameters(builder);

        }
    }

    /**
     * Toggles the text renderer between its last listed track and its first group, and dims the
     * button when moving away from the last track.
     */
    private void selectNextSubtitle(int rendererIndex) {

        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {

            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

            // Group index of the first track seen, used as the target when toggling away from the
            // last track.
            int firstSubtitleIndex = -1;

            List<Integer> _groups = new ArrayList<>();
            List<String> _languages = new ArrayList<>();


            //select subtitle
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                TrackGroup group = rendererTrackGroups.get(groupIndex);
                for (int i = 0; i < group.length; i++) {
                    AppLogger.log(AppLogger.LogLevel.error, "language => " + groupIndex + "  " + group.getFormat(i).language);
                    if (firstSubtitleIndex == -1)
                        firstSubtitleIndex = groupIndex;


                    _groups.add(groupIndex);
                    _languages.add(group.getFormat(i).language);

                    if (selectedSubtitleIndex == -1)
                        if (selectedSubtitle.equalsIgnoreCase(group.getFormat(i).language))
                            selectedSubtitleIndex = groupIndex;
                }

                AppLogger.log(AppLogger.LogLevel.error, "selectedSubtitleId => " + selectedSubtitleIndex);

            }

            AppLogger.log(AppLogger.LogLevel.info, "selectedSubtitleId => " + selectedSubtitleIndex);

            // Example with text groups fa and me and selectedSubtitle "me": the scan sets the
            // index to 1, which equals the last position, so group 0 is chosen, the button dims
            // and the text clears; the next click finds 0 != 1 and selects group 1, sets "me" and
            // restores full opacity.
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride selectionOverride;
            //toggle subtitle
            if (selectedSubtitleIndex == _groups.size() - 1) {
                selectionOverride = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(firstSubtitleIndex, 0);
                selectedSubtitle = _languages.get(firstSubtitleIndex);
                selectedSubtitleIndex = firstSubtitleIndex;
                changeSubtitleButton.setAlpha(0.3f);
                subtitleText.setText("");
            } else {
                selectionOverride = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(_groups.size() - 1, 0);
                selectedSubtitle = "me";
                selectedSubtitleIndex = _groups.size() - 1;
                changeSubtitleButton.setAlpha(1f);

            }


            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
            builder.setSelectionOverride(rendererIndex, rendererTrackGroups, selectionOverride);
            trackSelector.setParameters(builder);

        }

    }

    /**
     * The fullscreen icon follows the orientation read in onCreate: expand in portrait, shrink in
     * landscape.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log(AppLogger.LogLevel.error, "onStart");
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_expand);
        } else {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_shrink);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        // A missing id reads as 0. A "movie" source looks the record up by main id and any other
        // non-null source by series id; with no source neither the lookup nor the API request is
        // made.
        int id = intent.getIntExtra("id", 0);
        String source = intent.getStringExtra("source");

        watchingBox = ObjectBoxManager.getStore().boxFor(WatchingModel.class);

        if (source != null) {
            if (source.equals("movie")) {
                QueryBuilder<WatchingModel> builder = watchingBox.query();
                builder.equal(WatchingModelInfo.mainIdProperty, id);
                List<WatchingModel> watchingItems = builder.build().find();
                if (watchingItems.size() > 0) {
                    watchingModel = watchingItems.get(0);
                }
            } else {
                QueryBuilder<WatchingModel> builder = watchingBox.query();
                builder.equal(WatchingModelInfo.seriesIdProperty, id);
                List<WatchingModel> watchingItems = builder.build().find();
                if (watchingItems.size() > 0) {
                    watchingModel = watchingItems.get(0);
                }
            }
        }

        // The screen-bright lock is taken by PlayerEventListener when playback is ready and
        // playing, and released when it is ready but paused, or in onDestroy.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Playbox:PlayboxVideo");
            // Acquired on every ready state, so one release has to free it.
            wakeLock.setReferenceCounted(false);
        }

        setContentView(R.layout.activity_video);
        subtitleText = findViewById(R.id.mySubtitle);
        playerView = findViewById(R.id.video_view);
        bufferingView = findViewById(R.id.buffering);

        // The banner is loaded only in portrait; landscape also lays out under and hides the
        // status bar.
        orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadAd();
        }
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        // Moves 30000 from player.getContentPosition(), the same value savePlayerState stores as the position.
        findViewById(R.id.fast_forward).setOnClickListener(v -> {
            if (player != null) player.seekTo(player.getContentPosition() + 30000);
        });
        findViewById(R.id.fast_rewind).setOnClickListener(v -> {
            if (player != null) player.seekTo(player.getContentPosition() - 30000);
        });

        changeSubtitleButton = findViewById(R.id.changeSubtitle);
        changeSubtitleButton.setOnClickListener(this);
        languageButton = findViewById(R.id.language);
        languageButton.setOnClickListener(this);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_expand);
        } else {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_shrink);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        // Hiding PlayerView's own subtitle view leaves subtitleText, filled by the text output in
        // preparePlayer, as the only subtitle display.
        subtitleView = playerView.getSubtitleView();
        if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }

        controllerRoot = findViewById(R.id.controller_root);
        playCover = controllerRoot.findViewById(R.id.playCover);

        // Starting padding matches toggleControls: 120 px below the subtitle only when the
        // controls are visible in landscape, 0 otherwise.
        if (controllerRoot.getVisibility() == View.VISIBLE) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 120);
            } else {
                subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 0);
            }
        } else {
            subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 0);
        }


        // Every ACTION_DOWN toggles the custom controls, and returning true consumes the whole
        // gesture so PlayerView's own touch handling does not run.
        playerView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControls();
            }

            return true;
        });

        // The restore path prepares at once from the saved URL and parameters instead of fetching
        // again; with no saved URL (the answer had not come) it fetches as a fresh start does. The
        // bundle keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            playPause = savedInstanceState.getBoolean("play_pause");
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            playbackPosition = savedInstanceState.getLong("position");
            selectedSpeech = savedInstanceState.getString("selected_speech");
            selectedSubtitle = savedInstanceState.getString("selected_subtitle");
            videoUrl = savedInstanceState.getString("url");
            subtitleUrl = savedInstanceState.getString("subtitle");
            elapsedTime = savedInstanceState.getInt("elapsed_time");
            startAdShowed = savedInstanceState.getBoolean("start_ad_showed");
            startAdRequested = savedInstanceState.getBoolean("start_ad_requested");
            // Once the opening ad has been shown, a restored screen plays at once and hides the
            // cover, whatever the saved autoPlay value was.
            preparePlayer();
            if (startAdShowed && player != null) {
                player.setPlayWhenReady(true);
                playCover.setVisibility(View.GONE);
            }


        }
        if (savedInstanceState == null || videoUrl.equals("")) {
            // Only a fetching start hands this activity to VideoAds; a recreated instance with a
            // saved URL keeps whatever VideoAds already holds.
            VideoAds.activity = this;
            AppLogger.log(AppLogger.LogLevel.error, "interstitialIntervalPlayer : " + AppConfig.interstitialIntervalPlayer);

            if (source != null) {
                if (source.equals("movie")) {
                    // The movie path also logs a view_item analytics event with the id, source and
                    // English name; the series path below does the same work without it.
                    ApiClient.getMovieService().getMoviePlay(AppConfig.authToken, id).enqueue(new ApiCallback<MovieDetailResponse>() {
                        @Override
                        public void onSuccess(Response<MovieDetailResponse> response) {
                            if (response.isSuccessful()) {
                                MovieDetailResponse body = response.body();
                                if (body != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("item_id", id);
                                    bundle.putString("source", source);
                                    bundle.putString("item_name", body.getMovie().getNameEn());
                                    analytics.logEvent("view_item", bundle);
                                    // The video address is assembled from the response's server,
                                    // uuid, pass, quality and extension fields and passed through
                                    // AppConfig.fixHttps; the subtitle address is built the same
                                    // way only when a subtitle name is present, and that also
                                    // reveals the subtitle button.
                                    videoUrl = AppConfig.fixHttps("https://" + body.getMovie().getServer() + "media.example/dl/dl/" + body.getMovie().getUuid() + "-" + body.getMovie().getPass() + "-" + body.getMovie().getQuality() + "." + body.getMovie().getExt());
                                    if (body.getMovie().getSubtitle() != null && !body.getMovie().getSubtitle().equals("")) {
                                        subtitleUrl = AppConfig.fixHttps("https://" + body.getMovie().getServer() + "media.example/dl/subtitle/" + body.getMovie().getSubtitle());
                                        changeSubtitleButton.setVisibility(View.VISIBLE);
                                    }

                                    // Audio always prefers "fa"; the text preference is "fa" for
                                    // dubbed items and "me" otherwise.
                                    if (body.getMovie().getDubbed()) {
                                        selectedSubtitle = "fa";
                                    } else {
                                        selectedSubtitle = "me";
                                    }

                                    com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parametersBuilder = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(ActivityVideo.this);
                                    parametersBuilder.setPreferredAudioLanguage("fa");
                                    parametersBuilder.setPreferredTextLanguage(selectedSubtitle);

                                    // The callback runs after onCreate has built the fallback
                                    // parameters further down, so these replace them before
                                    // preparePlayer reads them.
                                    trackSelectorParameters = parametersBuilder.build();


                                    AppLogger.log(AppLogger.LogLevel.info, "url received");
                                    preparePlayer();

                                }
                            }
                        }

                        // Server errors and transport failures both end in offerRetry.
                        @Override
                        public void onServerError(int code, String message) {
                            offerRetry();
                        }

                        @Override
                        public void onError(Throwable t) {
                            offerRetry();
                        }
                    });
                } else {
                    ApiClient.getSeriesService().getSeriesPlay(AppConfig.authToken, id).enqueue(new ApiCallback<MovieDetailResponse>() {
                        @Override
                        public void onSuccess(Response<MovieDetailResponse> response) {
                            if (response.isSuccessful()) {
                                MovieDetailResponse body = response.body();
                                if (body != null) {
                                    videoUrl = AppConfig.fixHttps("https://" + body.getMovie().getServer() + "media.example/dl/dl/" + body.getMovie().getUuid() + "-" + body.getMovie().getPass() + "-" + body.getMovie().getQuality() + "." + body.getMovie().getExt());
                                    if (body.getMovie().getSubtitle() != null && !body.getMovie().getSubtitle().equals("")) {
                                        subtitleUrl = AppConfig.fixHttps("https://" + body.getMovie().getServer() + "media.example/dl/subtitle/" + body.getMovie().getSubtitle());
                                        changeSubtitleButton.setVisibility(View.VISIBLE);
                                    }

                                    if (body.getMovie().getDubbed()) {
                                        selectedSubtitle = "fa";
                                    } else {
                                        selectedSubtitle = "me";
                                    }

                                    com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parametersBuilder = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(ActivityVideo.this);
                                    parametersBuilder.setPreferredAudioLanguage("fa");
                                    parametersBuilder.setPreferredTextLanguage(selectedSubtitle);

                                    trackSelectorParameters = parametersBuilder.build();


                                    AppLogger.log(AppLogger.LogLevel.info, "url received");
                                    preparePlayer();

                                }
                            }
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            offerRetry();
                        }

                        @Override
                        public void onError(Throwable t) {
                            offerRetry();
                        }
                    });
                }
            }

            // Built synchronously so parameters exist before any answer arrives; selectedSubtitle
            // here is the field default on a fresh start or the restored value on the
            // fetch-after-restore path.
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parametersBuilder = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(this);
            parametersBuilder.setPreferredAudioLanguage("fa");
            parametersBuilder.setPreferredTextLanguage(selectedSubtitle);

            trackSelectorParameters = parametersBuilder.build();

        }


        // Created on the thread running onCreate, so the tick runs there and can touch views and
        // the player directly.
        handler = new Handler();
        // Saves watch progress every second and requests an ad once the interval has passed
        Runnable progressUpdater = new Runnable() {

            @Override
            public void run() {

                elapsedTime++;

                // Progress is written only while a player exists, player.isPlaying() holds and a
                // WatchingModel was found. Otherwise the tick only advances elapsedTime.
                if (player != null) {
                    if (player.isPlaying()) {
                        if(watchingModel != null) {
                            watchingModel.lastTime = player.getCurrentPosition();
                            // totalTime is taken from the player's duration only while it still
                            // equals 1; any other stored value is left alone.
                            if (watchingModel.totalTime == 1) {
                                watchingModel.totalTime = player.getDuration();
                            }
                            watchingBox.put(watchingModel);
                        }

                    }
                }


                // The tick counts whether or not video plays. Example: with
                // interstitialIntervalPlayer 300000 the limit is 600000, and 600 * 1000 is not
                // greater, so the ad request comes on tick 601 and the count restarts at 0.
                if ((elapsedTime * 1000) > (AppConfig.interstitialIntervalPlayer * 2)) {
                    AppLogger.log(AppLogger.LogLevel.error, "************ show ad ************");
                    VideoAds.loadVideoAd();
                    elapsedTime = 0;
                }

                // The task reschedules itself every second until onDestroy removes all pending
                // callbacks.
                handler.postDelayed(this, 1000);
            }
        };

        // The opening ad is requested once per screen; startAdRequested travels in the Bundle so a
        // recreated screen does not ask again.
        if (!startAdRequested) {
            VideoAds.loadVideoAd();
            startAdRequested = true;
        }
        handler.postDelayed(progressUpdater, 1000);


        // Shows the stored audio language until onTracksChanged relabels the button from the track
        // actually selected.
        languageButton.setText(selectedSpeech);

        AppLogger.log(AppLogger.LogLevel.info, "onCreate finished");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.log(AppLogger.LogLevel.error, "onNewIntent");
        // Old state is dropped before setIntent, so nothing from the previous item is saved over
        // the new one. The item is fetched in onCreate, so a new screen is started for it.
        releasePlayer();
        resetPlaybackState();
        setIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Application.activityResumed();
        AppLogger.log(AppLogger.LogLevel.error, "onResume");
        // All three conditions must hold: a player exists, it was playing before onPause, and the
        // opening ad has been shown.
        if (player != null && playPause && startAdShowed) {
            player.setPlayWhenReady(true);
            playCover.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Application.activityPaused();
        AppLogger.log(AppLogger.LogLevel.error, "onPause");
        if (player != null) {

            // playPause keeps player.getPlayWhenReady() from before the pause, so onResume resumes only
            // what was running.
            playPause = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.log(AppLogger.LogLevel.error, "onStop");
    }

    /**
     * Starts the player and hides the cover, doing nothing without a player; it does not set
     * startAdShowed, so later resumes and recreation depend on that flag being set separately.
     */
    public void startPlayback() {
        if (player != null) {
            player.setPlayWhenReady(true);
            playCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the progress tick from rescheduling itself before
        // the player is released.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        AppLogger.log(AppLogger.LogLevel.error, "onDestroy");
        releasePlayer();
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    /**
     * Since preparePlayer returns at once while a player exists, this builds a player only when
     * none is held.
     */
    @Override
    public void preparePlayback() {
        preparePlayer();
    }

    /**
     * Both save helpers pull fresh values from the live player first; the keys written here must
     * match those read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppLogger.log(AppLogger.LogLevel.error, "onSaveInstanceState");

        saveTrackSelectorParameters();
        savePlayerState();

        outState.putBoolean("play_pause", playPause);
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", windowIndex);
        outState.putString("url", videoUrl);
        outState.putString("subtitle", subtitleUrl);
        outState.putLong("position", playbackPosition);
        outState.putString("selected_speech", selectedSpeech);
        outState.putString("selected_subtitle", selectedSubtitle);
        outState.putInt("elapsed_time", elapsedTime);
        outState.putBoolean("start_ad_showed", startAdShowed);
        outState.putBoolean("start_ad_requested", startAdRequested);
    }

    /**
     * Shows and tags the track buttons for renderers that have track groups; the tags hold the
     * renderer index used by onClick.
     */
    private void updateTrackButtons() {
        if (player == null) {
            return;
        }
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo == null) {
            return;
        }

        // Renderers with no track groups are skipped, so a button keeps its previous state when
        // its renderer has nothing mapped.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                int trackType = player.getRendererType(i);

                switch (trackType) {
                    case C.TRACK_TYPE_AUDIO:

                        for (int j = 0; j < trackGroups.length; j++) {
                            TrackGroup group = trackGroups.get(j);
                            for (int k = 0; k < group.length; k++) {
                                // Each audio track sets the button in turn, so the last track
                                // examined decides visibility: groups fa then one without a
                                // language leave the button invisible, though the tag is already
                                // set.
                                if(group.getFormat(k).language != null){
                                    languageButton.setVisibility(View.VISIBLE);
                                    languageButton.setTag(i);
                                }else{
                                    languageButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        break;
                    case C.TRACK_TYPE_TEXT:

                        changeSubtitleButton.setVisibility(View.VISIBLE);
                        changeSubtitleButton.setTag(i);
                        break;

                }


            }

        }
    }

    /**
     * Content position is clamped to at least 0 so a negative value is never stored.
     */
    private void savePlayerState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            playbackPosition = Math.max(0, player.getContentPosition());
        }

    }

    /**
     * Captures the parameters including any overrides set by the selectNext methods, so they
     * survive release and recreation.
     */
    private void saveTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    /**
     * A new listener is added with each player, so its state starts fresh for every preparePlayer.
     */
    private class PlayerEventListener implements Player.EventListener {

        /**
         * True until the first selected audio track with language "fa" or "me" has set the
         * subtitle state.
         */
        boolean defaultTrackPending = true;

        @SuppressLint("WakelockTimeout")
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Example: screen height 2000, content frame top at 100 and height 600 give screenEnd
            // 700, bottom 1300, and with a 60 px status bar top 640. Portrait pins the subtitle to
            // the top with a 640 px plus 8 dp margin, just under the video; landscape uses the
            // bottom margin instead, with 16 dp on both sides.
            if (subtitleView != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int[] screenH = {0, 0};
                View exoContentFrame = findViewById(R.id.exo_content_frame);
                findViewById(R.id.exo_content_frame).getLocationOnScreen(screenH);
                int screenHeight = displayMetrics.heightPixels;
                int screenEnd = screenH[1] + exoContentFrame.getHeight();
                int bottom = screenHeight - screenEnd;
                // getLocationOnScreen counts the status bar, so its height is taken off to turn
                // the screen position into a margin inside the window.
                int top = screenEnd - ViewUtils.getStatusBarHeight(getApplicationContext());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subtitleText.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.gravity = Gravity.TOP;
                }
                params.setMargins(
                        AppConfig.dpToPx(16, getApplicationContext()),
                        orientation == Configuration.ORIENTATION_PORTRAIT ? top + ViewUtils.dpToPxInt(8) : 0,
                        AppConfig.dpToPx(16, getApplicationContext()),
                        orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : bottom + ViewUtils.dpToPxInt(8)

                );
                subtitleText.setLayoutParams(params);
            }
            // The buffering animation runs only in STATE_BUFFERING and is stopped and hidden on
            // ready or ended.
            if (playbackState == Player.STATE_ENDED) {
                bufferingView.setVisibility(View.INVISIBLE);
                bufferingView.cancelAnimation();
            } else if (playbackState == Player.STATE_BUFFERING) {
                bufferingView.setVisibility(View.VISIBLE);
                bufferingView.playAnimation();

            } else if (playbackState == Player.STATE_READY) {
                bufferingView.cancelAnimation();
                bufferingView.setVisibility(View.INVISIBLE);

                // The lock is held while ready and playing and released when ready but paused;
                // other states leave it as it is, and onDestroy releases any lock still held.
                if (playWhenReady) {
                    wakeLock.acquire();
                } else {
                    try {
                        if (wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
            updateTrackButtons();
        }

        /**
         * Updates the button states from the tracks that are actually selected after each track
         * change.
         */
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

            AppLogger.log(AppLogger.LogLevel.info, "onTracksChanged");
            updateTrackButtons();
            if (trackGroups != lastTrackGroups) {
                lastTrackGroups = trackGroups;
            }


            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector != null
                    ? trackSelector.getCurrentMappedTrackInfo()
                    : null;

            if (mappedTrackInfo == null) {
                return;
            }

            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(i);
                TrackSelection trackSelection = trackSelections.get(i);
                if (rendererTrackGroups.length > 0) {

                    for (int j = 0; j < rendererTrackGroups.length; j++) {
                        TrackGroup trackGroup = rendererTrackGroups.get(j);

                        for (int k = 0; k < trackGroup.length; k++) {
                            // Only formats of the selected track in each group are read;
                            // isSelectedTrack matches the group by reference.
                            if (isSelectedTrack(trackSelection, trackGroup, k)) {

                                if (trackGroup.getFormat(k).sampleMimeType != null) {
                                    // A selected text track in "me" gives full button opacity and
                                    // any other language dims it.
                                    if (trackGroup.getFormat(k).sampleMimeType.contains("text")) {
                                        if (trackGroup.getFormat(k).language != null) {
                                            if ("me".equals(trackGroup.getFormat(k).language.toLowerCase())) {
                                                changeSubtitleButton.setAlpha(1f);
                                            } else {
                                                changeSubtitleButton.setAlpha(0.3f);
                                            }
                                        }
                                    } else if (trackGroup.getFormat(k).sampleMimeType.contains("audio")) {
                                        // Audio shows its language in lower case on the button, or
                                        // "??" for the undetermined code "und".
                                        if (trackGroup.getFormat(k).language != null) {
                                            if (trackGroup.getFormat(k).language.toLowerCase().equals("und")) {
                                                languageButton.setText("??");
                                            } else {
                                                languageButton.setText(trackGroup.getFormat(k).language.toLowerCase());
                                                // Only the first selected audio track in "fa" or
                                                // "me" changes the subtitle state; "fa" also resets
                                                // selectedSpeechIndex to 0 and dims the subtitle
                                                // button.
                                                if (defaultTrackPending) {
                                                    if (trackGroup.getFormat(k).language.equals("fa")) {
                                                        selectedSubtitle = "fa";
                                                        selectedSpeechIndex = 0;
                                                        defaultTrackPending = false;
                                                        changeSubtitleButton.setAlpha(0.3f);
                                                    } else if (trackGroup.getFormat(k).language.equals("me")) {
                                                        selectedSubtitle = "me";
                                                        defaultTrackPending = false;
                                                        changeSubtitleButton.setAlpha(1f);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                    if (trackSelection != null) {
                        for (int i1 = 0; i1 < trackSelection.length(); i1++) {
                            if (trackSelection.getFormat(i1).metadata != null) {
                                break;
                            }
                        }
                    }

                }

            }
        }

        /**
         * The position is stored only when the player reports a playback error at the time of the
         * jump.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {
            if (player.getPlaybackError() != null) {
                savePlayerState();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }

        /**
         * A behind-live-window error clears the stored position and autoPlay and calls
         * preparePlayer; any other error stores the current position and refreshes the buttons.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            AppLogger.log(AppLogger.LogLevel.error, "on player error : " + e.getMessage());
            if (isBehindLiveWindow(e)) {
                resetPlaybackState();
                preparePlayer();
            } else {
                savePlayerState();
                updateTrackButtons();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int state) {
        }

    }

    /**
     * Walks the source exception's cause chain, returning true at the first
     * BehindLiveWindowException and false when the chain ends.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // only source errors can be caused by falling behind the live window
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * True only for a non-null selection made on this same group object that includes the given
     * track index.
     */
    private boolean isSelectedTrack(TrackSelection selection, TrackGroup group, int index) {
        return selection != null && selection.getTrackGroup() == group && selection.indexOf(index) != -1;
    }


}
