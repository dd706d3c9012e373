package com.telveto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.e0;
import com.google.android.exoplayer2.e1.g_2;
import com.google.android.exoplayer2.l0;
import com.google.android.exoplayer2.m0;
import com.google.android.exoplayer2.n0;
import com.google.android.exoplayer2.o0;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.f0;
import com.google.android.exoplayer2.source.g0;
import com.google.android.exoplayer2.source.h0;
import com.google.android.exoplayer2.source.y;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.ui.e_2;
import com.google.android.exoplayer2.upstream.cache.d_2;
import com.google.android.exoplayer2.upstream.p;
import com.google.android.exoplayer2.upstream.r;
import com.google.android.exoplayer2.upstream.u;
import com.google.android.exoplayer2.util.i0;
import com.google.android.exoplayer2.x0;
import com.google.android.exoplayer2.y0;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.objectbox.query.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.s;

/**
 * Video screen that streams one movie or episode, overlays its own subtitle label, and writes
 * watch progress back to a WatchingModel row each second while it has one.
 */
public class ActivityVideo extends AppCompatActivity implements View.OnClickListener, m0, e_2.d_2 {

    private x0 player;
    private com.google.android.exoplayer2.e1.c_2 trackSelector;
    private h0 lastTrackGroups;
    private String videoUrl = "";
    private String subtitleUrl = "";
    private boolean autoPlay = true;
    private int windowIndex;
    private long playbackPosition;
    boolean playPause = false;
    public String selectedSpeech = "fa";
    public String selectedSubtitle = "me";

    int elapsedTime = 0;
    private Handler handler;

    protected PowerManager.WakeLock wakeLock;

    io.objectbox.a<WatchingModel> watchingBox;
    WatchingModel watchingModel;

    public FirebaseAnalytics analytics;

    AlphaAnimation hideAnimation;
    AlphaAnimation showAnimation;
    private com.google.android.exoplayer2.e1.c_2.d_2 trackSelectorParameters;
    private PlayerView playerView;
    private SubtitleView subtitleView;
    private ConstraintLayout controllerRoot;
    private FrameLayout playCover;
    private LottieAnimationView bufferingView;
    private AppCompatTextView subtitleText;
    public int orientation;

    public boolean startAdShowed = false;
    public boolean startAdRequested = false;
    private AppCompatButton languageButton;
    private AppCompatImageView changeSubtitleButton;
    private ImageButton fullscreenButton;
    boolean controlsVisible = true;
    int selectedSpeechIndex = -1;
    int selectedSubtitleIndex = -1;

