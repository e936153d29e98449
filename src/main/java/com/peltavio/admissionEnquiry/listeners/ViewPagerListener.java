package com.peltavio.admissionEnquiry.listeners;

/** Told which page of the admission form pager is shown. */
public interface ViewPagerListener {
    void onpageSwipe(int currentItem);
}
