/*
 * Tab page whose view is the inflated fragment_vawme layout, with attachToRoot false so the
 * fragment manager adds it to the container.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peltavio.R;

/** A page of VawmeTabHostFragment. */
public class VawmeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vawme, container, false);
    }
}