    private void showControls() {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(250);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The root is made visible at animation start so the fade-in can be seen.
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
                // GONE is applied only after the 250 ms fade so the fade stays visible.
                controllerRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        controllerRoot.startAnimation(hideAnimation);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view gets first chance at key events, such as remote or keyboard controls.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing while a player already exists or no URL is known. That makes repeated calls
     * from the preparer callback and the restore path harmless.
     */
    private void preparePlayer() {
        if (player != null) {
            return;
        }
        if (videoUrl == null || videoUrl.equals("")) {
            return;
        }
        Uri mainUri = Uri.parse(videoUrl);
        r dataSourceFactory =
                new r(i0.a(this, "Playbox"));

        trackSelector = new com.google.android.exoplayer2.e1.c_2(this);
        trackSelector.a(trackSelectorParameters);

        com.google.android.exoplayer2.upstream.cache.c_2 cacheSink =
                new com.google.android.exoplayer2.upstream.cache.c_2(Application.getMediaCache(), 1048576);

        p httpDataSourceFactory = new p(this, i0.a(this, "Playbox"));
        com.google.android.exoplayer2.upstream.cache.e_2 dataSourceFactoryObj = new com.google.android.exoplayer2.upstream.cache.e_2(
                Application.getMediaCache(),
                dataSourceFactory,
                httpDataSourceFactory,
                cacheSink,
                2,
                new d_2.a() {
                    @Override
                    public void a(int reason) {
                    }

                    @Override
                    public void a(long cachedBytesRead, long contentLength) {
                    }
                });

        lastTrackGroups = null;

        x0.b playerBuilder = new x0.b(this);
        playerBuilder.a(trackSelector);
        player = playerBuilder.a();
        // The player's own subtitle view is hidden in onCreate, so this listener is the only place
        // cue text reaches the screen. Each remaining cue overwrites subtitleText, so with several
        // cues only the last one handled stays visible.
        player.b(sub -> {

            for (com.google.android.exoplayer2.text.b cue : sub) {

                AppLogger.log(AppLogger.LogLevel.info, "sub => " + cue.b);

                if (cue.b == null) {
                    continue;
                }

                final String fullText = cue.b.toString();

                // Any cue whose text contains "king" in any case, or has length 0, clears the
                // label and is skipped.
                if (cue.b.toString().toLowerCase().contains("king") || cue.b.length() == 0) {
                    subtitleText.setText("");
                    continue;
                }


                // Apply the style to the whole text
                subtitleText.setText(ViewUtils.createStyledText(fullText));


            }

            // An empty cue list clears the label. Without this, the last line would stay on screen
            // after its cue ends.
            if (sub.size() == 0) {
                subtitleText.setText("");
            }

        });
        player.a(new PlayerEventListener());

        // startAdShowed starts false, and this class only ever reads it back from the bundle. So
        // this passes false unless other code has already set the public field, even when autoPlay
        // is true.
        player.c(autoPlay && startAdShowed);

        com.google.android.exoplayer2.util.m listener = new com.google.android.exoplayer2.util.m(trackSelector);
        player.a(listener);

        // A timeout of 0 or less keeps PlayerView's controller from hiding on its own; visibility
        // is driven by toggleControls instead.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setPlayer(player);
        playerView.setPlaybackPreparer(this);


        y.a mediaSourceFactory = new y.a(dataSourceFactoryObj);

        // Every load error gets the same 15 * 1000 = 15000 from the second method, whatever the
        // attempt count.
        mediaSourceFactory.a(new u() {
            @Override
            public int a(int i) {
                return 5;
            }

            @Override
            public long a(int i, long l, IOException e, int i1) {
                return 1000 * 15;
            }
        });
        y mMediaSource = mediaSourceFactory.a(mainUri);

        MergingMediaSource mergedSource = new MergingMediaSource(mMediaSource);

        // The SubRip track is tagged with language "me", which the subtitle toggle and
        // onTracksChanged compare against.
        if (!subtitleUrl.equals("")) {
            e0 subtitleFormat = e0.a("99",
                    "application/x-subrip",
                    1,
                    "me");

            // Create a MediaSource for the subtitle
            Uri subtitleUri = Uri.parse(subtitleUrl);

            // The subtitle loads through the plain factory, not the cache factory, so it never
            // goes through Application.getMediaCache. The time argument is the same Long.MIN_VALUE
            // + 1 that resetPlaybackState stores as unset.
            f0 subtitleSource = new f0.b(dataSourceFactory).a(subtitleUri, subtitleFormat, -9223372036854775807L);

            mergedSource = new MergingMediaSource(mergedSource, subtitleSource);
        }


        updateTrackButtons();
        player.b();
        // A stored WatchingModel always wins over playbackPosition, including one restored from
        // the saved bundle. For example, with lastTime 90000 the seek below goes to 90000 even if
        // the bundle held a different position.
        if (watchingModel != null) {
            playbackPosition = watchingModel.lastTime;
        }
        player.a(0L);
        // windowIndex starts at 0 and only resetPlaybackState sets it to -1, so on a first launch
        // this is true even without a WatchingModel. Only after resetPlaybackState and with no
        // WatchingModel is the source prepared without the seek below.
        boolean hasRestorePosition = watchingModel != null || windowIndex != -1;
        player.a(mergedSource, !hasRestorePosition, false);
        if (hasRestorePosition) {
            player.a(windowIndex, playbackPosition);
        }
    }

    private void loadAd() {
        // The banner needs both the config flag and a network; otherwise the ad view is hidden.
        // The unit id is prefix followed by placement id.
        if (AppConfig.bannerEnabled && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(AppConfig.adUnitPrefix + AppConfig.bannerPlacementId);
            mAdView.setAdSize(AdSize.m);
            mAdView.loadAd(new AdRequest.Builder().build());
            FrameLayout adHolder = findViewById(R.id.adHolder);
            adHolder.addView(mAdView);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

    }

    private void toggleControls() {
        if (controlsVisible) {

            hideControls();

            subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 0);

        } else {

            showControls();

            if (orientation == 2) {
                subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 120);
            }


        }

        controlsVisible = !controlsVisible;
    }

