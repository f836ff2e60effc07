/* Stand-in for the Fyber SDK's cache entry interface cache.a_2 (stubs/): a key/value entry, as cache.d_2 implements it. */
package com.fyber.inneractive.sdk.cache;

public interface a_2 {

    /** The key. */
    String a();

    /** The stored value as text. */
    String b();

    /** The current value as text. */
    String c();

    /** Whether the entry holds a value. */
    boolean d();

    /** Parses a value from its text. */
    Object a(String str);

    /** Sets the value. */
    void a(Object value);
}
