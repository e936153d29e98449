package com.peltavio.utils.VideoCompressor;

import java.io.File;

/** The last compressed video file. */
public class MediaController {
    public static File cachedFile;
}
