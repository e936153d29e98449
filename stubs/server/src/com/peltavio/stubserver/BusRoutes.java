package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The bus-tracking service (Trakkerz), under /trakkerz/api/: linking a school (its institution
 * and codes).
 */
class BusRoutes {
    private static final String BASE = "/trakkerz/api/";
    private final Store store;

    BusRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put(BASE + "clients/trakkerzlogin", this::trakkerzLogin);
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
}
