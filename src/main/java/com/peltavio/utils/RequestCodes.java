package com.peltavio.utils;

/** Request codes of the pickers the screens start. */
public class RequestCodes {
    public static final int SELECT_IMAGE_FROM_GALLERY = 201;
    public static final int UPLOAD_FILES = 202;
}
