package com.peltavio.feedPost.creditFragment;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer with no content yet; shown empty. */
public class CreditFragment extends Fragment {
    public CreditFragment() {
    }
}
