/*
 * Tests ActivityVideo, opened with an intent carrying "source" and "id", either from a detail
 * screen's Play or built by play(). Every screen is made through controller(), which records its
 * ActivityController in players, so releasePlayers can pause, stop and destroy leftover screens
 * after each test. player() waits until the PlayerView receives a player, which happens once the
 * play answer has been prepared. stored() and box() read the WatchingModel row the screen writes
 * progress into, and saved() captures the instance-state bundle. cache() and wav() put playable
 * media into the app's media cache, so playback works without the media host.
 */
package com.telveto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.gms.ads.AdView;
import com.telveto.ActivityMain;
import com.telveto.ActivityVideo;
import com.telveto.Application;
import com.telveto.R;
import com.telveto.fragment.MovieFragment;
import com.telveto.fragment.SeriesDetailFragment;
import com.telveto.model.WatchingModel;
import com.telveto.utils.ObjectBoxManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video player (ActivityVideo) and the ads around it. */
public class VideoPlayerTest extends Screens {

    /**
     * One ActivityController per screen this test made, in creation order; the list is per test
     * instance.
     */
    private final List<ActivityController<ActivityVideo>> players = new ArrayList<>();

    @After
    public void releasePlayers() {
        // Destroying the screen releases its player (and the player's threads), as leaving it would.
        for (ActivityController<ActivityVideo> controller : players)
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    @Test
    public void moviePlayPreparesTheAnswersMediaWithItsSubtitleWhereTheStoredRowLeftOff() {
        ActivityMain main = startApp();
        // Row for movie 101 with lastTime 90000 and totalTime 7080000.
        box().put(new WatchingModel(101, false, 0, "", "The Last Harbor", "", "", true, true, 7.4f, "2019", 90000, 7080000));
        main.navigateTo(R.id.video, "The Last Harbor", 101);
        loaded(waitForTop(main, MovieFragment.class), R.id.play).findViewById(R.id.play).performClick();
        Intent play = nextStartedActivity();
        assertEquals("movie", play.getStringExtra("source"));
        assertEquals(101, play.getIntExtra("id", 0));
        // Play keeps the stored progress in the row it puts back.
        assertEquals(90000, stored().lastTime);

        ActivityVideo video = open(play);
        Player player = player(video);
        // The media base is the test server's address on the current port followed by
        // "/media.example/dl/", and the expected file address adds another "dl/".
        String media = "https://127.0.0.1:" + port() + "/media.example/dl/";
        assertEquals(media + "dl/a101c0de-p1-720.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.changeSubtitle).getVisibility());
        // The subtitle address is kept in the state bundle under "subtitle".
        assertEquals(media + "subtitle/a101c0de.srt", saved(video).getString("subtitle"));
        // Playback starts at the stored lastTime, 90000 ms.
        assertEquals(90000, player.getCurrentPosition());
        // The pre-roll ad's no-fill answer started playback; the screen logged the item.
        assertTrue(player.getPlayWhenReady());
        assertTrue(logged("FirebaseAnalytics", "logEvent view_item").contains("item_id=101"));
        // The banner went through the ads stand-in in portrait.
        assertTrue(((ViewGroup) video.findViewById(R.id.adHolder)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void episodePlayOpensTheEpisodesMediaAndWithoutSubtitleNoSubtitleButton() {
        ActivityMain main = startApp();
        main.navigateTo(R.id.series, "Desert Nights", 201);
        View series = loaded(waitForTop(main, SeriesDetailFragment.class), R.id.follow);
        // Episode 2 of season 1, "Wind" (باد), names no subtitle.
        View episode = text(series.findViewById(R.id.seasons), "باد");
        while (episode.findViewById(R.id.play) == null) episode = (View) episode.getParent();
        episode.findViewById(R.id.play).performClick();
        Intent play = nextStartedActivity();
        assertEquals("series", play.getStringExtra("source"));
        assertEquals(2002, play.getIntExtra("id", 0));
        WatchingModel row = stored();
        // The row stores mainId 201 (the series), seriesId 2002 (the episode), lastTime 0 and
        // totalTime 1.
        assertEquals(Arrays.asList(201L, 2002L, 0L, 1L), Arrays.asList(row.mainId, row.seriesId, row.lastTime, row.totalTime));

        ActivityVideo video = open(play);
        Player player = player(video);
        assertEquals("https://127.0.0.1:" + port() + "/media.example/dl/dl/e2002c0de-s1-720.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        // INVISIBLE rather than GONE, so the button still takes its place in the layout.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.changeSubtitle).getVisibility());
        // With no subtitle the saved value is an empty string, not a missing key.
        assertEquals("", saved(video).getString("subtitle"));
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void unreachableMediaIsRetriedQuietlyAndNothingIsWrittenWhileNotPlaying() {
        startApp();
        // Row for movie 103 with lastTime 60000 and totalTime 1.
        box().put(new WatchingModel(103, false, 0, "", "Rocket Summer", "", "", false, true, 7.1f, "2021", 60000, 1));
        ActivityVideo video = open(play("movie", 103));
        Player player = player(video);
        // The media host does not answer here: the load fails (after the data source's timeout) and
        // the code's policy schedules a retry; the screen stays, waiting, where the row left off.
        // What takes real seconds (socket timeouts): 1 s clock steps, up to 40 s.
        waitUntil("a load error", 40000, Duration.ofSeconds(1), 50, () -> logged("EventLogger", "loadError") != null);
        assertFalse(video.isFinishing());
        // Still BUFFERING with no player error: the failed load was retried, not surfaced.
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
        assertNull(player.getPlayerError());
        assertEquals(60000, player.getCurrentPosition());
        // Ticks ran all along, but progress is stored only while the player is playing.
        WatchingModel row = stored();
        // The row is unchanged: 60000 and 1.
        assertEquals(Arrays.asList(60000L, 1L), Arrays.asList(row.lastTime, row.totalTime));
        // The in-player interstitial was asked for on a tick; its no-fill answer kept playback on.
        assertTrue(logged("bLog", "************ show ad ************") != null);
        assertTrue(player.getPlayWhenReady());
        // playCover stays GONE while waiting.
        assertEquals(View.GONE, video.findViewById(R.id.playCover).getVisibility());
    }

    @Test
    public void fullscreenTurnsTheScreenAndInLandscapeBackReturnsToPortraitFirst() {
        startApp();
        ActivityVideo video = open(play("movie", 102));
        player(video);
        // Before the tracks are known the language and subtitle buttons change nothing.
        video.findViewById(R.id.language).performClick();
        video.findViewById(R.id.changeSubtitle).performClick();
        // The language label still reads "fa" and the subtitle button keeps alpha 1.
        assertEquals("fa", ((TextView) video.findViewById(R.id.language)).getText().toString());
        assertEquals(1f, video.findViewById(R.id.changeSubtitle).getAlpha(), 0);
        video.findViewById(R.id.fullscreen).performClick();
        // Fullscreen from a portrait screen requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

        // Started in landscape: no banner; fullscreen and back both hand the screen back to portrait.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityVideo wide = open(play("movie", 102));
        player(wide);
        // A screen made in landscape adds nothing to adHolder.
        assertEquals(0, ((ViewGroup) wide.findViewById(R.id.adHolder)).getChildCount());
        wide.findViewById(R.id.fullscreen).performClick();
        // Fullscreen in landscape requests UNSPECIFIED.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, wide.getRequestedOrientation());
        // Back on the landscape screen does not finish it; back on the portrait-made screen
        // finishes it.
        wide.onBackPressed();
        assertFalse(wide.isFinishing());
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    @Test
    public void rotationKeepsAddressPositionAndPlaybackThroughTheSavedBundle() {
        startApp();
        ActivityController<ActivityVideo> controller = controller(play("movie", 102));
        Player player = player(controller.get());
        String media = player.getCurrentMediaItem().playbackProperties.uri.toString();
        // Fast forward moves by 30000 ms from 0, the position the recreated screen must restore.
        controller.get().findViewById(R.id.fast_forward).performClick();

        // recreate saves state, destroys the screen and makes a new one from that state.
        controller.recreate();
        // Prepared at once from the bundle, with no new request.
        Player again = ((PlayerView) controller.get().findViewById(R.id.video_view)).getPlayer();
        assertTrue(again != player);
        assertEquals(media, again.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(30000, again.getCurrentPosition());
        assertTrue(again.getPlayWhenReady());

        // A stored row wins over the bundle's position.
        box().put(new WatchingModel(102, false, 0, "", "Silent Garden", "", "", false, false, 6.9f, "2016", 5000, 1));
        controller.recreate();
        assertEquals(5000, ((PlayerView) controller.get().findViewById(R.id.video_view)).getPlayer().getCurrentPosition());
    }

    @Test
    public void aFailedPlayAnswerOffersARetryThatAsksAgain() throws Exception {
        startApp();
        // The port is kept so the server comes back on the same address.
        int port = server.port();
        server.stop();
        ActivityController<ActivityVideo> controller;
        try {
            controller = controller(play("movie", 102));
            waitUntil("the retry view", () -> controller.get().findViewById(R.id.retry) != null);
            // With nothing to play yet, seeking does nothing.
            controller.get().findViewById(R.id.fast_forward).performClick();
        } finally {
            // Restarting in finally brings the server back even if the wait above throws.
            server.start(port);
        }
        assertTrue(shownTexts(controller.get()).contains(controller.get().getString(R.string.retry_description_txt)));
        // Retry makes the screen again, as a rotation before the answer would, and that asks again.
        ActivityVideo failed = controller.get();
        failed.findViewById(R.id.retry).performClick();
        // Retry recreates the activity, so the test waits until the controller holds a different
        // instance.
        waitUntil("the screen made again", () -> controller.get() != failed);
        // The new answer gives movie 102's media, a102c0de-p2-480.mp4.
        assertTrue(player(controller.get()).getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/a102c0de-p2-480.mp4"));
    }

    @Test
    public void anotherItemSentToTheOpenScreenPlaysInsteadAndAnAnswerAfterLeavingMakesNoPlayer() {
        startApp();
        ActivityController<ActivityVideo> controller = controller(play("movie", 102));
        player(controller.get());
        // A new intent for item 103 makes the open screen finish and start a fresh screen for it.
        controller.newIntent(play("movie", 103));
        assertTrue(controller.get().isFinishing());
        ActivityVideo next = open(nextStartedActivity());
        assertTrue(player(next).getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/a103c0de-p3-1080.mkv"));

        // Created and destroyed at once, before the play answer arrives.
        ActivityController<ActivityVideo> left = Robolectric.buildActivity(ActivityVideo.class, play("movie", 104)).create().destroy();
        // The analytics line for item 104 shows the answer did arrive after the screen was gone.
        waitUntil("the answer", () -> logged("FirebaseAnalytics", "item_id=104") != null);
        assertNull(((PlayerView) left.get().findViewById(R.id.video_view)).getPlayer());
    }

    @Test
    public void mediaInTheAppsCachePlaysAndEachSecondStoresProgressInTheRow() throws Exception {
        startApp();
        // Row for episode 2014 of series 202 with lastTime 20000 and totalTime 1.
        box().put(new WatchingModel(202, true, 2014, "", "Orbit Station s2e2", "", "", false, false, 7f, "2020", 20000, 1));
        // The episode was cached before (by the app's own media cache, under the address built from
        // the answer), so the player reads it without the media host.
        cache("https://127.0.0.1:" + port() + "/media.example/dl/dl/e2014c0de-o2-1080.mp4", wav(60));
        ActivityController<ActivityVideo> controller = controller(play("series", 2014));
        ActivityVideo video = controller.get();
        Player player = player(video);
        waitUntil("playback", player::isPlaying);
        // Playback resumes at or after the stored 20000 ms.
        assertTrue(player.getCurrentPosition() >= 20000);
        waitUntil("a stored second", () -> stored().lastTime > 21000);
        // totalTime was the placeholder 1: the first write fills in the length.
        assertEquals(60000, stored().totalTime);

        long before = player.getContentPosition();
        video.findViewById(R.id.fast_forward).performClick();
        // Fast forward adds exactly 30000 ms to the content position.
        assertEquals(before + 30000, player.getCurrentPosition());
        waitUntil("the new position stored", () -> stored().lastTime >= before + 30000);
        long later = player.getContentPosition();
        video.findViewById(R.id.fast_rewind).performClick();
        // Fast rewind takes exactly 30000 ms off.
        assertEquals(later - 30000, player.getCurrentPosition());
        // The screen stays on while playing; pausing lets it go, however often playback got ready.
        waitUntil("playback again", player::isPlaying);
        // The latest wake lock is held while playing and released on pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void subtitleButtonTogglesBetweenTheFirstAndLastTextTrack() throws Exception {
        startApp();
        cache("https://127.0.0.1:" + port() + "/media.example/dl/dl/a113c0de-p13-720.mp4", wav(60));
        ActivityVideo video = open(play("movie", 113));
        Player player = player(video);
        View subtitle = video.findViewById(R.id.changeSubtitle);
        // Once tracks are known the button's tag holds an int, used here as the index into the
        // current track selections.
        waitUntil("the tracks", () -> subtitle.getTag() != null);
        int text = (int) subtitle.getTag();
        // The side-loaded SubRip track ("me", marked default) is the only text track and starts
        // selected; the audio names no language, so there is no language button.
        assertEquals("me", player.getCurrentTrackSelections().get(text).getFormat(0).language);
        // INVISIBLE is expected here because the audio names no language.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.language).getVisibility());
        subtitle.performClick();
        assertEquals(1f, subtitle.getAlpha(), 0);
        // The selected subtitle's language is saved under "selected_subtitle".
        assertEquals("me", saved(video).getString("selected_subtitle"));
        // The next tap goes to the first text track and dims the button; with one track that is
        // the same track, so only the button and the shown line change.
        subtitle.performClick();
        assertEquals(0.3f, subtitle.getAlpha(), 0);
        assertEquals("", ((TextView) video.findViewById(R.id.mySubtitle)).getText().toString());
        // The always-true condition lets pending work run once before the selection is read.
        waitUntil("the selection", () -> true);
        assertEquals("me", player.getCurrentTrackSelections().get(text).getFormat(0).language);
    }

    /** Puts media in the app's media cache (Application.getMediaCache) under an address, as a finished download would. */
    private static void cache(String url, byte[] media) throws IOException {
        // CacheWriter pulls the bytes from the ByteArrayDataSource through a CacheDataSource on
        // the app's media cache, storing them under the url; no temporary buffer or progress
        // listener is passed.
        new CacheWriter(new CacheDataSource(Application.getMediaCache(), new ByteArrayDataSource(media)), new DataSpec(Uri.parse(url)), null, null).cache();
    }

    /**
     * A WAV file of A-law silence (8 kHz mono), seconds long. Nothing here decodes A-law, so the
     * player plays it on its own clock, which the test's looper advances.
     */
    static byte[] wav(int seconds) {
        // One byte per sample at 8000 samples a second, so 60 s gives 480000 data bytes and a
        // 480044-byte file.
        int data = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data length: the file size minus the 8 bytes of "RIFF" and
        // the size field itself.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // The fmt chunk, in order: chunk size 16, format tag 6, 1 channel, 8000 Hz sample rate,
        // 8000 bytes per second, block align 1, 8 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(data);
        for (int i = 0; i < data; i++) b.put((byte) 0xD5);
        return b.array();
    }

    /** The one stored WatchingModel row (read as the app reads it, by query). */
    private static WatchingModel stored() {
        // Returns the first row found; callers rely on the box holding exactly one, and an empty
        // box throws.
        return box().query().build().find().get(0);
    }

    private static io.objectbox.Box<WatchingModel> box() {
        return ObjectBoxManager.getStore().boxFor(WatchingModel.class);
    }

    private int port() {
        // The port is read from the server's URL and used to build the expected media addresses.
        return java.net.URI.create(server.url()).getPort();
    }

    /** The intent MovieFragment's Play makes for a movie ("series" and the episode's id: SeasonAdapter's). */
    private static Intent play(String source, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityVideo.class).putExtra("source", source).putExtra("id", id);
    }

    private ActivityController<ActivityVideo> controller(Intent intent) {
        // setup() drives the screen through create, start and resume, so it is visible before the
        // test proceeds.
        ActivityController<ActivityVideo> controller = Robolectric.buildActivity(ActivityVideo.class, intent).setup();
        players.add(controller);
        return controller;
    }

    private ActivityVideo open(Intent intent) {
        return controller(intent).get();
    }

    /** The player, once the screen has the play answer and has prepared it. */
    static Player player(ActivityVideo video) {
        PlayerView view = video.findViewById(R.id.video_view);
        // The PlayerView has no player until the play answer is prepared.
        waitUntil("the player", () -> view.getPlayer() != null);
        return view.getPlayer();
    }

    /** What the screen keeps for a rotation. */
    private Bundle saved(ActivityVideo video) {
        Bundle state = new Bundle();
        for (ActivityController<ActivityVideo> controller : players)
            if (controller.get() == video) controller.saveInstanceState(state);
        return state;
    }

    /** The first message logged under the tag that contains the text, or null. */
    static String logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text)) return item.msg;
        return null;
    }
}
