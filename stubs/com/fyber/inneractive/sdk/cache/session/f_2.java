/* Stand-in for the Fyber SDK's session data cache.session.f_2 (stubs/): the current session's counter per ad type. */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.b_2;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a holds a fresh counter for every ad type but NONE.
 */
public class f_2 {

    public final Map<b_2, e_2> a = new EnumMap<>(b_2.class);

    public f_2() {
        for (b_2 type : b_2.values()) {
            if (type != b_2.NONE) a.put(type, new e_2());
        }
    }

    /** The counters as JSON, keyed by ad type name. */
    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<b_2, e_2> entry : a.entrySet()) {
                json.put(entry.getKey().name(), entry.getValue().a(true, true));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
