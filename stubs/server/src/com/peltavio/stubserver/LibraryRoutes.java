package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The library: the book look-up service (volumes by ISBN, from the seed catalogue, under
 * /books/), and the school's shelves, book tags and book uploads.
 */
class LibraryRoutes {
    private final Store store;

    LibraryRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/books/v1/volumes", this::volumes);
        routes.put("/api/shelves/fetchshelves", call -> schoolRows(call, "shelves"));
        routes.put("/api/booktags/fetchbooktags", call -> schoolRows(call, "bookTags"));
        routes.put("/api/books/createbooksandcopies", this::createBooks);
    }

    /** q is "isbn:<code>" or a bare code or words: a bare query matches an ISBN or a title. */
    private Object volumes(StubServer.Call call) {
        String q = call.string("q").trim();
        boolean byIsbn = q.startsWith("isbn:");
        String term = byIsbn ? q.substring(5).trim() : q;
        JsonArray items = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("bookCatalogue")) {
                JsonObject book = e.getAsJsonObject();
                // Matching here is only an exact ISBN or, for a query without "isbn:", a
                // case-blind substring of the title, and every hit comes back at once, while the
                // public books volumes service this path imitates searches all the text of a
                // volume and returns a page of results (ten by default).
                boolean hit = book.get("isbn").getAsString().equals(term)
                        || !byIsbn && !term.isEmpty() && book.get("title").getAsString().toLowerCase().contains(term.toLowerCase());
                if (hit) {
                    JsonObject item = new JsonObject();
                    item.add("volumeInfo", book.deepCopy());
                    items.add(item);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "books#volumes");
        out.addProperty("totalItems", items.size());
        if (items.size() > 0) {
            out.add("items", items);
        }
        return out;
    }

    private Object schoolRows(StubServer.Call call, String list) throws StubServer.StatusException {
        store.user(call);
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list(list)) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("schoolId").getAsString().equals(call.string("SchoolId"))) {
                    JsonObject out = new JsonObject();
                    out.add("id", row.get("id"));
                    out.add("name", row.get("name"));
                    rows.add(out);
                }
            }
        }
        return Store.success("", rows);
    }

    /** Adds each book to the school's library; a book already there (same name, first author, publisher) gets the copies added. */
    private Object createBooks(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        String schoolId = user.get("schoolId").getAsString();
        JsonArray books = call.fields.has("listOfBooks") ? call.fields.getAsJsonArray("listOfBooks") : new JsonArray();
        if (books.size() == 0) {
            return Store.failure("No books to add");
        }
        int added = 0;
        int copies = 0;
        synchronized (store) {
            JsonArray library = store.list("libraryBooks");
            for (JsonElement e : books) {
                JsonObject book = e.getAsJsonObject();
                int total = book.get("totalNoOfCopies").getAsInt();
                copies += total;
                JsonObject held = null;
                for (JsonElement l : library) {
                    JsonObject row = l.getAsJsonObject();
                    if (row.get("schoolId").getAsString().equals(schoolId) && same(row, book, "bookName")
                            && row.get("authorsNameList").getAsJsonArray().get(0).equals(book.get("authorsNameList").getAsJsonArray().get(0))
                            && same(row, book, "publisherName")) {
                        held = row;
                    }
                }
                if (held == null) {
                    JsonObject row = book.deepCopy();
                    row.addProperty("bookId", library.size() + 1);
                    row.addProperty("schoolId", Integer.parseInt(schoolId));
                    library.add(row);
                    added++;
                } else {
                    for (String count : new String[]{"totalNoOfCopies", "noOfIssuableCopies", "noOfReadableCopies"}) {
                        held.addProperty(count, held.get(count).getAsInt() + book.get(count).getAsInt());
                    }
                }
            }
        }
        return Store.success(added + " new books, " + copies + " copies added", null);
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return a.has(field) && b.has(field) && a.get(field).getAsString().equals(b.get(field).getAsString());
    }
}
