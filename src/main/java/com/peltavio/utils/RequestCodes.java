package com.peltavio.utils;

/** Request codes for startActivityForResult (100, 203, 233 and 234 are taken by the camera, the cropper and the file picker). */
public class RequestCodes {
    public static final int UPLOAD_FILES = 301;
    public static final int SELECT_IMAGE_FROM_GALLERY = 302;
}
