/*
 * Serves as the base class of the Robolectric tests. Before each test it starts the local
 * Instagram API server from the shipped seed, points HurlsStack at it and nulls the card's
 * singleton fields, so no test sees another's state; after each test it clears the property and
 * stops the server. Its helpers store a token, start the viewer, show the full card, follow
 * started activities, read text and query the server. waitFor pumps the main looper while Volley
 * and Picasso work on other threads.
 */
package com.cysanix.card.instagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cysanix.card.instagram.network.HurlsStack;
import com.cysanix.card.instagram.network.InstagramNetworkManager;
import com.cysanix.card.instagram.preferences.InstagramContextPreferencesManager;
import com.cysanix.cfw.CardViewerActivity;
import com.cysanix.stub.instagram.InstagramApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the tests: the API stand-in from the shipped seed, the card's process statics
 * reset, and the host's card viewer started the way the launcher starts a card.
 */
public abstract class CardTestSupport {
    /**
     * A token the seed's server accepts; api() sends the same value.
     */
    protected static final String TOKEN = "1001.stub.mina";

    /**
     * Replaced by each useSeed call; stopServer stops whichever one is current.
     */
    protected InstagramApiServer server;

    @Before
    public void startServer() throws Exception {
        useSeed(InstagramApiServer.shippedSeed());
        // Singletons survive between tests in one JVM, so each is set back to null; the names must
        // match the fields, or getDeclaredField throws.
        resetStatic(InstagramContextPreferencesManager.class, "mInstance");
        resetStatic(InstagramNetworkManager.class, "instance");
        resetStatic(com.cysanix.card.instagram.util.InstagramNativeFontManager.class, "instance");
        resetStatic(com.cysanix.card.instagram.db.InstagramDBHelper.class, "instance");
    }

    @After
    public void stopServer() {
        System.clearProperty(HurlsStack.API_URL_PROPERTY);
        server.stop();
    }

    /** Serves another seed in place of the shipped one. */
    protected void useSeed(String seed) throws Exception {
        if (server != null) {
            // The previous server is stopped first, so only one runs at a time.
            server.stop();
        }
        server = InstagramApiServer.start(seed);
        // Set after start because the base URL is only known then.
        System.setProperty(HurlsStack.API_URL_PROPERTY, server.baseUrl());
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stores a token as an earlier sign-in would have. */
    protected static void signedIn(String token) {
        // initialize with the application comes before the save.
        InstagramContextPreferencesManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        InstagramContextPreferencesManager.getInstance().saveAuthToken(token);
    }

    /** The launcher's part: its card viewer creates the card and shows the mini card. */
    protected static CardViewerActivity launchCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardViewerActivity.class)
                .putExtra(CardViewerActivity.EXTRA_CARD_CLASS, InstagramCardContext.class.getName());
        ActivityController<CardViewerActivity> controller =
                Robolectric.buildActivity(CardViewerActivity.class, intent).setup();
        // Runs the tasks posted to the main looper during start-up before the viewer is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The mini card's tap: the host shows the full card. Returns the full card's view. */
    protected static View showFullCard(CardViewerActivity viewer) {
        viewer.getCardContext().getMiniCard().getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer.getFullCard().getView();
    }

    /**
     * Signed in, the card started and its full card shown, once both feed rounds (the card's start
     * and the full card's view) have answered.
     */
    protected static View signedInFullCard() {
        signedIn(TOKEN);
        CardViewerActivity viewer = launchCard();
        InstagramCardContext card = (InstagramCardContext) viewer.getCardContext();
        waitFor(card::isDataExist);
        View full = showFullCard(viewer);
        waitFor(() -> full.findViewById(R.id.wait).getVisibility() == View.GONE);
        return full;
    }

    /** Starts the activity that `from` asked for, with the intent it sent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent or another target class fails the test and reports what was started
        // instead.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Asks the API stand-in, as mina, what it now holds. */
    protected JsonObject api(String path) throws Exception {
        // The token goes after ? or &: "users/self" gives …/v1/users/self?access_token=…, and
        // "media/1?x=y" gives …?x=y&access_token=….
        URL url = new URL(server.baseUrl() + "/v1/" + path + (path.contains("?") ? "&" : "?") + "access_token=" + TOKEN);
        // try-with-resources closes the stream even when parsing fails.
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds: Volley and Picasso answer on their own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Allows ten seconds of real time; each pass advances the looper 20 ms and sleeps 10 ms so
        // other threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
