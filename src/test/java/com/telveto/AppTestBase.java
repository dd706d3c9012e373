package com.telveto;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telveto.network.ApiClient;
import com.telveto.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Runs the app the way Android would under Robolectric, against the in-process API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set in startServer; a subclass that overrides it without calling super leaves this null.
     */
    protected ApiServer server;
    /**
     * Field-to-value pairs saved before each test and written back after it.
     */
    private final Map<Field, Object> appConfig = new HashMap<>();

    static {
        // Android's VM reports itself as Dalvik; Retrofit reads this to deliver callbacks on the
        // main thread, as it does on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws Exception {
        server = ApiServer.shared();
        // An installed APK always carries its signing certificate; Robolectric's has none, so
        // the host gives it one, as a debug build would be signed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("telveto debug certificate".getBytes())};
        // FileProvider keeps each authority's roots for the life of the process; Robolectric gives
        // every test a new data directory in the same process, so the roots are read again, as
        // they would be in a new process.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static in FileProvider, hence the reflective access and the null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Keeps AppConfig's mutable statics, which outlive the test in the same process. */
    @Before
    public void keepAppConfig() throws IllegalAccessException {
        for (Field field : AppConfig.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only non-final statics can be set back, and synthetic fields are left alone.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) continue;
            field.setAccessible(true);
            // Only the reference is kept, so a mutable object the test changes in place stays
            // changed; the field just points to it again.
            appConfig.put(field, field.get(null));
        }
    }

    /** Puts back what keepAppConfig kept. */
    @After
    public void restoreAppConfig() throws IllegalAccessException {
        // Every kept field is set back, whether or not the test changed it.
        for (Map.Entry<Field, Object> kept : appConfig.entrySet()) kept.getKey().set(null, kept.getValue());
    }

    /**
     * Lets the test's API calls answer in its own app, then stops Glide's loads, so that none of
     * them lands in the next test's app.
     */
    @After
    public void stopLoads() throws Exception {
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // ApiClient's retrofit must already be built, with an OkHttpClient as its call factory, or
        // this line throws.
        OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory();
        // Waits until the dispatcher has no running call; the answers still need the main looper,
        // which waitUntil runs between checks.
        waitUntil("the API calls to answer", () -> client.dispatcher().runningCallsCount() == 0);
        // Done after the calls finish, so that image loads they start are stopped too; the next
        // Glide.with builds a new Glide instance.
        Glide.tearDown();
    }

    /** The texts of the shown TextViews (buttons included) under a view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are not visited.
        if (!view.isShown()) return texts;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, so an empty TextView adds no entry.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first in index order, so a parent's earlier children
            // contribute their texts first.
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(shownTexts(group.getChildAt(i)));
        }
        return texts;
    }

    public static List<String> shownTexts(Activity activity) {
        // Starts from the decor view, so every text in the activity's window counts, not just the
        // content frame.
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) on the class). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/start/, or whatever the parent directory is, the first time.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for up to 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // With a 15000 ms limit, 50 ms of looper time and 10 ms of sleep per pass, there are at
        // most about 1500 passes and up to 75 s of simulated time.
        waitUntil(what, 15000, Duration.ofMillis(50), 10, condition);
    }

    /** waitUntil with its own limit (real ms), main-looper clock step and real pause per step. */
    public static void waitUntil(String what, long limitMillis, Duration clockStep, long pauseMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + limitMillis;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the limit, so one that holds at the deadline still
            // succeeds; a failure names what was awaited.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // idleFor moves the main looper's clock forward and runs the tasks due within that
            // time, such as the app's delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            try {
                // The real sleep gives background threads, such as network calls, time to post
                // their results.
                Thread.sleep(pauseMillis);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything left queued at the current time once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waited for. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue.
        waitUntil("an activity start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts an activity from an intent the app made, as Android would, and follows the restart
     * an activity asks for when it finishes itself and starts its own class again (LanguageActivity).
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the intent queued, so a start that is not a restart stays available to
        // nextStartedActivity.
        Intent restart = shadowOf(activity).peekNextStartedActivity();
        // A restart is recognised only when the activity is finishing and the started component is
        // its own class; any other start is left for the caller.
        if (activity.isFinishing() && restart != null && restart.getComponent() != null
                && restart.getComponent().getClassName().equals(type.getName())) {
            // getNextStartedActivity consumes that intent, and the new instance is checked in
            // turn, so repeated restarts are followed too.
            return launch(type, shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    /** Launches the splash and follows it to ActivityMain. */
    public static ActivityMain startApp() {
        // Launched with ACTION_MAIN alone, without the launcher category that AppStart adds.
        launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        // Blocks until the splash starts an activity, failing after 15 s.
        Intent main = nextStartedActivity();
        return launch(ActivityMain.class, main);
    }

    /** The fragment on top of ActivityMain's own stack. */
    public static Fragment top(ActivityMain main) {
        // The last entry of fragmentStack is taken as the top; an empty stack throws.
        return main.fragmentStack.get(main.fragmentStack.size() - 1).getFragment();
    }

    /** The toolbar's title. */
    public static String title(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString();
    }

    /** Waits until the top of the stack is a fragment of the given type with its view shown. */
    public static <T extends Fragment> T waitForTop(ActivityMain main, Class<T> type) {
        // Keeps waiting until the top fragment has the given type, has a view and that view is
        // shown.
        waitUntil(type.getSimpleName(), () -> type.isInstance(top(main)) && top(main).getView() != null && top(main).getView().isShown());
        return type.cast(top(main));
    }

    /** The views of a type under root (root included), in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // root is tested before its children, so parents come ahead of their descendants.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** The shown TextView with exactly this text. */
    public static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class))
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        return null;
    }

    /** Taps the shown text's nearest view that listens for taps, as a finger on that text would. */
    public static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no shown text " + text + " in " + shownTexts(root), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The shown list whose adapter is of the given type. */
    public static RecyclerView list(View root, Class<?> adapter) {
        for (RecyclerView rv : all(root, RecyclerView.class))
            if (rv.isShown() && adapter.isInstance(rv.getAdapter())) return rv;
        return null;
    }

    /** The row at a position of a list, scrolled into view. */
    public static View row(RecyclerView rv, int position) {
        // Scrolling only requests a layout, so the holder may not exist until the looper has run.
        rv.scrollToPosition(position);
        waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again after the wait, because the condition's result is not
        // kept.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
