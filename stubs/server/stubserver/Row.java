package stubserver;

import java.util.LinkedHashMap;

/** One stored record of the server replacement: every value is a string, as the app reads them. */
public class Row extends LinkedHashMap<String, String> {

    public Row(Object... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
    }

    public int id() {
        return num("id");
    }

    /** The value as an int; missing or not a number gives 0. */
    public int num(String key) {
        return Store.toInt(get(key));
    }

    public String str(String key) {
        String v = get(key);
        return v == null ? "" : v;
    }
}
