/* Stand-in for the Fyber SDK's remote config values config.i_2 (stubs/): settings by name; empty until set. */
package com.fyber.inneractive.sdk.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class i_2 {

    public final Map<String, String> a = new ConcurrentHashMap<>();
}
