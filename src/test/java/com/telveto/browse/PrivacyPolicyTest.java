/*
 * Opens the privacy policy tab and checks the address the WebView was asked to load, the toolbar
 * title and the back arrow, then that back returns to home alone.
 */
package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.fragment.PrivacyPolicyFragment;

import org.junit.Test;

/** The privacy policy tab opens the app's policy page in a WebView. */
public class PrivacyPolicyTest extends BrowseBase {

    @Test
    public void privacyTabLoadsThePolicyPageInAWebViewWithABackArrow() {
        ActivityMain main = startHome();
        tab(main, R.id.privacy_policy);
        WebView web = all(waitForTop(main, PrivacyPolicyFragment.class).getView(), WebView.class).get(0);
        // Robolectric's WebView shadow records the address given to loadUrl without fetching
        // anything.
        assertEquals("https://vendor.example/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("حریم خصوصی", title(main));
        assertTrue(main.findViewById(R.id.back).isShown());
        main.findViewById(R.id.back).performClick();
        // A stack size of 1 means the policy screen was popped, leaving only home.
        waitUntil("home again", () -> main.fragmentStack.size() == 1 && top(main).getView().isShown());
    }
}
