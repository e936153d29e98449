package com.peltavio.utils.imageUtils;

/** Saving an image locally; callers listen for the saved file. */
public class SaveWallpaperAsync {
    public interface SaveImageLocallyListener {
        void onTaskCompleted(String url);
    }
}
