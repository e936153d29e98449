/*
 * Checks no signature or upload preset on the Cloudinary upload routes, unlike Cloudinary, and
 * keeps no file content: each upload only adds a record of its id, type, format, size, name and
 * address to the store's uploads list.
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Admission enquiry: the school's forms (seed key admissionForms; formType "registration" for the
 * applicant's details, "admission" for the form an applicant fills), creating the applicant's
 * account, storing the filled form in admissionEnquiries, the filled form's page; and the
 * Cloudinary uploads the form's files and exam answer files go to (under /cloudinary, cloud "peltavio").
 */
class AdmissionRoutes {
    private final Store store;
    private final StubServer server;
    private final SecureRandom random = new SecureRandom();

    AdmissionRoutes(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/fetchdynamicformdetail", this::fetchForm);
        routes.put("/saveenquiryformrequest2", this::createAccount);
        routes.put("/saveenquiryformrequest", this::submitForm);
        routes.put("/admissionenquiry/form", this::formPage);
        routes.put("/cloudinary/v1_1/peltavio/image/upload", this::upload);
        routes.put("/cloudinary/v1_1/peltavio/raw/upload", this::upload);
        routes.put("/cloudinary/v1_1/peltavio/auto/upload", this::upload);
    }

    /** Without a session the registration forms; with one, the applicant's enquiry and the admission forms of its school. */
    private Object fetchForm(StubServer.Call call) throws StubServer.StatusException {
        JsonObject detail = new JsonObject();
        JsonArray forms = new JsonArray();
        if (call.bearerToken == null) {
            detail.addProperty("enquiryId", 0);
            forms = forms("registration", null);
        } else {
            JsonObject enquiry = store.find("admissionEnquiries", "userId", store.user(call).get("userId").getAsString());
            if (enquiry == null) {
                return Store.failure("You have no admission enquiry");
            }
            detail.add("enquiryId", enquiry.get("enquiryId"));
            forms = forms("admission", enquiry.get("schoolId").getAsString());
        }
        detail.add("schoolForms", forms);
        return Store.success("", detail);
    }

