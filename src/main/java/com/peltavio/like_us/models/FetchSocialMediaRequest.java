/*
 * Declares an empty class; its instances carry no data at all.
 */
package com.peltavio.like_us.models;

public class FetchSocialMediaRequest {
}
