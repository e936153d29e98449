/*
 * A LinearLayoutManager subclass that adds no behaviour; its one constructor passes the context
 * straight to the base class.
 */
package com.peltavio.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The feed list's vertical LinearLayoutManager.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

}
