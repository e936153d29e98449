package com.peltavio.feedPost.pollFragment;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer that the first commit does not hold; shown empty. */
public class NewPollFragment extends Fragment {
    public NewPollFragment() {
    }
}
