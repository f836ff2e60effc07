/* Stand-in for the Fyber SDK's session queues map cache.session.a_2 (stubs/): one bounded queue per ad type. */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.b_2;

import java.util.HashMap;

/**
 * A queue of capacity past sessions for every ad type but NONE.
 */
public class a_2 extends HashMap<b_2, h_2> {

    public a_2(d_2 manager, int capacity) {
        for (b_2 type : b_2.values()) {
            if (type != b_2.NONE) put(type, new h_2(capacity));
        }
    }
}
