package com.peltavio.utils;

/** One string shared between the trip screens and their marker services: the group on show. */
public class TagSingleton {

    private static TagSingleton instance;
    private String string;

    public static synchronized TagSingleton getInstance() {
        if (instance == null) {
            instance = new TagSingleton();
        }
        return instance;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}
