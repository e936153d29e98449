package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The bus-tracking service (Trakkerz), under /trakkerz/api/: linking a school (its institution
 * and codes), the groups (routes) of a person, renaming a group, bus stops, leaving a group,
 * trips started and ended, and the positions a running bus reports (trips/addlocation, the bus
 * device's feed) read back as its latest position.
 */
class BusRoutes {
    private static final String BASE = "/trakkerz/api/";
    private final Store store;

    BusRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put(BASE + "clients/trakkerzlogin", this::trakkerzLogin);
        routes.put(BASE + "persons/createminifiedpersonprofile", this::registerPerson);
        routes.put(BASE + "personstogroups/getallgroupdetailsbypersonid", this::groupsOfPerson);
        routes.put(BASE + "routes/editgroupname", this::renameGroup);
        routes.put(BASE + "trips/createbusstops", this::addBusStop);
        routes.put(BASE + "personstogroups/exitgroup", this::exitGroup);
        routes.put(BASE + "trips/starttrip", this::startTrip);
        routes.put(BASE + "trips/endtrip", this::endTrip);
        routes.put(BASE + "trips/addlocation", this::addLocation);
        routes.put(BASE + "trips/gettripidbygroupid", call -> openTripOf(call.string("GroupId")));
        routes.put(BASE + "trips/getlatlngbygroupid", call -> openTripOf(call.string("GroupId")));
        routes.put(BASE + "trips/getlatlngbytripid", call -> position(call.string("TripId"), false));
        routes.put(BASE + "trips/getlocationbytripid", call -> position(call.string("TripId"), true));
        routes.put(BASE + "trips/report", this::report);
    }

    /** The institution of the school (created on its first login), with its client id and codes. */
    private Object trakkerzLogin(StubServer.Call call) {
        String schoolId = call.string("SchoolId");
        if (schoolId.isEmpty() || call.string("ClientName").isEmpty()) {
            return Store.failure("ClientName and SchoolId are required");
        }
        synchronized (store) {
            JsonObject institution = store.find("busInstitutions", "schoolId", schoolId);
            if (institution == null) {
                JsonArray institutions = store.list("busInstitutions");
                institution = new JsonObject();
                institution.addProperty("institutionId", institutions.size() + 1);
                institution.addProperty("schoolId", Integer.parseInt(schoolId));
                institution.addProperty("clientId", 1);
                institution.addProperty("institutionName", call.string("InstitutionName"));
                institution.addProperty("parentCode", "P" + schoolId + "-" + (1000 + institutions.size()));
                institution.addProperty("driverCode", "D" + schoolId + "-" + (1000 + institutions.size()));
                institutions.add(institution);
            }
            return Store.success("", institution);
        }
    }

    private JsonObject member(JsonObject group, String personId) {
        for (JsonElement e : group.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("personId").getAsString().equals(personId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject openTrip(String groupId) {
        for (JsonElement e : store.list("busTrips")) {
            JsonObject trip = e.getAsJsonObject();
            if (trip.get("groupId").getAsString().equals(groupId) && trip.get("isOpen").getAsBoolean()) {
                return trip;
            }
        }
        return null;
    }

    /** The tracking person of a school user (found by user name, else mobile number), created on first sign-in. */
    private Object registerPerson(StubServer.Call call) {
        JsonObject user = store.find("users", "userName", call.string("Username"));
        if (user == null || call.string("Username").isEmpty()) {
            user = call.string("ActualMobileNumber").isEmpty() ? null : store.find("users", "mobileNumber", call.string("ActualMobileNumber"));
        }
        if (user == null) {
            return Store.failure("No such user");
        }
        synchronized (store) {
            JsonObject person = store.find("busPersons", "userId", user.get("userId").getAsString());
            if (person == null) {
                JsonArray persons = store.list("busPersons");
                person = new JsonObject();
                person.addProperty("personId", persons.size() + 1);
                person.add("userId", user.get("userId"));
                person.add("name", user.get("name"));
                persons.add(person);
            }
            JsonObject out = new JsonObject();
            out.add("personId", person.get("personId"));
            return Store.success("", out);
        }
    }

    /** The groups the person belongs to, with their running trip; message is their number. */
    private Object groupsOfPerson(StubServer.Call call) {
        String personId = call.string("PersonId");
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("busGroups")) {
                JsonObject group = e.getAsJsonObject();
                JsonObject member = member(group, personId);
                if (member != null) {
                    JsonObject trip = openTrip(group.get("groupId").getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("groupId", group.get("groupId").getAsString());
                    row.addProperty("groupName", group.get("groupName").getAsString());
                    row.addProperty("institutionId", group.get("institutionId").getAsString());
                    row.addProperty("routeId", group.get("routeId").getAsString());
                    row.addProperty("tripStatus", trip == null ? 0 : 1);
                    row.addProperty("tripId", trip == null ? "" : trip.get("tripId").getAsString());
                    row.add("personType", member.get("personType"));
                    out.add(row);
                }
            }
        }
        return Store.success(String.valueOf(out.size()), out);
    }

    private Object renameGroup(StubServer.Call call) {
        String name = call.string("NewGroupName").trim();
        if (name.isEmpty()) {
            return Store.failure("Group name cannot be empty");
        }
        synchronized (store) {
            for (JsonElement e : store.list("busGroups")) {
                JsonObject group = e.getAsJsonObject();
                if (group.get("institutionId").getAsString().equals(call.string("InstitutionId"))
                        && group.get("groupName").getAsString().equals(call.string("GroupName"))) {
                    group.addProperty("groupName", name);
                    return Store.success("Group renamed", null);
                }
            }
        }
        return Store.failure("No such group");
    }

    private Object addBusStop(StubServer.Call call) {
        synchronized (store) {
            JsonObject group = store.find("busGroups", "groupId", call.string("GroupId"));
            if (group == null) {
                return Store.failure("No such group");
            }
            JsonObject stop = new JsonObject();
            stop.addProperty("lat", Double.parseDouble(call.string("Lat")));
            stop.addProperty("lng", Double.parseDouble(call.string("Lng")));
            stop.addProperty("place", call.string("Place"));
            stop.addProperty("city", call.string("City"));
            stop.addProperty("addedBy", call.string("PersonId"));
            group.getAsJsonArray("busStops").add(stop);
            return Store.success("Bus stop added", stop);
        }
    }

    /** An admin leaving is asked to confirm (confirm=0 is refused); a group with a running trip cannot be left. */
    private Object exitGroup(StubServer.Call call) {
        synchronized (store) {
            JsonObject group = store.find("busGroups", "groupId", call.string("GroupId"));
            JsonObject member = group == null ? null : member(group, call.string("PersonId"));
            if (member == null) {
                return Store.failure("You are not a member of this group");
            }
            if (openTrip(call.string("GroupId")) != null) {
                return Store.failure("A trip of this group is running");
            }
            if ("Admin".equals(member.get("personType").getAsString()) && !"1".equals(call.string("confirm"))) {
                return Store.failure("You are the admin of this group. Exit anyway?");
            }
            group.getAsJsonArray("members").remove(member);
            return Store.success("You have left the group", null);
        }
    }

    /** An admin or driver ("4") of the group starts a trip; one trip runs per group at a time. */
    private Object startTrip(StubServer.Call call) {
        synchronized (store) {
            String groupId = call.string("GroupId");
            JsonObject group = store.find("busGroups", "groupId", groupId);
            JsonObject member = group == null ? null : member(group, call.string("StartedBy"));
            if (member == null || !("Admin".equals(member.get("personType").getAsString()) || "4".equals(member.get("personType").getAsString()))) {
                return Store.failure("Only the group's admin or driver can start a trip");
            }
            if (openTrip(groupId) != null) {
                return Store.failure("A trip of this group is already running");
            }
            JsonArray trips = store.list("busTrips");
            JsonObject trip = new JsonObject();
            trip.addProperty("tripId", String.valueOf(trips.size() + 1));
            trip.addProperty("groupId", groupId);
            trip.addProperty("sourceId", call.string("SourceId"));
            trip.addProperty("destinationId", call.string("DestinationId"));
            trip.addProperty("startedBy", call.string("StartedBy"));
            trip.addProperty("isOpen", true);
            trip.add("positions", new JsonArray());
            JsonArray stops = group.getAsJsonArray("busStops");
            if (stops.size() > 0) {
                JsonObject first = stops.get(0).getAsJsonObject();
                trip.getAsJsonArray("positions").add(point(first.get("lat").getAsString(), first.get("lng").getAsString()));
            }
            trips.add(trip);
            return Store.success("Trip started", tripView(trip));
        }
    }

    private Object endTrip(StubServer.Call call) {
        synchronized (store) {
            JsonObject trip = store.find("busTrips", "tripId", call.string("TripId"));
            if (trip == null || !trip.get("isOpen").getAsBoolean()) {
                return Store.failure("This trip is not running");
            }
            trip.addProperty("isOpen", false);
            trip.addProperty("endedBy", call.string("EndedBy"));
            return Store.success("Trip ended", null);
        }
    }

    /** A position reported by the bus of a running trip. */
    private Object addLocation(StubServer.Call call) {
        synchronized (store) {
            JsonObject trip = store.find("busTrips", "tripId", call.string("TripId"));
            if (trip == null || !trip.get("isOpen").getAsBoolean()) {
                return Store.failure("This trip is not running");
            }
            trip.getAsJsonArray("positions").add(point(call.string("Lat"), call.string("Lng")));
            return Store.success("", null);
        }
    }

    private Object openTripOf(String groupId) {
        synchronized (store) {
            JsonObject trip = openTrip(groupId);
            return trip == null ? Store.failure("Trip has not been started") : Store.success("", tripView(trip));
        }
    }

    private Object position(String tripId, boolean withUser) {
        synchronized (store) {
            JsonObject trip = store.find("busTrips", "tripId", tripId);
            if (trip == null || !trip.get("isOpen").getAsBoolean()) {
                return Store.failure("This trip is not running");
            }
            JsonObject out = tripView(trip);
            if (withUser) {
                JsonObject person = store.find("busPersons", "personId", trip.get("startedBy").getAsString());
                out.addProperty("tripUser", person == null ? "" : person.get("name").getAsString());
            }
            return Store.success("", out);
        }
    }

    private Object report(StubServer.Call call) {
        synchronized (store) {
            JsonObject report = new JsonObject();
            report.addProperty("personId", call.string("PersonId"));
            report.addProperty("routeId", call.string("RouteId"));
            store.list("busReports").add(report);
            return Store.success("Reported", null);
        }
    }

    private static JsonObject point(String lat, String lng) {
        JsonObject p = new JsonObject();
        p.addProperty("latitude", lat);
        p.addProperty("longitude", lng);
        return p;
    }

    /** tripId and the latest reported position (0,0 before the first, which the app reads as no position yet). */
    private static JsonObject tripView(JsonObject trip) {
        JsonObject out = new JsonObject();
        out.add("tripId", trip.get("tripId"));
        JsonArray positions = trip.getAsJsonArray("positions");
        JsonObject last = positions.size() == 0 ? point("0", "0") : positions.get(positions.size() - 1).getAsJsonObject();
        out.add("latitude", last.get("latitude"));
        out.add("longitude", last.get("longitude"));
        return out;
    }
}
