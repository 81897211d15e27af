package app.sollelia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a screen's passing values, by screen and key.
 */
public class FragCache {
    private static final Map<String, String> values = new HashMap<>();

    public static void put(String fragment, String key, String value) {
        values.put(fragment + "/" + key, value);
    }
}
