package com.peltavio.birthdays;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/** Birthdays (the feed's birthday shortcut). */
public class DisplayBirthdaysActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_birthdays);
    }
}
