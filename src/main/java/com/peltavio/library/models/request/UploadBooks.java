package com.peltavio.library.models.request;

public class UploadBooks {
}
