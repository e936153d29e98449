/*
 * Has no fields, so each entry of FeedPost.feedPollList serializes as {}.
 */
package com.peltavio.feedPost.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedPoll {
}
