package com.peltavio;

import android.os.Looper;

import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once, on a free port, points the app at it, and waits for the
 * app's calls while running the main looper.
 */
public final class TestServer {
    private static StubServer server;
    private static Object application;

    private TestServer() {
    }

    public static synchronized String start() throws Exception {
        if (server != null && application == RuntimeEnvironment.getApplication()) {
            return server.baseUrl();
        }
        application = RuntimeEnvironment.getApplication();
        // No Play services here: the payment SDK's advertising-id lookup must see the bind
        // refused, or its AsyncTask waits forever and holds every later AsyncTask back.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A fresh server with the seed data for every test, on the port of the first one, so
        // that no test sees what another stored.
        int port = server == null ? 0 : Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
        if (server != null) {
            server.stop();
        }
        server = new StubServer(port);
        server.start();
        // Each test has a new application and data folder; the database singleton of the last
        // test would still point at the old one.
        java.lang.reflect.Field instance = DatabaseHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppUtils.databaseHandler = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        WebServiceURLS.BASE_URL = server.baseUrl();
        // Every sign-in also links the school's bus-tracking account, served under /trakkerz/api/.
        WebServiceURLS.TRAKKERZ_URL = server.baseUrl() + "/trakkerz/api/";
        System.setProperty("peltavio.baseUrl", server.baseUrl());
        return server.baseUrl();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
