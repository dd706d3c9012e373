/*
 * Tests the layer under sign-in. AppConfig.applyConfig reads a JWT's claims into flags, ad ids and
 * the "Bearer" auth token. Recorder, an ApiCallback, records which of its three ends (success,
 * server error, error) each answer reaches. Answers come both from real calls through ApiClient to
 * the test server and from responses handed straight to onResponse and onFailure.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.telveto.api.requests.GuestRegisterRequest;
import com.telveto.api.requests.LoginRequest;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.AuthResponse;
import com.telveto.utils.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The base under the sign-in: the token's claims (AppConfig) and response routing (ApiCallback). */
public class SignInBaseTest extends AppTestBase {

    /** An HS256-shaped JWT as the stand-in issues (the app does not check the signature). */
    private static String token(String claims) {
        // JWT segments are URL-safe base64 without padding; the header and claims JSON are encoded
        // this way and joined with a fixed third segment.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The claims always start with sub; callers pass the rest as raw JSON fields.
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"sub\":\"guest1\"," + claims + "}").getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    @Test
    public void theTokensClaimsTurnFlagsOnByParityAndSetTheAdIds() {
        AppConfig.loEnabled = false;
        AppConfig.soaEnabled = false;
        // Flags follow parity: lo 3 is odd, so loEnabled stays off; soa 4 is even, so soaEnabled
        // turns on. bm and ioa set the banner and open-app ids; with no im claim, imageAdId stays
        // null.
        String first = token("\"lo\":3,\"stov\":0,\"nfgd\":0,\"soa\":4,\"bm\":\"b1\",\"ioa\":\"o1\"");
        AppConfig.applyConfig(first);
        // The whole token is kept with a "Bearer " prefix, ready for the Authorization header.
        assertEquals("Bearer " + first, AppConfig.authToken);
        assertFalse(AppConfig.loEnabled);
        assertTrue(AppConfig.soaEnabled);
        assertEquals("b1", AppConfig.bannerAdId);
        assertEquals("o1", AppConfig.interstitialOpenAppId);
        assertNull(AppConfig.imageAdId);

        // A later token's odd value turns its flag off.
        AppConfig.applyConfig(token("\"lo\":2,\"stov\":0,\"nfgd\":0,\"soa\":1,\"im\":\"i2\""));
        // lo 2 is even, turning loEnabled on; soa 1 is odd, turning soaEnabled off; im sets
        // imageAdId.
        assertTrue(AppConfig.loEnabled);
        assertFalse(AppConfig.soaEnabled);
        assertEquals("i2", AppConfig.imageAdId);

        // A missing integer claim (stov) stops the flags after lo; the string claims still load.
        AppConfig.loEnabled = false;
        AppConfig.soaEnabled = false;
        // lo 0 turns loEnabled on, but with stov missing, soa 0 (even) is never applied and
        // soaEnabled stays false; bm still sets bannerAdId to b3.
        AppConfig.applyConfig(token("\"lo\":0,\"nfgd\":0,\"soa\":0,\"bm\":\"b3\""));
        assertTrue(AppConfig.loEnabled);
        assertFalse(AppConfig.soaEnabled);
        assertEquals("b3", AppConfig.bannerAdId);
    }

    /** Writes down which of the three ends each answer reached. */
    private static class Recorder<T> extends ApiCallback<T> {
        /**
         * The list is shared with the test, so answers from several calls are recorded in the
         * order they arrive.
         */
        final List<String> ends;

        Recorder(List<String> ends) {
            this.ends = ends;
        }

        @Override
        public void onServerError(int statusCode, String message) {
            // The message is empty when the error body carries none, as the 502 and 500 cases
            // below show.
            ends.add(statusCode + " " + message);
        }

        @Override
        public void onError(Throwable t) {
            ends.add("error " + t);
        }

        @Override
        public void onSuccess(Response<T> response) {
            ends.add("success " + response.code());
        }
    }

    @Test
    public void answersReachSuccessServerErrorOrError() {
        // Through the app's own services against the stand-in: a registration, and a login with
        // an unknown pair (401 with the server's message).
        List<String> ends = new ArrayList<>();
        // The two calls run one after the other, each awaited, so the order in ends is fixed.
        GuestRegisterRequest register = new GuestRegisterRequest();
        register.setPassword("0123456789");
        // enqueue answers asynchronously, so the test waits for the list to grow before going on.
        ApiClient.getUserService().registerGuest("", register, "1").enqueue(new Recorder<>(ends));
        waitUntil("the registration", () -> ends.size() == 1);
        LoginRequest login = new LoginRequest();
        login.setUsername("nobody");
        login.setPassword("wrong");
        ApiClient.getUserService().login("", login, "1").enqueue(new Recorder<>(ends));
        waitUntil("the login", () -> ends.size() == 2);
        assertEquals(Arrays.asList("success 200", "401 wrong username or password"), ends);

        Recorder<AuthResponse> local = new Recorder<>(new ArrayList<>());
        Gson gson = new Gson();
        MediaType json = MediaType.get("application/json");
        // A 200 whose body says successful false is routed to onServerError with status 200 and
        // the body's message.
        local.onResponse(null, Response.success(gson.fromJson("{\"successful\":false,\"message\":\"closed\"}", AuthResponse.class)));
        // An HTML body gives an empty message, and so does a JSON body without a message field.
        local.onResponse(null, Response.error(502, ResponseBody.create(MediaType.get("text/html"), "<html>Bad Gateway</html>")));
        local.onResponse(null, Response.error(500, ResponseBody.create(json, "{\"error\":1}")));
        // A successful response with a null body reaches onError, with a throwable whose text is
        // "response is null".
        local.onResponse(null, Response.success((AuthResponse) null));
        IOException down = new IOException("connection refused");
        // A transport failure reaches onError with the same exception.
        local.onFailure(null, down);
        assertEquals(Arrays.asList("200 closed", "502 ", "500 ", "error response is null", "error " + down), local.ends);
        // A failure is recorded for Crashlytics too.
        assertEquals(down, ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).throwable);
    }
}
