/*
 * Replaces the spinner's dropdown with a multiple-choice dialog and keeps the choice in a boolean
 * array parallel to items. The base adapter holds one string, the chosen names joined by commas,
 * which the spinner shows. setItems must come before setSelection, since the selection array is
 * sized from items, and setItems clears any earlier choice. The listener hears the choice when it
 * is set and after each OK in the dialog.
 */
package com.peltavio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that picks several items: a tap opens a multiple-choice list, the spinner shows the
 * chosen names joined by commas and tells the listener.
 */
public class MultiSelectSpinner extends AppCompatSpinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private String[] items = new String[0];
    /**
     * Same length as items; index i is true when items[i] is chosen.
     */
    private boolean[] selected = new boolean[0];
    private boolean hasNoneOption;
    private OnMultipleItemsSelectedListener listener;
    /**
     * The only adapter the base spinner holds, with one row: the joined text.
     */
    private final ArrayAdapter<String> shownAdapter;

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        shownAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        // The display adapter goes in through super.setAdapter; items come in through setItems
        // instead.
        super.setAdapter(shownAdapter);
    }

    public void setItems(String[] items) {
        this.items = items;
        // A new all-false array, so the old choice is dropped even if the new items match the old
        // ones.
        this.selected = new boolean[items.length];
        show();
    }

    public void hasNoneOption(boolean hasNoneOption) {
        this.hasNoneOption = hasNoneOption;
    }

    public void setSelection(int[] indices) {
        // Indices outside items are skipped and duplicates set the same flag; e.g. {0, 5, 0} on
        // three items chooses only item 0.
        selected = new boolean[items.length];
        for (int index : indices) {
            if (index >= 0 && index < items.length) {
                selected[index] = true;
            }
        }
        show();
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
        // Reports the current choice at once, so a new listener starts in step.
        notifyListener();
    }

    @Override
    public boolean performClick() {
        // The dialog edits a copy; dismissing without OK leaves selected unchanged, and only OK
        // replaces it.
        final boolean[] pending = selected.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, pending, (dialog, which, isChecked) -> pending[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    selected = pending;
                    show();
                    notifyListener();
                })
                .show();
        // Returning true marks the click handled, so the base spinner's own dropdown never opens.
        return true;
    }

    private List<String> selectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                strings.add(items[i]);
            }
        }
        return strings;
    }

    private void show() {
        shownAdapter.clear();
        // No choice shows an empty string; e.g. chosen A and C show "A, C".
        shownAdapter.add(String.join(", ", selectedStrings()));
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                indices.add(i);
            }
        }
        listener.selectedIndices(indices);
        listener.selectedStrings(selectedStrings());
    }
}
