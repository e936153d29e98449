/*
 * Declares an empty class that holds no fields or methods.
 */
package com.peltavio.like_us;

public class FetchSocialMediaLinkResponse {
}
