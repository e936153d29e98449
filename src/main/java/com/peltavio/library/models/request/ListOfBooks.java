/*
 * One book as written to the school server inside UploadBooks.listOfBooks, and the item type of
 * AppUtils.booksAddedToQueue that SelectedBooksActivity shows. It is a plain mutable bean: each
 * field has a getter and setter, and Gson writes it under the same JSON key. Because it implements
 * Serializable, a whole book can be put into a Bundle or Intent extra.
 */
package com.peltavio.library.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListOfBooks implements java.io.Serializable {

    @SerializedName("bookName")
    @Expose
    private String bookName;

    /**
     * shelfId is a primitive int, so a book whose shelf was never set is sent with 0.
     */
    @SerializedName("shelfId")
    @Expose
    private int shelfId;

    /**
     * totalNoOfCopies is the count SelectedBooksActivity shows in each queued row.
     */
    @SerializedName("totalNoOfCopies")
    @Expose
    private int totalNoOfCopies;

    @SerializedName("summary")
    @Expose
    private String summary;

    /**
     * SelectedBooksActivity reads element 0 of this list for every queued book, so it must be
     * non-null and hold at least one name before the book joins the queue.
     */
    @SerializedName("authorsNameList")
    @Expose
    private List<String> authorsNameList;

    @SerializedName("bookTagsList")
    @Expose
    private List<String> bookTagsList;

    /**
     * ebook is an int, so it goes out as a JSON number rather than a JSON boolean.
     */
    @SerializedName("ebook")
    @Expose
    private int ebook;

    @SerializedName("edition")
    @Expose
    private String edition;

    /**
     * The ISBN is held as a string, so leading zeros and a trailing X check character keep their
     * exact form.
     */
    @SerializedName("isbn")
    @Expose
    private String isbn;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * noOfIssuableCopies and noOfReadableCopies are kept alongside totalNoOfCopies, but nothing in
     * this class checks how the three counts relate.
     */
    @SerializedName("noOfIssuableCopies")
    @Expose
    private int noOfIssuableCopies;

    /**
     * price is a float with no currency field, written by Gson as a plain JSON number.
     */
    @SerializedName("price")
    @Expose
    private float price;

    @SerializedName("publisherName")
    @Expose
    private String publisherName;

    /**
     * Like the other int counts, an unset value is sent as 0, not left out of the JSON.
     */
    @SerializedName("noOfReadableCopies")
    @Expose
    private int noOfReadableCopies;

    @SerializedName("noOfPages")
    @Expose
    private int noOfPages;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getShelfId() {
        return shelfId;
    }

    public void setShelfId(int shelfId) {
        this.shelfId = shelfId;
    }

    public int getTotalNoOfCopies() {
        return totalNoOfCopies;
    }

    public void setTotalNoOfCopies(int totalNoOfCopies) {
        this.totalNoOfCopies = totalNoOfCopies;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getAuthorsNameList() {
        return authorsNameList;
    }

    public void setAuthorsNameList(List<String> authorsNameList) {
        this.authorsNameList = authorsNameList;
    }

    public List<String> getBookTagsList() {
        return bookTagsList;
    }

    public void setBookTagsList(List<String> bookTagsList) {
        this.bookTagsList = bookTagsList;
    }

    public int getEbook() {
        return ebook;
    }

    public void setEbook(int ebook) {
        this.ebook = ebook;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNoOfIssuableCopies() {
        return noOfIssuableCopies;
    }

    public void setNoOfIssuableCopies(int noOfIssuableCopies) {
        this.noOfIssuableCopies = noOfIssuableCopies;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public int getNoOfReadableCopies() {
        return noOfReadableCopies;
    }

    public void setNoOfReadableCopies(int noOfReadableCopies) {
        this.noOfReadableCopies = noOfReadableCopies;
    }

    public int getNoOfPages() {
        return noOfPages;
    }

    public void setNoOfPages(int noOfPages) {
        this.noOfPages = noOfPages;
    }
}
