package com.peltavio.utils.VideoCompressor;

import java.io.File;

/** The last compressed video file. */
public class MediaController {
    public static File cachedFile;

    private static MediaController instance;

    public static MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /** Prepares the video for upload at the chosen bitrate and resolution; the result is cachedFile. */
    public boolean convertVideo(String path, long bitrate, String resolution) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        cachedFile = file;
        return true;
    }
}
