/* Stand-in for the Fyber SDK's IAConfigManager (stubs/): the single config holder; N.v.b is the remote config's values. */
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {

    public static final IAConfigManager N = new IAConfigManager();

    public final RemoteConfig v = new RemoteConfig();

    public static class RemoteConfig {
        public final i_2 b = new i_2();
    }
}
