package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * OTP login, reviews, the fee-defaulter check before certificates, certificates and leave
 * applications.
 */
class MiscRoutes {
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    MiscRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/fetchotpforlogin", this::fetchOtp);
        routes.put("/reviews/createuserreview", this::review);
        routes.put("/payments/checkdefaulterforcurrentmonthstudentwise", this::defaulterCheck);
        routes.put("/fetchcertificates", this::certificates);
        routes.put("/fetchleaveapplicationsforuser", this::leaves);
        routes.put("/createleaveapplication", this::createLeave);
    }

    /** A new OTP for the user with this mobile number, with the credentials the app logs in with once the OTP matches. */
    private Object fetchOtp(StubServer.Call call) {
        String mobile = call.string("mobile");
        JsonObject user = store.find("users", "mobileNumber", mobile);
        if (user == null) {
            return Store.failure("No user is registered with this mobile number");
        }
        JsonObject otp = new JsonObject();
        synchronized (store) {
            JsonArray otps = store.list("otps");
            otp.addProperty("otpId", otps.size() + 1);
            otp.addProperty("otp", 100000 + random.nextInt(900000));
            otp.addProperty("mobile", mobile);
            otps.add(otp);
        }
        JsonObject out = otp.deepCopy();
        out.remove("mobile");
        out.add("userName", user.get("userName"));
        out.add("password", user.get("password"));
        return Store.success("OTP sent", out);
    }

    private Object review(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        float stars = call.fields.has("stars") ? call.fields.get("stars").getAsFloat() : 0;
        if (stars <= 0 || stars > 5) {
            return Store.failure("Please give between 1 and 5 stars");
        }
        JsonObject review = call.fields.deepCopy();
        review.add("userId", user.get("userId"));
        synchronized (store) {
            store.list("reviews").add(review);
        }
        return Store.success("Thank you for your review", null);
    }

    /** isOk false when the student is a fee defaulter (listed in feeDefaulters). */
    private Object defaulterCheck(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        String studentId = call.string("userId");
        synchronized (store) {
            for (JsonElement e : store.list("feeDefaulters")) {
                if (e.getAsString().equals(studentId)) {
                    return Store.failure("Fees for this month are due");
                }
            }
        }
        return Store.success("No dues", null);
    }

    private Object certificates(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        String userId = call.string("userId");
        if (!user.get("schoolId").getAsString().equals(call.string("schoolId"))) {
            return Store.failure("This school is not yours");
        }
        if (store.find("users", "userId", userId) == null) {
            return Store.failure("No student found");
        }
        return Store.success("", rows("certificates", userId, call.string("schoolId"), null));
    }

    private Object leaves(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        return Store.success("", rows("leaveApplications", call.string("userId"), call.string("schoolId"), call.string("academicYearId")));
    }

    private Object createLeave(StubServer.Call call) throws StubServer.StatusException {
        store.user(call);
        String from = call.string("fromDate");
        String to = call.string("toDate");
        if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Store.failure("Please give the dates as YYYY-MM-DD");
        }
        if (from.compareTo(to) > 0) {
            return Store.failure("The leave cannot end before it starts");
        }
        if (call.string("reason").isEmpty()) {
            return Store.failure("Please give a reason");
        }
        JsonObject leave = new JsonObject();
        synchronized (store) {
            JsonArray leaves = store.list("leaveApplications");
            leave.addProperty("leaveId", leaves.size() + 1);
            for (String field : new String[]{"schoolId", "academicYearId", "userId"}) {
                leave.addProperty(field, Long.parseLong(call.string(field)));
            }
            leave.addProperty("fromDate", from);
            leave.addProperty("toDate", to);
            leave.addProperty("reason", call.string("reason"));
            leave.addProperty("status", "Pending");
            leave.addProperty("fileUrl", "");
            leaves.add(leave);
        }
        return Store.success("Leave application submitted", leave);
    }

    /** Rows of the list for the user in the school (and year, when given). */
    private JsonArray rows(String list, String userId, String schoolId, String academicYearId) {
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list(list)) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("userId").getAsString().equals(userId) && row.get("schoolId").getAsString().equals(schoolId)
                        && (academicYearId == null || row.get("academicYearId").getAsString().equals(academicYearId))) {
                    out.add(row);
                }
            }
        }
        return out;
    }
}
