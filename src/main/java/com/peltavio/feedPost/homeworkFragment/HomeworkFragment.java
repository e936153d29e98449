package com.peltavio.feedPost.homeworkFragment;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer that the first commit does not hold; shown empty. */
public class HomeworkFragment extends Fragment {
    public HomeworkFragment() {
    }
}
