/*
 * Serves the fee and payment routes from the shared Store's JSON lists. An order call first checks
 * that the school has the gateway's vendor row and the fee template. It then appends a feeOrders
 * row whose id counts up from nextOrder under the store lock, and answers that id in the shape
 * each gateway's caller reads. A verify call finds the order by id; when its verified flag is
 * true, it appends one feePayments row for that student, template and month, unless such a row
 * already exists. The fee list, the receipt and the admin due/paid counts read feePayments through
 * payment(). A parent user (type 6 with a childId) is resolved to the child by student() before
 * the fee list, the receipt and the parent details look anything up.
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The school server's fee paths: fee templates due and paid (computed from feeTemplates and
 * feePayments), the school's payment gateways (paymentVendors), the orders and request strings
 * of a payment, the save/verify calls, the HTML receipt and the web payment pages (whose response
 * page answers not paid and records nothing). A payment is billing: the gateways
 * can't be reached, so an order only verifies as paid when test code marked it "verified" in the
 * store; then the verify call records the payment.
 */
class FeesRoutes {
    private final Store store;
    private int nextOrder = 1;

    FeesRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/fees/fetchtemplatesforapp", this::dueTemplates);
        routes.put("/payments/fetchfeereceiptlikeweb", this::receipt);
        routes.put("/account/checkpaymentgatewaysforschool", this::gateways);
        routes.put("/razorpaygateway/fetchmultiplevendordetails", call -> vendorKeys(call, 2, "keyId", "keySecret"));
        routes.put("/payu/fetchmultiplevendorforpayu", call -> vendorKeys(call, 3, "isPayuSdk", "merchantKey", "merchantSalt"));
        routes.put("/icicigateway/fetchmultiplevendordetailsforicici", call -> vendorKeys(call, 5, "icicMerchnatId", "aesEncryptionkey", "icicSubMerchnatId"));
        routes.put("/v2parents/fetchparentdetails", this::parentDetails);
        routes.put("/razorpaygateway/generaterequeststring", call -> order(call, 2, "amount"));
        routes.put("/payu/generaterequeststringforsdk", call -> order(call, 3, "totalAmount"));
        routes.put("/icicigateway/generaterequeststring", call -> order(call, 5, "amount"));
        routes.put("/iciciorangepg/iciciorangepgpaymentforsdk", call -> order(call, 8, "totalAmount"));
        routes.put("/easebuzz/generatepaymentparams", call -> order(call, 7, "totalAmount"));
        routes.put("/sabpaisagateway/generatepaymentparams", call -> order(call, 4, "totalAmount"));
        routes.put("/payu/generatepayuhash", this::payuHash);
        routes.put("/account/rpresponse", call -> verify(call.string("razorpay_order_id"), "STATUS"));
        routes.put("/payu/sdkverifyandgeneratereceipt", call -> verify(call.string("transactionId"), "dataCorrect"));
        routes.put("/account/easebuzzresponse", call -> verify(call.string("txnid"), null));
        routes.put("/account/sabpaisaresponse", call -> verify(call.string("clientTxnId"), null));
        routes.put("/account/policynew/", this::paymentPage);
        routes.put("/account/selectpaymentgateway/", this::paymentPage);
        routes.put("/account/payuresponse", call -> "<h3>Payment not completed</h3><p>Status: NOT PAID</p>");
    }

    /**
     * The school's web payment page of the fee the path's last segment names (base64 of
     * template|month|student|vendor); its pay button leads to the gateway response page.
     */
    private Object paymentPage(StubServer.Call call) {
        String[] fee = new String(java.util.Base64.getUrlDecoder().decode(call.path.substring(call.path.lastIndexOf('/') + 1)),
                StandardCharsets.UTF_8).split("\\|");
        JsonObject student = fee.length < 4 ? null : store.find("users", "userId", fee[2]);
        JsonObject t = student == null ? null : template(student.get("schoolId").getAsString(), fee[0], fee[1]);
        if (t == null) {
            return "<p>No such fee</p>";
        }
        return "<div class=\"payment\"><h3>Fee Payment</h3><p>Student: " + student.get("name").getAsString() + "</p><p>Fee: "
                + t.get("name").getAsString() + " (due " + t.get("dueDate").getAsString() + ")</p><p>Amount: " + t.get("amount").getAsString()
                + "</p><p>Fine: " + t.get("fine").getAsString() + "</p><a class=\"pay\" href=\"/Account/payuResponse\">Pay</a></div>";
    }

    /** The student the fees are for: the user itself (student) or the parent's child. */
    private JsonObject student(String userId) {
        JsonObject user = store.find("users", "userId", userId);
        if (user != null && user.get("userTypeId").getAsInt() == 6 && user.has("childId")) {
            return store.find("users", "userId", user.get("childId").getAsString());
        }
        return user;
    }

    private JsonObject payment(String studentId, String templateId, String monthId) {
        synchronized (store) {
            for (JsonElement e : store.list("feePayments")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("studentId").getAsString().equals(studentId) && p.get("templateId").getAsString().equals(templateId)
                        && p.get("monthId").getAsString().equals(monthId)) {
                    return p;
                }
            }
        }
        return null;
    }

    private JsonObject template(String schoolId, String templateId, String monthId) {
        for (JsonElement e : store.list("feeTemplates")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("schoolId").getAsString().equals(schoolId) && t.get("id").getAsString().equals(templateId)
                    && t.get("monthId").getAsString().equals(monthId)) {
                return t;
            }
        }
        return null;
    }

    /** Fee rows of a student (paid flag), or per template-month counts of students due/paid (admin). */
    private Object dueTemplates(StubServer.Call call) {
        JsonObject school = store.find("schools", "schoolId", call.string("schoolId"));
        if (school == null) {
            return Store.failure("School not found");
        }
        if (!school.get("currentAcademicYearId").getAsString().equals(call.string("academicYearId"))) {
            return Store.failure("No fees for this academic year");
        }
        String userTypeId = call.string("userTypeId");
        JsonObject student = "3".equals(userTypeId) ? null : student(call.string("userId"));
        if (!"3".equals(userTypeId) && (student == null || student.get("userTypeId").getAsInt() != 5)) {
            return Store.failure("No student found for this user");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("feeTemplates")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("schoolId").getAsString().equals(call.string("schoolId"))) {
                continue;
            }
            JsonObject row = t.deepCopy();
            if (student != null) {
                String studentId = student.get("userId").getAsString();
                row.addProperty("studentId", studentId);
                row.addProperty("admNo", student.has("admissionNumber") ? student.get("admissionNumber").getAsString() : "null");
                row.addProperty("paymentDetails", t.get("id").getAsString() + "|" + t.get("monthId").getAsString() + "|" + studentId);
                row.addProperty("paid", payment(studentId, t.get("id").getAsString(), t.get("monthId").getAsString()) != null);
            } else {
                int due = 0, paid = 0;
                for (JsonElement u : store.list("users")) {
                    JsonObject s = u.getAsJsonObject();
                    if (s.get("userTypeId").getAsInt() == 5 && s.get("schoolId").getAsString().equals(call.string("schoolId"))) {
                        due++;
                        if (payment(s.get("userId").getAsString(), t.get("id").getAsString(), t.get("monthId").getAsString()) != null) {
                            paid++;
                        }
                    }
                }
                row.addProperty("dueNo", due);
                row.addProperty("paidNo", paid);
            }
            rows.add(row);
        }
        return Store.success("", rows);
    }

    /** The receipt (dueOrPaid 2) or the fee statement (1) of one template-month, as HTML. */
    private Object receipt(StubServer.Call call) {
        JsonObject t = template(call.string("schoolId"), call.string("templateId"), call.string("monthId"));
        JsonObject student = student(call.string("studentId"));
        if (t == null || student == null) {
            return "<p>No such fee</p>";
        }
        JsonObject school = store.find("schools", "schoolId", call.string("schoolId"));
        JsonObject p = payment(student.get("userId").getAsString(), call.string("templateId"), call.string("monthId"));
        StringBuilder html = new StringBuilder("<div class=\"receipt\"><h2>").append(school.get("schoolName").getAsString())
                .append("</h2><h3>").append("2".equals(call.string("dueOrPaid")) ? "Fee Receipt" : "Fee Statement").append("</h3>")
                .append("<p>Student: ").append(student.get("name").getAsString()).append("</p>")
                .append("<p>Fee: ").append(t.get("name").getAsString()).append(" (due ").append(t.get("dueDate").getAsString()).append(")</p>")
                .append("<p>Amount: ").append(t.get("amount").getAsString()).append("</p>");
        if (p != null) {
            html.append("<p>Receipt No: ").append(p.get("receiptNo").getAsString()).append("</p><p>Paid on: ")
                    .append(p.get("paidOn").getAsString()).append("</p><p>Status: PAID</p>");
        } else {
            html.append("<p>Status: DUE</p>");
        }
        return html.append("</div>").toString();
    }

    private JsonObject vendor(String schoolId, int vendorId) {
        for (JsonElement e : store.list("paymentVendors")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("schoolId").getAsString().equals(schoolId) && v.get("vendorId").getAsInt() == vendorId) {
                return v;
            }
        }
        return null;
    }

    private Object gateways(StubServer.Call call) {
        JsonArray vendors = new JsonArray();
        for (JsonElement e : store.list("paymentVendors")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("schoolId").getAsString().equals(call.string("schoolId"))) {
                JsonObject row = new JsonObject();
                row.add("vendorId", v.get("vendorId"));
                row.add("vendor", v.get("vendor"));
                row.add("mode", v.get("mode"));
                vendors.add(row);
            }
        }
        if (vendors.isEmpty()) {
            return Store.failure("No payment gateway is set up for this school");
        }
        JsonObject out = Store.success("", null);
        out.add("vendorDetailsData", vendors);
        return out;
    }

    private Object vendorKeys(StubServer.Call call, int vendorId, String... fields) {
        JsonObject v = vendor(call.string("schoolId"), vendorId);
        if (v == null) {
            return Store.failure("Payment gateway not set up");
        }
        JsonObject keys = new JsonObject();
        for (String f : fields) {
            keys.add(f, v.get(f));
        }
        return Store.success("", keys);
    }

    /** The parent's details (parentId is the logged-in user: the parent, or the student whose parent is looked up). */
    private Object parentDetails(StubServer.Call call) {
        JsonObject user = store.find("users", "userId", call.string("parentId"));
        if (user == null) {
            return Store.failure("Parent not found");
        }
        JsonObject student = student(user.get("userId").getAsString());
        JsonObject parent = user.get("userTypeId").getAsInt() == 6 ? user : store.find("users", "childId", user.get("userId").getAsString());
        if (parent == null) {
            return Store.failure("Parent not found");
        }
        JsonObject school = store.find("schools", "schoolId", call.string("schoolId"));
        JsonObject out = new JsonObject();
        out.addProperty("parentStatus", "active");
        out.add("parentName", parent.get("name"));
        out.add("parentEmail", parent.get("emailId"));
        out.add("parentMobile", parent.get("mobileNumber"));
        out.addProperty("description", "Fee payment to " + (school == null ? "" : school.get("schoolName").getAsString()));
        out.addProperty("logo", "");
        out.addProperty("currency", "INR");
        out.add("studentName", student.get("name"));
        out.add("studentId", student.get("userId"));
        return Store.success("", out);
    }

    /** Stores a new order for the fee and answers its id in the shape the gateway's caller reads. */
    private Object order(StubServer.Call call, int vendorId, String amountField) {
        JsonObject v = vendor(call.string("schoolId"), vendorId);
        JsonObject t = template(call.string("schoolId"), call.string("templateId"), call.string("monthId"));
        if (v == null || t == null) {
            return Store.failure(v == null ? "Payment gateway not set up" : "No such fee");
        }
        JsonObject order = new JsonObject();
        synchronized (store) {
            order.addProperty("orderId", "order_" + vendorId + "_" + nextOrder++);
            order.addProperty("vendorId", vendorId);
            order.addProperty("schoolId", call.string("schoolId"));
            order.addProperty("templateId", call.string("templateId"));
            order.addProperty("monthId", call.string("monthId"));
            order.addProperty("studentId", call.string("studentId"));
            order.addProperty("amount", call.string(amountField));
            order.addProperty("verified", false);
            store.list("feeOrders").add(order);
        }
        String id = order.get("orderId").getAsString();
        switch (vendorId) {
            case 2:
                JsonObject rp = new JsonObject();
                rp.addProperty("orderId", id);
                return Store.success("", rp.toString());
            case 3:
                JsonObject payu = new JsonObject();
                payu.addProperty("transactionId", id);
                return Store.success("", payu);
            case 4:
                JsonObject sp = new JsonObject();
                sp.add("clientCode", v.get("clientCode"));
                sp.add("transUserName", v.get("transUserName"));
                sp.add("transUserPassword", v.get("transUserPassword"));
                sp.add("secKey", v.get("secKey"));
                sp.add("secInivialVector", v.get("secInivialVector"));
                sp.addProperty("isProd", !"test".equals(v.get("mode").getAsString()));
                sp.addProperty("transactionId", id);
                sp.addProperty("amount", call.string(amountField));
                JsonObject parent = store.find("users", "childId", call.string("studentId"));
                if (parent != null) {
                    sp.add("firstName", parent.get("name"));
                    sp.add("mobileNumber", parent.get("mobileNumber"));
                    sp.add("emailAddress", parent.get("emailId"));
                }
                return Store.success("", sp);
            case 7:
                JsonObject eb = new JsonObject();
                eb.addProperty("access_key", id);
                return Store.success("", eb);
            default:
                return Store.success("", "orderId=" + id + "&amount=" + call.string(amountField) + "&vendorId=" + vendorId);
        }
    }

    /** sha512 of the hash string, the school's PayU salt and the post-salt. */
    private Object payuHash(StubServer.Call call) throws StubServer.StatusException {
        JsonObject v = vendor(call.string("schoolId"), 3);
        if (v == null) {
            return Store.failure("Payment gateway not set up");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(
                    (call.string("hashString") + v.get("merchantSalt").getAsString() + call.string("postSalt")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            JsonObject out = new JsonObject();
            out.addProperty("hash", hex.toString());
            return Store.success("", out);
        } catch (Exception e) {
            throw new StubServer.StatusException(500, e.toString());
        }
    }

    /** Verifies an order with its gateway: paid only when marked verified; then records the payment. */
    private Object verify(String orderId, String resultField) {
        JsonObject order = store.find("feeOrders", "orderId", orderId);
        boolean paid = order != null && order.get("verified").getAsBoolean();
        if (paid) {
            synchronized (store) {
                if (payment(order.get("studentId").getAsString(), order.get("templateId").getAsString(), order.get("monthId").getAsString()) == null) {
                    JsonObject p = new JsonObject();
                    p.add("studentId", order.get("studentId"));
                    p.add("templateId", order.get("templateId"));
                    p.add("monthId", order.get("monthId"));
                    p.add("amount", order.get("amount"));
                    p.addProperty("paidOn", "today");
                    p.addProperty("receiptNo", "R-" + orderId);
                    store.list("feePayments").add(p);
                }
            }
        }
        if (resultField == null) {
            return paid ? Store.success("Payment verified", null) : Store.failure("Payment not verified");
        }
        JsonObject out = new JsonObject();
        if ("STATUS".equals(resultField)) {
            out.addProperty("STATUS", paid ? "SUCCESS" : "FAILED");
        } else {
            out.addProperty(resultField, paid ? 1 : 0);
        }
        return Store.success(paid ? "Payment verified" : "Payment not verified", out);
    }
}
