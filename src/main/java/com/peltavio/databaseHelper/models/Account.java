/*
 * Immutable holder for one saved account. The constructor takes every value once and the class
 * offers only getters, so changing an account means building a new instance.
 */
package com.peltavio.databaseHelper.models;

/**
 * An account saved on this device, one row of the account table.
 */
public class Account {
    /**
     * Row key in the local table. It is a separate value from userId, which the constructor takes
     * as its second argument.
     */
    private int id;
    private int userId;
    private String username;
    private String password;
    private String name;
    private String photo;

    public Account(int id, int userId, String username, String password, String name, String photo) {
        this.id = id;
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.name = name;
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
