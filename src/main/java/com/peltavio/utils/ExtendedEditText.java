/*
 * Mirrors every watcher added or removed through the standard calls into its own list, so
 * clearTextChangedListeners can take them all off the base view without the caller keeping
 * references.
 */
package com.peltavio.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/** An EditText that remembers the watchers added to it, so a recycled row can drop them all. */
public class ExtendedEditText extends AppCompatEditText {

    /**
     * Kept in step with the base view's watchers by the two overrides below; a watcher added twice
     * appears twice.
     */
    private final List<TextWatcher> watchers = new ArrayList<>();

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        watchers.remove(watcher);
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        // Loops over a copy because removeTextChangedListener removes from watchers, which would
        // otherwise throw ConcurrentModificationException mid-loop.
        for (TextWatcher watcher : new ArrayList<>(watchers)) {
            removeTextChangedListener(watcher);
        }
    }
}
