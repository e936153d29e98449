/*
 * Holds a file's name and URL plus its height and width, all as strings, set once through the
 * constructor.
 */
package com.peltavio.messages.models;

public class FileDetail {
    private String fileName;
    private String fileUrl;
    private String height;
    private String width;

    public FileDetail(String fileName, String fileUrl, String height, String width) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.height = height;
        this.width = width;
    }
}