    private JsonArray forms(String type, String schoolId) {
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("admissionForms")) {
                JsonObject form = e.getAsJsonObject();
                if (form.get("formType").getAsString().equals(type) && (schoolId == null || form.get("schoolId").getAsString().equals(schoolId))) {
                    out.add(form);
                }
            }
        }
        return out;
    }

    /** The answers by element id, or the first mandatory element of the form left empty (as a failure). */
    private Object answers(JsonObject form, StubServer.Call call) {
        Map<String, String> values = new HashMap<>();
        if (call.fields.has("formDataList")) {
            for (JsonElement e : call.fields.getAsJsonArray("formDataList")) {
                JsonObject data = e.getAsJsonObject();
                values.put(data.get("id").getAsString(), data.has("value") && !data.get("value").isJsonNull() ? data.get("value").getAsString().trim() : "");
            }
        }
        for (JsonElement page : form.getAsJsonArray("pages")) {
            for (JsonElement e : page.getAsJsonObject().getAsJsonArray("pageElements")) {
                JsonObject element = e.getAsJsonObject();
                if (element.get("isMandatory").getAsBoolean() && values.getOrDefault(element.get("id").getAsString(), "").isEmpty()) {
                    return Store.failure(element.get("title").getAsString() + " is mandatory");
                }
            }
        }
        return values;
    }

    private String answer(JsonObject form, Map<String, String> values, String key) {
        for (JsonElement page : form.getAsJsonArray("pages")) {
            for (JsonElement e : page.getAsJsonObject().getAsJsonArray("pageElements")) {
                if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                    return values.getOrDefault(e.getAsJsonObject().get("id").getAsString(), "");
                }
            }
        }
        return "";
    }

    /** Creates the applicant's account (user name = mobile number, a new password) and the enquiry. */
    @SuppressWarnings("unchecked")
    private Object createAccount(StubServer.Call call) {
        JsonObject form = store.find("admissionForms", "id", call.string("formId"));
        if (form == null || !form.get("formType").getAsString().equals("registration") || !form.get("schoolId").getAsString().equals(call.string("schoolId"))) {
            return Store.failure("No such form");
        }
        Object checked = answers(form, call);
        if (checked instanceof JsonObject) {
            return checked;
        }
        Map<String, String> values = (Map<String, String>) checked;
        String mobile = answer(form, values, "mobileNumber");
        JsonObject user = new JsonObject();
        JsonObject enquiry = new JsonObject();
        synchronized (store) {
            if (store.find("users", "userName", mobile) != null) {
                return Store.failure("An account with this mobile number already exists");
            }
            JsonArray users = store.list("users");
            int userId = 0;
            for (JsonElement e : users) {
                userId = Math.max(userId, e.getAsJsonObject().get("userId").getAsInt());
            }
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
            }
            user.addProperty("userId", userId + 1);
            user.addProperty("schoolId", form.get("schoolId").getAsInt());
            user.addProperty("userTypeId", 6);
            user.addProperty("userName", mobile);
            user.addProperty("password", password.toString());
            user.addProperty("name", answer(form, values, "name"));
            user.addProperty("designation", "Parent");
            user.addProperty("mobileNumber", mobile);
            user.addProperty("emailId", answer(form, values, "emailId"));
            user.addProperty("userProfilePhoto", answer(form, values, "photo"));
            user.add("privileges", new JsonArray());
            users.add(user);
            JsonArray enquiries = store.list("admissionEnquiries");
            enquiry.addProperty("enquiryId", enquiries.size() + 1);
            enquiry.addProperty("userId", userId + 1);
            enquiry.add("schoolId", form.get("schoolId"));
            enquiry.add("details", call.fields.get("formDataList"));
            enquiry.addProperty("status", "registered");
            enquiries.add(enquiry);
        }
        JsonObject out = new JsonObject();
        out.add("userName", user.get("userName"));
        out.addProperty("password", Base64.getEncoder().encodeToString(user.get("password").getAsString().getBytes(StandardCharsets.UTF_8)));
        out.addProperty("redirectTo", "admissionEnquiry");
        out.addProperty("isLogin", true);
        return Store.success("Your account is created", out);
    }

    /**
     * Stores the filled admission form on the enquiry. From the applicant's session the answer
     * sends the app to the filled form's page; without a session, to log in as the applicant.
     */
    @SuppressWarnings("unchecked")
    private Object submitForm(StubServer.Call call) throws StubServer.StatusException {
        JsonObject enquiry = store.find("admissionEnquiries", "enquiryId", call.string("enquiryId"));
        JsonObject form = store.find("admissionForms", "id", call.string("formId"));
        if (enquiry == null || form == null || !form.get("formType").getAsString().equals("admission")
                || !form.get("schoolId").getAsString().equals(enquiry.get("schoolId").getAsString())) {
            return Store.failure("No such enquiry form");
        }
        JsonObject user = call.bearerToken == null ? null : store.user(call);
        if (user != null && !user.get("userId").getAsString().equals(enquiry.get("userId").getAsString())) {
            return Store.failure("This enquiry is not yours");
        }
        Object checked = answers(form, call);
        if (checked instanceof JsonObject) {
            return checked;
        }
        synchronized (store) {
            enquiry.add("formId", form.get("id"));
            enquiry.addProperty("academicYearId", call.string("academicYearId"));
            enquiry.add("answers", call.fields.get("formDataList"));
            enquiry.addProperty("status", "submitted");
        }
        JsonObject out = new JsonObject();
        out.addProperty("isLogin", user == null);
        if (user == null) {
            JsonObject applicant = store.find("users", "userId", enquiry.get("userId").getAsString());
            out.add("userName", applicant.get("userName"));
            out.addProperty("password", Base64.getEncoder().encodeToString(applicant.get("password").getAsString().getBytes(StandardCharsets.UTF_8)));
            out.addProperty("redirectTo", "");
        } else {
            out.addProperty("redirect", server.baseUrl() + "/admissionEnquiry/form?enquiryId=" + enquiry.get("enquiryId").getAsString());
        }
        return Store.success("Your admission form is submitted", out);
    }

    /** The submitted form of an enquiry as a page: each answer under its title. */
    private Object formPage(StubServer.Call call) throws StubServer.StatusException {
        JsonObject enquiry = store.find("admissionEnquiries", "enquiryId", call.string("enquiryId"));
        if (enquiry == null || !enquiry.has("answers")) {
            throw new StubServer.StatusException(404, "No submitted form");
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Admission enquiry " + enquiry.get("enquiryId").getAsString() + "</h1>");
        for (JsonElement e : enquiry.getAsJsonArray("answers")) {
            JsonObject data = e.getAsJsonObject();
            html.append("<p><b>").append(data.get("title").getAsString()).append("</b>: ")
                    .append(data.has("value") && !data.get("value").isJsonNull() ? data.get("value").getAsString() : "").append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** Keeps a record of the uploaded file and answers with its address, as Cloudinary does. */
    private Object upload(StubServer.Call call) {
        JsonArray files = call.fields.getAsJsonArray("files");
        if (files == null || files.size() == 0) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Missing required parameter - file");
            JsonObject out = new JsonObject();
            out.add("error", error);
            return out;
        }
        JsonObject file = files.get(0).getAsJsonObject();
        // A given public_id (in the given folder) names the file; its extension is the format.
        String given = call.fields.has("public_id") ? call.string("folder") + call.string("public_id") : null;
        String name = given != null ? given : file.get("fileName").getAsString();
        String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // "auto" takes images and PDFs as images (with their format), anything else as raw.
        String resourceType = call.path.contains("/raw/") || call.path.contains("/auto/")
                && !format.matches("jpe?g|png|gif|pdf") ? "raw" : "image";
        // The answer lacks fields a Cloudinary upload response carries, such as version,
        // signature, width, height and created_at.
        JsonObject out = new JsonObject();
        synchronized (store) {
            JsonArray uploads = store.list("uploads");
            // Without a given id, uploads are numbered in order (the first is upload1, the next
            // upload2), unlike Cloudinary, which makes up a random public id.
            String publicId = given != null ? given : "upload" + (uploads.size() + 1);
            out.addProperty("public_id", publicId);
            out.addProperty("resource_type", resourceType);
            if (resourceType.equals("image")) {
                out.addProperty("format", format);
            }
            out.add("bytes", file.get("size"));
            out.addProperty("original_filename", file.get("fileName").getAsString());
            // The address points at this server and has no version segment, unlike a Cloudinary
            // secure_url, whose path includes the version.
            out.addProperty("secure_url", server.baseUrl() + "/cloudinary/peltavio/" + resourceType + "/upload/" + publicId + (given != null ? "" : "/" + file.get("fileName").getAsString()));
            uploads.add(out);
        }
        return out;
    }
}
