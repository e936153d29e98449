/*
 * Empty response type with no fields or methods; instances carry no data.
 */
package com.peltavio.feedPost.pollFragment.server.response;

public class PollResponse {
}
