package com.peltavio.feedPost.announcementFragment.listeners;

/** Gets the resolution chosen in VideoFormatSelector. */
public interface OnItemClickListener {
    void onItemClicked(long videoBitrate, String videoResolution);
}
