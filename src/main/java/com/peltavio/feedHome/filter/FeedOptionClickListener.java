package com.peltavio.feedHome.filter;

/**
 * Told when an option is ticked or cleared, and when a date range is picked.
 */
public interface FeedOptionClickListener {

    void onCheckBoxStatusChange(boolean status, int position);

    void dateSelected(String fromDate, String toDate);
}
