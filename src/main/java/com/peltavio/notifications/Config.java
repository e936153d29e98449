package com.peltavio.notifications;

/**
 * Push-notification settings shared by the screens.
 */
public class Config {
    /** The Firebase registration id saved on this device, or null before one arrives. */
    public static String registeredDeviceToken;
}
