/*
 * Body of the library upload call. It holds the school id as a string, matching
 * SelectedBooksActivity, which reads the id straight from shared preferences, and the queued
 * books, which Gson writes under listOfBooks.
 */
package com.peltavio.library.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadBooks {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("listOfBooks")
    @Expose
    private List<ListOfBooks> listOfBooks;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public List<ListOfBooks> getListOfBooks() {
        return listOfBooks;
    }

    public void setListOfBooks(List<ListOfBooks> listOfBooks) {
        this.listOfBooks = listOfBooks;
    }
}
