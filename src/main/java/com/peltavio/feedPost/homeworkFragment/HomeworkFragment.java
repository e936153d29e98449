package com.peltavio.feedPost.homeworkFragment;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer with no content yet; shown empty. */
public class HomeworkFragment extends Fragment {
    public HomeworkFragment() {
    }
}
