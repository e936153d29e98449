package com.peltavio.like_us;

/**
 * One social media link of the school.
 */
public class SocialMediaLink {
}
