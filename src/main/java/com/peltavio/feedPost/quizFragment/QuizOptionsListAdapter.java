/*
 * List adapter that shows each QuizOption as an editable row with a correct tick. It writes every
 * edit straight back into the option objects of the list the caller passed in. The caller can
 * therefore read the final texts and ticks from its own list, with no separate collect step.
 */
package com.peltavio.feedPost.quizFragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.peltavio.R;
import com.peltavio.feedPost.models.core.QuizOption;

import java.util.List;

/** The options of one quiz question: typed text and a correct tick, written into the options. */
public class QuizOptionsListAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private final List<QuizOption> options;

    public QuizOptionsListAdapter(FragmentActivity activity, List<QuizOption> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when options are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so each row gets its own
        // listeners. Reusing a recycled EditText would stack a second TextWatcher on it, and that
        // watcher would write into the wrong option.
        View row = LayoutInflater.from(activity).inflate(R.layout.quiz_option_row, parent, false);
        final QuizOption option = options.get(position);
        EditText text = row.findViewById(R.id.editOptionEntered);
        CheckBox correct = row.findViewById(R.id.cbOptions);
        // Text and tick are filled before the listeners are attached, so filling the row does not
        // write back into the option.
        text.setText(option.getOption());
        correct.setChecked(option.isCorrect());
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change replaces the option's text with the whole current field content.
                option.setOption(s.toString());
            }
        });
        correct.setOnCheckedChangeListener((button, checked) -> option.setCorrect(checked));
        // The focus flag is one-shot: it is cleared before focusing, so later redraws of the row
        // do not pull focus back.
        if (option.isShouldRequestFocus()) {
            option.setShouldRequestFocus(false);
            text.requestFocus();
        }
        return row;
    }
}
