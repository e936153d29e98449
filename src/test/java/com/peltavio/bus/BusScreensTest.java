/*
 * Signs users in through the OTP screen and opens BusTrackActivity. It then checks the group list,
 * the admin and parent trip screens, and the two marker services against the tracking server. A
 * fragment lifecycle callback hands the shared map double's map to each trip fragment that
 * implements OnMapReadyCallback, unless mapAtOnce is false; tests then read map.markers and
 * map.last() to see what was drawn. signIn must run before busScreen. startTrip, which starts its
 * own Session, must run before signIn. Reflection reads or resets private fields (receivedOTP,
 * getLocationsByTripIdModel, the static mGoogleMap) that the screens do not expose.
 */
package com.peltavio.bus;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.busTrack.map.fragments.AdminTripFragment;
import com.peltavio.busTrack.map.fragments.ParentMapFragment;
import com.peltavio.busTrack.map.models.response.core.OpenTrip;
import com.peltavio.busTrack.map.server.CallBusTrackApi;
import com.peltavio.busTrack.map.services.MoveMarkerOnMapService;
import com.peltavio.busTrack.map.services.ParentMoveMarkerOnMapService;
import com.peltavio.busTrack.registerUser.viewInterfaces.DriverMapView;
import com.peltavio.misc.Session;
import com.peltavio.otpLogin.activities.EnterMobileNumberForOTPActivity;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bus tracking through BusTrackActivity as home's bus shortcut opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusScreensTest {

    /**
     * One instance per test: every trip fragment and marker service in the test draws on it, so
     * map.last() reflects the latest marker from any of them.
     */
    private final MapDouble map = new MapDouble();
    /** False: the trip screens' map becomes ready only when the test says so. */
    private boolean mapAtOnce = true;

    /**
     * Signs in through the OTP screen, which links the tracking service: the person id and the
     * school's map setting (ViewMaps) are saved from its answers.
     */
    private static void signIn(String mobile) throws Exception {
        Session.start();
        EnterMobileNumberForOTPActivity otp = Robolectric.buildActivity(EnterMobileNumberForOTPActivity.class).setup().get();
        ((EditText) otp.findViewById(R.id.etEnterMobileNumber)).setText(mobile);
        otp.findViewById(R.id.btnSubmit).performClick();
        // The OTP field becomes visible only after the server answers the mobile number.
        assertTrue(TestServer.await(() -> otp.findViewById(R.id.etEnterOTP).getVisibility() == View.VISIBLE));
        // The code the app received is read from its private int field, because the test has no
        // other way to learn it.
        Field sent = EnterMobileNumberForOTPActivity.class.getDeclaredField("receivedOTP");
        sent.setAccessible(true);
        ((EditText) otp.findViewById(R.id.etEnterOTP)).setText(String.valueOf(sent.getInt(otp)));
        otp.findViewById(R.id.btnSubmit).performClick();
        // Both preferences must arrive: a non-zero person id and ViewMaps equal to 1. An account
        // whose school has maps off would time out here.
        assertTrue(TestServer.await(() -> AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.TRAKKERZ_PERSON_ID, 0) != 0
                && AppUtils.sharedpreferences.getInt("ViewMaps", 0) == 1));
    }

    /** Opens the bus screen with the signed-in user's groups listed. */
    private BusTrackActivity busScreen() throws Exception {
        // visible() attaches the window, so clicks and later layout work on real views.
        BusTrackActivity bus = Robolectric.buildActivity(BusTrackActivity.class).setup().visible().get();
        // The map of a trip screen is ready as soon as the screen is.
        bus.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle saved) {
                if (mapAtOnce && f instanceof OnMapReadyCallback) ((OnMapReadyCallback) f).onMapReady(map.map);
            }
        }, false);
        // Location permissions are granted before any trip screen opens, so none of them runs
        // without them.
        shadowOf(bus.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RecyclerView rv = bus.findViewById(R.id.rvGroupList);
        // Waits until the list holds at least one group, so the measure and layout below produce
        // rows.
        assertTrue(TestServer.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0));
        // measure(0, 0) is an unspecified spec in both directions. The 1000 by 2000 layout then
        // creates row children, which getChildAt reads.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return bus;
    }

    private static RecyclerView groups(BusTrackActivity bus) {
        return bus.findViewById(R.id.rvGroupList);
    }

    private static Fragment shown(BusTrackActivity bus) {
        return bus.getSupportFragmentManager().findFragmentById(R.id.fl_my_groups_fragment_container);
    }

    /** Taps the first group and waits for the screen it opens. */
    private static Fragment openFirstGroup(BusTrackActivity bus, Class<? extends Fragment> screen) throws Exception {
        // Relies on busScreen's layout having created row views; child 0 is the first group.
        groups(bus).getChildAt(0).performClick();
        // The fragment swap is asynchronous, so the test waits until the container holds an
        // instance of the expected screen class.
        assertTrue(TestServer.await(() -> screen.isInstance(shown(bus))));
        return shown(bus);
    }

    @Test
    public void adminSeesTheGroupsOfTheirRoutes() throws Exception {
        signIn("9876500001");
        RecyclerView rv = groups(busScreen());
        // The admin account has three groups; the first is Route 1 North, with no trip running.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Route 1 North", ((TextView) rv.getChildAt(0).findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals("Trip has not been started", ((TextView) rv.getChildAt(0).findViewById(R.id.tvTripStatus)).getText().toString());
    }

    /** Route 2 South has no bus stop: its trip has no position until the bus first reports. */
    @Test
    public void adminStartsAndEndsATripFromTheTripScreen() throws Exception {
        signIn("9876500001");
        BusTrackActivity bus = busScreen();
        // Child 1 is the second group, the one whose trip is started and ended here.
        groups(bus).getChildAt(1).performClick();
        assertTrue(TestServer.await(() -> shown(bus) instanceof AdminTripFragment));
        Fragment trip = shown(bus);
        // Before the trip starts, the marker service's tick says so.
        ServiceController<MoveMarkerOnMapService> service = Robolectric.buildService(MoveMarkerOnMapService.class).create();
        assertTrue(TestServer.await(() -> "Trip is not started.".equals(ShadowToast.getTextOfLatestToast())));
        service.destroy();
        // The drop option is chosen before Start trip is pressed.
        trip.getView().findViewById(R.id.rb_driver_map_drop).performClick();
        trip.getView().findViewById(R.id.btn_driver_map_start_trip).performClick();
        assertTrue(TestServer.await(() -> "Trip started".equals(ShadowToast.getTextOfLatestToast())));
        // Starting the trip relaunches BusTrackActivity, so the test builds a fresh screen to read
        // the new status.
        assertEquals(BusTrackActivity.class.getName(), shadowOf(bus).getNextStartedActivity().getComponent().getClassName());

        BusTrackActivity running = busScreen();
        assertEquals("Trip running", ((TextView) groups(running).getChildAt(1).findViewById(R.id.tvTripStatus)).getText().toString());
        groups(running).getChildAt(1).performClick();
        assertTrue(TestServer.await(() -> shown(running) instanceof AdminTripFragment));
        Fragment opened = shown(running);
        // This private field holds the trip screen's location answer; it is non-null once that
        // answer has arrived.
        Field answer = AdminTripFragment.class.getDeclaredField("getLocationsByTripIdModel");
        answer.setAccessible(true);
        // Opening the group also saves its trip id (GetTripIdByGroupId), where the marker service reads it.
        assertTrue(TestServer.await(() -> readField(answer, opened) != null && AppUtils.sharedpreferences.getString("2", null) != null));
        // Nothing is drawn yet, because the location answer carries no position to mark.
        assertTrue(map.markers.isEmpty());
        BusTripTest.busReports(AppUtils.sharedpreferences.getString("2", null), "12.9600", "77.5800");
        // The service is created after the report, so its read of the stored trip id finds the
        // reported position and moves the marker there.
        service = Robolectric.buildService(MoveMarkerOnMapService.class).create();
        assertTrue(TestServer.await(() -> new LatLng(12.96, 77.58).equals(map.last())));
        service.destroy();

        opened.getView().findViewById(R.id.btn_driver_map_end_trip).performClick();
        assertTrue(TestServer.await(() -> "Trip ended".equals(ShadowToast.getTextOfLatestToast())));

        // A newly built screen reloads the groups, showing the ended trip's status reset.
        assertEquals("Trip has not been started", ((TextView) groups(busScreen()).getChildAt(1).findViewById(R.id.tvTripStatus)).getText().toString());
    }

    /** The map of the trip screen is slow: the trip's position has come first and is drawn once it is ready. */
    @Test
    public void adminTripScreenDrawsThePositionThatCameBeforeItsMap() throws Exception {
        OpenTrip started = startTrip();
        signIn("9876500001");
        // No trip screen has had a map yet in this run of the app.
        Field shared = AdminTripFragment.class.getDeclaredField("mGoogleMap");
        shared.setAccessible(true);
        shared.set(null, null);
        // Set before busScreen registers its callback, so opening the group does not hand over the
        // map.
        mapAtOnce = false;
        Fragment trip = openFirstGroup(busScreen(), AdminTripFragment.class);
        Field answer = AdminTripFragment.class.getDeclaredField("getLocationsByTripIdModel");
        answer.setAccessible(true);
        // Waiting for the location answer first ensures it arrives before the map, the order under
        // test.
        assertTrue(TestServer.await(() -> readField(answer, trip) != null));
        ((OnMapReadyCallback) trip).onMapReady(map.map);
        // The marker drawn on map-ready must be the starting position that startTrip returned,
        // parsed from its text fields.
        assertEquals(new LatLng(Double.parseDouble(started.getLatitude()), Double.parseDouble(started.getLongitude())), map.last());
    }

    /** A driver starts trip R1 through the app's own call, before anyone signs in here. */
    private static OpenTrip startTrip() throws Exception {
        Session.start();
        // A one-element array lets the proxy's lambda store the trip it receives.
        OpenTrip[] started = new OpenTrip[1];
        CallBusTrackApi.startTrip("0", "1", "1", "1", "1", "R1", "peltavio", (DriverMapView) Proxy.newProxyInstance(
                DriverMapView.class.getClassLoader(), new Class[]{DriverMapView.class}, (p, m, a) -> {
                    if (m.getName().equals("tripStarted")) started[0] = (OpenTrip) a[0];
                    return null;
                }));
        assertTrue(TestServer.await(() -> started[0] != null));
        return started[0];
    }

    /**
     * Wraps the checked IllegalAccessException in an AssertionError, so the read can sit inside an
     * await lambda.
     */
    private static Object readField(Field field, Object of) {
        try {
            return field.get(of);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void parentSeesTheBusMoveWhileTheTripRuns() throws Exception {
        OpenTrip started = startTrip();
        String tripId = started.getTripId();
        // The bus reports a position before the parent signs in, so the parent screen's first draw
        // must be this point.
        BusTripTest.busReports(tripId, "12.9750", "77.6000");

        signIn("9876500004");
        BusTrackActivity bus = busScreen();
        // The parent's first group shows the trip that startTrip began.
        assertEquals("Trip running", ((TextView) groups(bus).getChildAt(0).findViewById(R.id.tvTripStatus)).getText().toString());
        openFirstGroup(bus, ParentMapFragment.class);
        assertTrue(TestServer.await(() -> new LatLng(12.975, 77.6).equals(map.last())));

        // Opening the parent map starts ParentMoveMarkerOnMapService. Robolectric only records the
        // start, so the next line creates the service by hand.
        assertEquals(ParentMoveMarkerOnMapService.class.getName(), shadowOf(bus).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(ParentMoveMarkerOnMapService.class).create();
        BusTripTest.busReports(tripId, "12.9800", "77.6050");
        // The running service picks up the second report and moves the marker to it.
        assertTrue(TestServer.await(() -> new LatLng(12.98, 77.605).equals(map.last())));
    }
}