    /**
     * Parameters and position are captured before the player is released, so the next
     * preparePlayer resumes from them. Nulling trackSelector makes the track-switch methods return
     * without action.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            savePlayerState();
            player.e();
            player = null;
            trackSelector = null;
        }

    }

    /**
     * Clears autoPlay and marks window and position as unset (-1 and Long.MIN_VALUE + 1).
     */
    public void resetPlaybackState() {
        autoPlay = false;
        windowIndex = -1;
        // unset position
        playbackPosition = -9223372036854775807L;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {

        // In landscape, back rotates to portrait and then releases the lock so the system may
        // choose again. It only leaves the screen when already in portrait.
        if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.changeSubtitle) {
            com.google.android.exoplayer2.e1.e_2.a mappedTrackInfo = trackSelector.c();

            if (mappedTrackInfo != null) {
                // The view tag is the renderer index stored by updateTrackButtons.
                selectNextSubtitle((int) view.getTag());
            }
        } else if (id == R.id.language) {
            com.google.android.exoplayer2.e1.e_2.a mappedTrackInfo = trackSelector.c();

            if (mappedTrackInfo != null) {
                selectNextSpeech((int) view.getTag());
            }
        } else if (id == R.id.fullscreen) {

            // orientation is read once in onCreate; a rotation recreates the activity and
            // refreshes it.
            if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    private void selectNextSpeech(int rendererIndex) {
        com.google.android.exoplayer2.e1.e_2.a mappedTrackInfo = trackSelector == null ? null : trackSelector.c();

        if (mappedTrackInfo != null) {

            h0 rendererTrackGroups = mappedTrackInfo.b(rendererIndex);

            List<Integer> _groups = new ArrayList<>();
            List<String> _languages = new ArrayList<>();

            //collect audio languages
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.b; groupIndex++) {
                g0 group = rendererTrackGroups.a(groupIndex);
                for (int i = 0; i < group.b; i++) {
                    AppLogger.log(AppLogger.LogLevel.error, "language => " + groupIndex + "  " + group.a(i).B);
                    _groups.add(groupIndex);
                    _languages.add(group.a(i).B);

                    // The language match runs only while no index is known yet, so the first
                    // matching track fixes the starting point. Later clicks just advance from it.
                    if (selectedSpeechIndex == -1)
                        if (group.a(i).B.toLowerCase().equals(selectedSpeech.toLowerCase()))
                            selectedSpeechIndex = groupIndex;
                }

                AppLogger.log(AppLogger.LogLevel.error, "selectedSpeechId => " + selectedSpeechIndex);

            }


            com.google.android.exoplayer2.e1.c_2.f_2 selectionOverride;

            // Positions in _groups and _languages are counted per track, while selectedSpeechIndex
            // + 1 is also passed as a group index. The two agree when every group holds one track.
            // Example: groups fa, en, me with selectedSpeech "fa" resolve to 0, so the next clicks
            // pick 1 (en), then 2 (me), then wrap to 0. If no language matched, the index stays -1
            // and the first entry is chosen.
            if (selectedSpeechIndex < _groups.size() - 1) {
                selectionOverride = new com.google.android.exoplayer2.e1.c_2.f_2(selectedSpeechIndex + 1, 0);
                selectedSpeech = _languages.get(selectedSpeechIndex + 1);
                selectedSpeechIndex = selectedSpeechIndex + 1;
            } else {
                selectionOverride = new com.google.android.exoplayer2.e1.c_2.f_2(0, 0);
                selectedSpeech = _languages.get(0);
                selectedSpeechIndex = 0;
            }


            com.google.android.exoplayer2.e1.c_2.e_2 builder = trackSelector.d();
            builder.a(rendererIndex, rendererTrackGroups, selectionOverride);
            trackSelector.a(builder);

        }
    }

    private void selectNextSubtitle(int rendererIndex) {

        com.google.android.exoplayer2.e1.e_2.a mappedTrackInfo = trackSelector == null ? null : trackSelector.c();

        if (mappedTrackInfo != null) {

            h0 rendererTrackGroups = mappedTrackInfo.b(rendererIndex);

            int firstSubtitleIndex = -1;

            List<Integer> _groups = new ArrayList<>();
            List<String> _languages = new ArrayList<>();


            //select subtitle
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.b; groupIndex++) {
                g0 group = rendererTrackGroups.a(groupIndex);
                for (int i = 0; i < group.b; i++) {
                    AppLogger.log(AppLogger.LogLevel.error, "language => " + groupIndex + "  " + group.a(i).B);
                    if (firstSubtitleIndex == -1)
                        firstSubtitleIndex = groupIndex;


                    _groups.add(groupIndex);
                    _languages.add(group.a(i).B);

                    if (selectedSubtitleIndex == -1)
                        if (group.a(i).B.toLowerCase().equals(selectedSubtitle.toLowerCase()))
                            selectedSubtitleIndex = groupIndex;
                }

                AppLogger.log(AppLogger.LogLevel.error, "selectedSubtitleId => " + selectedSubtitleIndex);

            }

            AppLogger.log(AppLogger.LogLevel.info, "selectedSubtitleId => " + selectedSubtitleIndex);

            com.google.android.exoplayer2.e1.c_2.f_2 selectionOverride;
            //toggle subtitle
            if (selectedSubtitleIndex == _groups.size() - 1) {
                selectionOverride = new com.google.android.exoplayer2.e1.c_2.f_2(firstSubtitleIndex, 0);
                selectedSubtitle = _languages.get(firstSubtitleIndex);
                selectedSubtitleIndex = firstSubtitleIndex;
                changeSubtitleButton.setAlpha(0.3f);
                subtitleText.setText("");
            } else {
                selectionOverride = new com.google.android.exoplayer2.e1.c_2.f_2(_groups.size() - 1, 0);
                selectedSubtitle = "me";
                selectedSubtitleIndex = _groups.size() - 1;
                changeSubtitleButton.setAlpha(1f);

            }


            com.google.android.exoplayer2.e1.c_2.e_2 builder = trackSelector.d();
            builder.a(rendererIndex, rendererTrackGroups, selectionOverride);
            trackSelector.a(builder);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log(AppLogger.LogLevel.error, "onStart");
        // Resets the fullscreen icon on each start to match the orientation read in onCreate.
        if (orientation == 1) {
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
        int id = intent.getIntExtra("id", 0);
        String source = intent.getStringExtra("source");

        watchingBox = ObjectBoxManager.getStore().a(WatchingModel.class);

        // Movies are matched by mainId and everything else by seriesId, using the first row. With
        // no row, no progress is written. A missing "id" extra queries with 0.
        if (source != null) {
            if (source.equals("movie")) {
                QueryBuilder<WatchingModel> builder = watchingBox.g();
                builder.a(WatchingModelInfo.mainId, id);
                List<WatchingModel> watchingItems = builder.e().h();
                if (watchingItems.size() > 0) {
                    watchingModel = watchingItems.get(0);
                }
            } else {
                QueryBuilder<WatchingModel> builder = watchingBox.g();
                builder.a(WatchingModelInfo.seriesId, id);
                List<WatchingModel> watchingItems = builder.e().h();
                if (watchingItems.size() > 0) {
                    watchingModel = watchingItems.get(0);
                }
            }
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Playbox:PlayboxVideo");
        }

        setContentView(R.layout.activity_video);
        subtitleText = findViewById(R.id.mySubtitle);
        playerView = findViewById(R.id.video_view);
        bufferingView = findViewById(R.id.buffering);

        orientation = this.getResources().getConfiguration().orientation;

        // The banner is loaded only when the screen starts in portrait.
        if (orientation == 1) {
            loadAd();
        }
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        // Moves 30000 from player.U(), the same value savePlayerState stores as the position.
        findViewById(R.id.fast_forward).setOnClickListener((View.OnClickListener) v -> {
            player.a(player.U() + 30000);
        });
        findViewById(R.id.fast_rewind).setOnClickListener((View.OnClickListener) v -> {
            player.a(player.U() - 30000);
        });

        changeSubtitleButton = findViewById(R.id.changeSubtitle);
        changeSubtitleButton.setOnClickListener(this);
        languageButton = findViewById(R.id.language);
        languageButton.setOnClickListener(this);

        if (orientation == 1) {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_expand);
        } else {
            fullscreenButton.setImageResource(R.drawable.ic_arrow_shrink);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        subtitleView = playerView.getSubtitleView();
        if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }

        controllerRoot = findViewById(R.id.controller_root);
        playCover = controllerRoot.findViewById(R.id.playCover);

        if (controllerRoot.getVisibility() == View.VISIBLE) {
            if (orientation == 2) {
                // 120 px of bottom padding keeps landscape subtitles above the visible controller;
                // hidden controls use 0.
                subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 120);
            } else {
                subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 0);
            }
        } else {
            subtitleText.setPadding(subtitleText.getPaddingLeft(), subtitleText.getPaddingTop(), subtitleText.getPaddingRight(), 0);
        }


