package stubserver;

import org.json.JSONObject;

/** One command of the app: the parsed "data" JSON, its code and the device id that signed it. */
public class Call {
    public final String code;
    public final String usercode;
    public final JSONObject data;

    public Call(String code, String usercode, JSONObject data) {
        this.code = code;
        this.usercode = usercode;
        this.data = data;
    }

    /** The value as text; a missing key gives "". */
    public String str(String key) {
        return data.has(key) ? String.valueOf(data.opt(key)) : "";
    }

    public int num(String key) {
        return Store.toInt(str(key));
    }

    public boolean has(String key) {
        return data.has(key);
    }
}
