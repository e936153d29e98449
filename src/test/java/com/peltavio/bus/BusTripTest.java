/*
 * Exercises the app's tracking API wrappers directly, with no screens. Each wrapper answers
 * through a view-interface callback, so Recorder implements those interfaces with proxies and logs
 * every call. Its await waits for a named callback, returns that call's first argument and clears
 * the log. busReports posts a position over plain HTTP, the way the bus device does, and
 * BusScreensTest reuses it. Each test calls Session.start before any call.
 */
package com.peltavio.bus;

import com.peltavio.TestServer;
import com.peltavio.busTrack.groupLists.model.response.core.GroupListModel;
import com.peltavio.busTrack.groupLists.model.response.wrapper.GroupListResponse;
import com.peltavio.busTrack.groupLists.server.CallGetGroupListApi;
import com.peltavio.busTrack.groupLists.server.GetGroupListRestClient;
import com.peltavio.busTrack.groupLists.viewInterfaces.GroupListView;
import com.peltavio.busTrack.map.models.response.core.GetLocationsByTripIdModel;
import com.peltavio.busTrack.map.models.response.core.OpenTrip;
import com.peltavio.busTrack.map.server.CallBusTrackApi;
import com.peltavio.busTrack.map.server.CallMoveMarkerApi;
import com.peltavio.busTrack.map.server.CallParentBustTrackApi;
import com.peltavio.busTrack.registerUser.viewInterfaces.DriverMapView;
import com.peltavio.busTrack.registerUser.viewInterfaces.OnGetLocationByTripIdFinishedListener;
import com.peltavio.busTrack.registerUser.viewInterfaces.ParentMapView;
import com.peltavio.misc.Session;
import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.WebServiceURLS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bus-tracking service as the app's tracking calls (CallGetGroupListApi, CallBusTrackApi, ...) use it. */
@RunWith(RobolectricTestRunner.class)
public class BusTripTest {

    /** Records each call of a view interface as "method" and its argument. */
    private static final class Recorder {
        /**
         * methods and args are parallel lists: entry i of each belongs to the same call.
         */
        final List<String> methods = new ArrayList<>();
        final List<Object> args = new ArrayList<>();

