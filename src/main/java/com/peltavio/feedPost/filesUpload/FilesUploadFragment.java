package com.peltavio.feedPost.filesUpload;

import androidx.fragment.app.Fragment;

/** A post-type page of the composer with no content yet; shown empty. */
public class FilesUploadFragment extends Fragment {
    public FilesUploadFragment() {
    }
}
