package com.peltavio.library.models.response.core;

public class UploadBooksResponse {
}
