/*
 * Tab page that only inflates fragment_teaching_assistant_selection, with attachToRoot false
 * because the fragment manager adds the view to the container itself.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peltavio.R;

/** A page of VawmeTabHostFragment. */
public class TeachingAssistantSelectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teaching_assistant_selection, container, false);
    }
}
