package com.peltavio.feedPost.creditFragment;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer that the first commit does not hold; shown empty. */
public class CreditFragment extends Fragment {
    public CreditFragment() {
    }
}
