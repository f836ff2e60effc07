/* Stand-in for the Fyber SDK's session counter cache.session.e_2 (stubs/): one session's counts for one ad type. */
package com.fyber.inneractive.sdk.cache.session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a impressions, b clicks, c completions, d the session's start time; older sessions order first.
 */
public class e_2 implements Comparable<e_2> {

    public int a;
    public int b;
    public int c;
    public final long d = System.currentTimeMillis();

    /**
     * The counts as JSON: impressions and time always, clicks and completions when asked for.
     */
    public JSONObject a(boolean withClicks, boolean withCompletions) {
        JSONObject json = new JSONObject();
        try {
            json.put("impressions", a);
            if (withClicks) json.put("clicks", b);
            if (withCompletions) json.put("completions", c);
            json.put("time", d);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public int compareTo(e_2 other) {
        return Long.compare(d, other.d);
    }
}
