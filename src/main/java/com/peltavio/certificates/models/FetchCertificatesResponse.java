package com.peltavio.certificates.models;

public class FetchCertificatesResponse {
}
