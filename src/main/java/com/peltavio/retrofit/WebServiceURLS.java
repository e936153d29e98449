package com.peltavio.retrofit;

/**
 * Addresses of the school server. Each is a setting: the system property of the same name
 * (peltavio.baseUrl, ...) replaces the given default, so a run or test can point the app at
 * another server.
 */
public class WebServiceURLS {
    /** scheme://host[:port], without a trailing slash. */
    public static String BASE_URL = System.getProperty("peltavio.baseUrl", "https://api.peltavio.com");
    public static String photoLibraryUrl = System.getProperty("peltavio.photoLibraryUrl", BASE_URL + "/photolibrary/");
    public static String profilePic = System.getProperty("peltavio.profilePic", BASE_URL + "/profilepic/");

    /** The bus-tracking (Trakkerz) service, with its trailing slash: setting peltavio.trakkerzUrl. */
    public static String TRAKKERZ_URL = System.getProperty("peltavio.trakkerzUrl", "https://trakkerz.trakkerz.com/api/");
}
