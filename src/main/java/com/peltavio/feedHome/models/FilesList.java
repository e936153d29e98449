/*
 * Holder of an attached file's name, extension and URL, fixed at construction and read through
 * getters. It is Serializable so that Voter, which keeps a list of it, can be serialized too.
 */
package com.peltavio.feedHome.models;

public class FilesList implements java.io.Serializable {

    private String fileName;
    private String fileExtension;
    private String fileUrl;

    public FilesList(String fileName, String fileExtension, String fileUrl) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