        @SuppressWarnings("unchecked")
        <T> T as(Class<T> type) {
            // Every call on the proxy returns null, so it suits only interfaces whose methods
            // return void or an object type; a primitive return would fail when unboxed.
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
                methods.add(method.getName());
                // A call without arguments records null, as tripEnded does here.
                args.add(a == null ? null : a[0]);
                return null;
            });
        }

        Object await(String method) throws InterruptedException {
            // The failure message lists the callbacks that did arrive.
            assertTrue("no " + method + " in " + methods, TestServer.await(() -> methods.contains(method)));
            // indexOf picks the earliest call with that name if it came more than once.
            Object arg = args.get(methods.indexOf(method));
            // Clearing the log lets one Recorder be reused for successive calls, as driver and
            // parent are below.
            methods.clear();
            args.clear();
            return arg;
        }
    }

    private static List<GroupListModel> groupsOf(int personId) throws InterruptedException {
        Recorder r = new Recorder();
        CallGetGroupListApi.handleGetGroupListApiRequest(personId, r.as(GroupListView.class));
        GroupListResponse response = (GroupListResponse) r.await("onGetGroupListSuccess");
        // The service's message is the group count as text; three groups give "3".
        assertEquals(String.valueOf(response.getGroupList().size()), response.getMessage());
        return response.getGroupList();
    }

    /** The bus's own device reporting a position to the service. */
    static void busReports(String tripId, String lat, String lng) throws Exception {
        // Opening the connection does not send yet; setDoOutput makes the request a POST.
        HttpURLConnection http = (HttpURLConnection) new URL(WebServiceURLS.TRAKKERZ_URL + "Trips/AddLocation").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            // The form body is built without URL encoding, so callers pass plain ids and decimal
            // coordinates.
            out.write(("TripId=" + tripId + "&Lat=" + lat + "&Lng=" + lng).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply.
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void adminStartsTripParentFollowsLatestPositionUntilItEnds() throws Exception {
        Session.start();
        // Person 1 sees themself as Admin. Person 3 is a parent whose first group has trip status
        // 0, meaning nothing is running yet.
        assertEquals("Admin", groupsOf(1).get(0).getPersonType());
        GroupListModel parentsGroup = groupsOf(3).get(0);
        assertEquals("Route 1 North", parentsGroup.getGroupName());
        assertEquals("Parent", parentsGroup.getPersonType());
        assertEquals(0, parentsGroup.getTripStatus());

        Recorder driver = new Recorder();
        CallBusTrackApi.startTrip("1", "2", "1", "1", "1", "R1", "peltavio", driver.as(DriverMapView.class));
        OpenTrip trip = (OpenTrip) driver.await("tripStarted");
        assertEquals("12.9716", trip.getLatitude());
        GroupListModel running = groupsOf(3).get(0);
        // After the start, the parent's group shows status 1 and the new trip's id.
        assertEquals(1, running.getTripStatus());
        assertEquals(trip.getTripId(), running.getTripId());

        Recorder parent = new Recorder();
        // The group-id lookup returns the open trip; the trip-id lookup after busReports returns
        // the latest reported position, still as text.
        CallParentBustTrackApi.getLocationForTripByGroupId("1", parent.as(ParentMapView.class));
        assertEquals(trip.getTripId(), ((OpenTrip) parent.await("locationByGroupIdReturned")).getTripId());
        busReports(trip.getTripId(), "12.9750", "77.6000");
        CallParentBustTrackApi.getLocationForTripByTripId(trip.getTripId(), parent.as(ParentMapView.class));
        OpenTrip polled = (OpenTrip) parent.await("locationByTripIdReturned");
        assertEquals("12.9750", polled.getLatitude());
        assertEquals("77.6000", polled.getLongitude());

        Recorder marker = new Recorder();
        CallMoveMarkerApi.GetLocationByTripId(trip.getTripId(), marker.as(OnGetLocationByTripIdFinishedListener.class));
        // The admin marker call returns the same latest position, along with who runs the trip.
        GetLocationsByTripIdModel adminView = (GetLocationsByTripIdModel) marker.await("OnGetLocationByTripIdSuccess");
        assertEquals("12.9750", adminView.getLatitude());
        assertEquals("Asha Admin", adminView.getTripUser());

        CallBusTrackApi.endTrip(trip.getTripId(), "1", driver.as(DriverMapView.class));
        driver.await("tripEnded");
        CallParentBustTrackApi.getLocationForTripByGroupId("1", parent.as(ParentMapView.class));
        // Once the trip has ended, the group-id lookup answers tripNotStarted with this message.
        assertEquals("Trip has not been started", parent.await("tripNotStarted"));
    }

    @Test
    public void onlyAdminOrDriverStartsAndAdminMustConfirmLeaving() throws Exception {
        Session.start();
        int adminsGroups = groupsOf(1).size();
        Recorder view = new Recorder();
        // The third argument is "3" instead of the "1" used in successful starts, and the start is
        // refused.
        CallBusTrackApi.startTrip("1", "2", "3", "1", "1", "R1", "peltavio", view.as(DriverMapView.class));
        assertEquals("Only the group's admin or driver can start a trip", view.await("showStartTripError"));

        // Exiting with flag 0 asks an admin to confirm; repeating with 1 removes them, so their
        // group count drops by one.
        CallBusTrackApi.exitGroup("1", "2", 0, view.as(DriverMapView.class));
        assertEquals("You are the admin of this group. Exit anyway?", view.await("showExitGroupError"));
        CallBusTrackApi.exitGroup("1", "2", 1, view.as(DriverMapView.class));
        view.await("groupExited");
        assertEquals(adminsGroups - 1, groupsOf(1).size());
    }

    @Test
    public void renamedGroupAndNewBusStopAreStoredAndUsed() throws Exception {
        Session.start();
        // The Retrofit service is called synchronously through execute(), so each answer is
        // checked straight away.
        ApiService tracking = GetGroupListRestClient.getInstance().getApiService();
        assertTrue(tracking.editGroupName("Route 1 North-East", "1", "Route 1 North").execute().body().isOk());
        assertEquals("Route 1 North-East", groupsOf(3).get(0).getGroupName());
        assertEquals("Group name cannot be empty", tracking.editGroupName(" ", "1", "Route 1 North-East").execute().body().getMessage());
        // Restores the original name, which the other tests look up.
        tracking.editGroupName("Route 1 North", "1", "Route 1 North-East").execute();

        assertTrue(tracking.CreateBusStops("3", "101", 13.0100, 77.5500, "Lake Road", "Bengaluru", "").execute().body().isOk());
        Recorder driver = new Recorder();
        // The trip on group 3's route now starts at the stop just added, with its coordinates
        // returned in short decimal text.
        CallBusTrackApi.startTrip("1", "2", "1", "3", "1", "R3", "peltavio", driver.as(DriverMapView.class));
        OpenTrip trip = (OpenTrip) driver.await("tripStarted");
        assertEquals("13.01", trip.getLatitude());
        assertEquals("77.55", trip.getLongitude());
        CallBusTrackApi.endTrip(trip.getTripId(), "1", driver.as(DriverMapView.class));
        driver.await("tripEnded");
    }
}
