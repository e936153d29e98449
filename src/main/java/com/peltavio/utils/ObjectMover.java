package com.peltavio.utils;

import java.util.HashMap;
import java.util.Map;

/** Hands an object from one screen to another under a key. */
public class ObjectMover {
    private static final Map<String, Object> objects = new HashMap<>();

    public static void addObjectForKey(Object object, String key) {
        objects.put(key, object);
    }

    public static Object getObjectForKey(String key) {
        return objects.get(key);
    }
}
