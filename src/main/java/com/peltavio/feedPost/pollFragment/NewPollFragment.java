package com.peltavio.feedPost.pollFragment;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer with no content yet; shown empty. */
public class NewPollFragment extends Fragment {
    public NewPollFragment() {
    }
}
