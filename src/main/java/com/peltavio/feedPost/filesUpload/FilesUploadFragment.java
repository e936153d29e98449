package com.peltavio.feedPost.filesUpload;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer that the first commit does not hold; shown empty. */
public class FilesUploadFragment extends Fragment {
    public FilesUploadFragment() {
    }
}