        // Every touch is consumed, and only ACTION_DOWN toggles, so one tap toggles once.
        playerView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControls();
            }

            return true;
        });

        // The restore path prepares at once from the saved URL and parameters instead of fetching
        // again. The bundle keys must match those written in onSaveInstanceState.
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
            preparePlayer();
            // Same two steps as startPlayback, applied only if the start ad was already shown
            // before recreation.
            if (startAdShowed) {
                player.c(true);
                playCover.setVisibility(View.GONE);
            }


        } else {
            // Only a fresh start hands this activity to VideoAds; a recreated instance keeps
            // whatever VideoAds already holds.
            VideoAds.activity = this;
            AppLogger.log(AppLogger.LogLevel.error, "interstitialIntervalPlayer : " + AppConfig.interstitialIntervalPlayer);

            if (source != null) {
                if (source.equals("movie")) {
                    ApiClient.getMovieService().getMovie(AppConfig.authToken, id).a(new ApiCallback<MovieDetailResponse>() {
                        @Override
                        public void onSuccess(s<MovieDetailResponse> response) {
                            if (response.d()) {
                                MovieDetailResponse body = response.a();
                                if (body != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("item_id", id);
                                    bundle.putString("source", source);
                                    bundle.putString("item_name", body.getMovie().getNameEn());
                                    analytics.a("view_item", bundle);
                                    // The file name is uuid-pass-quality.ext. For example, uuid
                                    // abc, pass x1, quality 720 and ext mp4 give abc-x1-720.mp4.
                                    videoUrl = AppConfig.fixHttps("https://" + body.getMovie().getServer() + "media.example/dl/dl/" + body.getMovie().getUuid() + "-" + body.getMovie().getPass() + "-" + body.getMovie().getQuality() + "." + body.getMovie().getExt());
                                    // The subtitle button appears only for a non-null, non-empty
                                    // subtitle name. An empty name leaves subtitleUrl unchanged.
                                    if (body.getMovie().getSubtitle() != null && !body.getMovie().getSubtitle().equals("")) {
                                        subtitleUrl = AppConfig.fixHttps("https://" + body.getMovie().getServer() + "media.example/dl/subtitle/" + body.getMovie().getSubtitle());
                                        changeSubtitleButton.setVisibility(View.VISIBLE);
                                    }

                                    // Dubbed items prefer "fa" text; others prefer "me". The value
                                    // feeds both the parameters builder and the later toggle
                                    // logic.
                                    if (body.getMovie().getDubbed()) {
                                        selectedSubtitle = "fa";
                                    } else {
                                        selectedSubtitle = "me";
                                    }

                                    com.google.android.exoplayer2.e1.c_2.e_2 parametersBuilder = new com.google.android.exoplayer2.e1.c_2.e_2(ActivityVideo.this);
                                    parametersBuilder.a_5("fa");
                                    parametersBuilder.b_4(selectedSubtitle);

                                    trackSelectorParameters = parametersBuilder.a();


                                    AppLogger.log(AppLogger.LogLevel.info, "url received");
                                    preparePlayer();

                                }
                            }
                        }

                        @Override
                        public void onServerError(int code, String message) {
                        }

                        @Override
                        public void onError(Throwable t) {
                        }
                    });
                } else {
                    ApiClient.getSeriesService().getEpisode(AppConfig.authToken, id).a(new ApiCallback<MovieDetailResponse>() {
                        @Override
                        public void onSuccess(s<MovieDetailResponse> response) {
                            if (response.d()) {
                                MovieDetailResponse body = response.a();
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

                                    com.google.android.exoplayer2.e1.c_2.e_2 parametersBuilder = new com.google.android.exoplayer2.e1.c_2.e_2(ActivityVideo.this);
                                    parametersBuilder.a_5("fa");
                                    parametersBuilder.b_4(selectedSubtitle);

                                    trackSelectorParameters = parametersBuilder.a();


                                    AppLogger.log(AppLogger.LogLevel.info, "url received");
                                    preparePlayer();

                                }
                            }
                        }

                        @Override
                        public void onServerError(int code, String message) {
                        }

                        @Override
                        public void onError(Throwable t) {
                        }
                    });
                }
            }

            // These defaults are built immediately, before the request completes. A successful
            // response replaces them right before preparePlayer, using the dubbed flag.
            com.google.android.exoplayer2.e1.c_2.e_2 parametersBuilder = new com.google.android.exoplayer2.e1.c_2.e_2(this);
            parametersBuilder.a_5("fa");
            parametersBuilder.b_4(selectedSubtitle);

            trackSelectorParameters = parametersBuilder.a();

        }


        handler = new Handler();
        // Saves watch progress every second and requests an ad once the interval has passed
        Runnable progressUpdater = new Runnable() {

            @Override
            public void run() {

                elapsedTime++;

                // Progress is written only while a player exists, player.W() holds and a
                // WatchingModel was found. Otherwise the tick only advances elapsedTime.
                if (player != null) {
                    if (player.W()) {
                        if(watchingModel != null) {
                            watchingModel.lastTime = player.h0();
                            // totalTime is filled in only while it equals 1. Any other stored
                            // value is left alone.
                            if (watchingModel.totalTime == 1) {
                                watchingModel.totalTime = player.w();
                            }
                            watchingBox.a(watchingModel);
                        }

                    }
                }


                // elapsedTime counts one-second ticks. If the interval were 60000, this needs
                // elapsedTime > 120, so an ad load fires on tick 121 and the count restarts at 0.
                if ((elapsedTime * 1000) > (AppConfig.interstitialIntervalPlayer * 2)) {
                    AppLogger.log(AppLogger.LogLevel.error, "************ show ad ************");
                    VideoAds.loadVideoAd();
                    elapsedTime = 0;
                }

                handler.postDelayed(this, 1000);
            }
        };

        // startAdRequested is saved in the bundle, so recreation after rotation does not request
        // the start ad a second time.
        if (!startAdRequested) {
            VideoAds.loadVideoAd();
            startAdRequested = true;
        }
        handler.postDelayed(progressUpdater, 1000);


        languageButton.setText(selectedSpeech);

        AppLogger.log(AppLogger.LogLevel.info, "onCreate finished");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.log(AppLogger.LogLevel.error, "onNewIntent");
        // Old state is dropped before setIntent, so nothing from the previous item is saved over
        // the new one.
        releasePlayer();
        resetPlaybackState();
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Application.enableDebug();
        AppLogger.log(AppLogger.LogLevel.error, "onResume");
        if (player != null && playPause && startAdShowed) {
            player.c(true);
            playCover.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Application.disableDebug();
        AppLogger.log(AppLogger.LogLevel.error, "onPause");
        if (player != null) {

            // playPause keeps player.O() from before the pause, so onResume resumes only what was
            // running.
            playPause = player.O();
            player.c(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.log(AppLogger.LogLevel.error, "onStop");
    }

    public void startPlayback() {
        if (player != null) {
            player.c(true);
            playCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The updater reposts itself every second. Without this, it keeps running after destroy
        // and keeps the activity reachable.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        AppLogger.log(AppLogger.LogLevel.error, "onDestroy");
        releasePlayer();
    }

    /**
     * Preparer callback; preparePlayer returns early while a player already exists.
     */
    @Override
    public void c() {
        preparePlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppLogger.log(AppLogger.LogLevel.error, "onSaveInstanceState");

        // The live player and selector are read first so the bundled fields are current, not the
        // values from the last release.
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
     * Only renderers with at least one group count. For audio, the last track examined decides
     * visibility; the tag set here is the renderer index onClick casts back.
     */
    private void updateTrackButtons() {
        if (player == null) {
            return;
        }
        com.google.android.exoplayer2.e1.e_2.a mappedTrackInfo = trackSelector.c();

        if (mappedTrackInfo == null) {
            return;
        }

        for (int i = 0; i < mappedTrackInfo.a(); i++) {
            h0 trackGroups = mappedTrackInfo.b(i);
            if (trackGroups.b != 0) {
                int trackType = player.b(i);

                switch (trackType) {
                    case 1: // audio

                        for (int j = 0; j < trackGroups.b; j++) {
                            g0 group = trackGroups.a(j);
                            for (int k = 0; k < group.b; k++) {
                                if(group.a(k).B != null){
                                    languageButton.setVisibility(View.VISIBLE);
                                    languageButton.setTag(i);
                                }else{
                                    languageButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        break;
                    case 3: // text

                        changeSubtitleButton.setVisibility(View.VISIBLE);
                        changeSubtitleButton.setTag(i);
                        break;

                }


            }

        }
    }

    private void savePlayerState() {
        if (player != null) {
            autoPlay = player.O();
            windowIndex = player.S();
            // Negative positions, for example after rewinding 30000 from 10000, are stored as 0.
            playbackPosition = Math.max(0, player.U());
        }

    }

    private void saveTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.e();
        }
    }

    @Override
    public void a(int visibility) {
    }

    private class PlayerEventListener implements o0.a {

        boolean defaultTrackPending = true;

        @SuppressLint("WakelockTimeout")
        @Override
        public void a(boolean playWhenReady, int playbackState) {

            // Reruns on every state change, so the subtitle label follows the video frame after
            // rotation or resize.
            if (subtitleView != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int[] screenH = {0, 0};
                View exoContentFrame = findViewById(R.id.exo_content_frame);
                findViewById(R.id.exo_content_frame).getLocationOnScreen(screenH);
                int screenHeight = displayMetrics.heightPixels;
                int screenEnd = screenH[1] + exoContentFrame.getHeight();
                int bottom = screenHeight - screenEnd;
                // Worked example: screen height 2000, frame top at 100, frame height 600. That
                // gives screenEnd 700 and bottom 1300; with a status bar of 60, top is 640. In
                // portrait the label sits 640 px + 8 dp from the top, just under the video. In
                // landscape it sits 1300 px + 8 dp above the screen bottom.
                int top = screenEnd - ViewUtils.getStatusBarHeight(getApplicationContext());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subtitleText.getLayoutParams();
                if (orientation == 1) {
                    params.gravity = Gravity.TOP;
                }
                params.setMargins(
                        AppConfig.dpToPx(16, getApplicationContext()),
                        orientation == 1 ? top + ViewUtils.dpToPxInt(8) : 0,
                        AppConfig.dpToPx(16, getApplicationContext()),
                        orientation == 1 ? 0 : bottom + ViewUtils.dpToPxInt(8)

                );
                subtitleText.setLayoutParams(params);
            }
            if (playbackState == 4) { // ended
                bufferingView.setVisibility(View.INVISIBLE);
                bufferingView.e();
            } else if (playbackState == 2) { // buffering
                bufferingView.setVisibility(View.VISIBLE);
                bufferingView.f();

            } else if (playbackState == 3) { // ready
                bufferingView.e();
                bufferingView.setVisibility(View.INVISIBLE);

                if (playWhenReady) {
                    wakeLock.acquire();
                } else {
                    try {
                        // A wake lock throws when released while not held, so the state is checked
                        // first. Any exception is also caught so a pause never crashes the screen.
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

        @Override
        public void a(h0 trackGroups, com.google.android.exoplayer2.e1.h_2 trackSelections) {

            AppLogger.log(AppLogger.LogLevel.info, "onTracksChanged");
            updateTrackButtons();
            if (trackGroups != lastTrackGroups) {
                lastTrackGroups = trackGroups;
            }


            com.google.android.exoplayer2.e1.e_2.a mappedTrackInfo = trackSelector != null
                    ? trackSelector.c()
                    : null;

            if (mappedTrackInfo == null) {
                return;
            }

            for (int i = 0; i < mappedTrackInfo.a(); i++) {
                h0 rendererTrackGroups = mappedTrackInfo.b(i);
                g_2 trackSelection = trackSelections.a(i);
                if (rendererTrackGroups.b > 0) {

                    for (int j = 0; j < rendererTrackGroups.b; j++) {
                        g0 trackGroup = rendererTrackGroups.a(j);

                        for (int k = 0; k < trackGroup.b; k++) {
                            if (isSelectedTrack(trackSelection, trackGroup, k)) {

                                if (trackGroup.a(k).j != null) {
                                    if (trackGroup.a(k).j.contains("text")) {
                                        if (trackGroup.a(k).B != null) {
                                            // The button alpha mirrors the selected text track:
                                            // full for language "me", 0.3 for any other language.
                                            if ("me".equals(trackGroup.a(k).B.toLowerCase())) {
                                                changeSubtitleButton.setAlpha(1f);
                                            } else {
                                                changeSubtitleButton.setAlpha(0.3f);
                                            }
                                        }
                                    } else if (trackGroup.a(k).j.contains("audio")) {
                                        if (trackGroup.a(k).B != null) {
                                            // "und" is the ISO 639 code for an undetermined
                                            // language and is shown as "??".
                                            if (trackGroup.a(k).B.toLowerCase().equals("und")) {
                                                languageButton.setText("??");
                                            } else {
                                                languageButton.setText(trackGroup.a(k).B.toLowerCase());
                                                // defaultTrackPending belongs to the listener
                                                // instance, and preparePlayer creates a new one. So
                                                // this first-selection handling runs again after
                                                // each new player. Audio "fa" dims the subtitle
                                                // button; "me" shows it fully.
                                                if (defaultTrackPending) {
                                                    if (trackGroup.a(k).B.equals("fa")) {
                                                        selectedSubtitle = "fa";
                                                        selectedSpeechIndex = 0;
                                                        defaultTrackPending = false;
                                                        changeSubtitleButton.setAlpha(0.3f);
                                                    } else if (trackGroup.a(k).B.equals("me")) {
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
                            if (trackSelection.a(i1).h != null) {
                                break;
                            }
                        }
                    }

                }

            }
        }

        @Override
        public void d(int reason) {
            if (player.P() != null) {
                savePlayerState();
            }
        }

        @Override
        public void c(boolean isPlaying) {
            n0.a(this, isPlaying);
        }

        @Override
        public void a(l0 playbackParameters) {
        }

        @Override
        public void a() {
        }

        @Override
        public void a(ExoPlaybackException e) {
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
        public void a(y0 timeline, int reason) {
            n0.a(this, timeline, reason);
        }

        @Override
        public void a(y0 timeline, Object manifest, int reason) {
        }

        @Override
        public void a(boolean isLoading) {

        }

        @Override
        public void b(int repeatMode) {
            n0.a(this, repeatMode);
        }

        @Override
        public void b(boolean shuffleModeEnabled) {
        }

        @Override
        public void c(int state) {
        }

    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // only source errors can be caused by falling behind the live window
        if (e.b != 0) {
            return false;
        }
        // The cause chain is walked because the live-window exception may arrive wrapped in other
        // exceptions.
        Throwable cause = e.a();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Uses reference equality, so group must be the same instance taken from the current mapped
     * track info. A copy never matches.
     */
    private boolean isSelectedTrack(g_2 selection, g0 group, int index) {
        return selection != null && selection.a() == group && selection.c(index) != -1;
    }


}
