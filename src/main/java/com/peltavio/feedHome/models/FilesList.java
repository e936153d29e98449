package com.peltavio.feedHome.models;

public class FilesList implements java.io.Serializable {
}
