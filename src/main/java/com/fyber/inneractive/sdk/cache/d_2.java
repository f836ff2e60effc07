/*
 * Holds a fixed key and value, returning the key from a() and the value from both b() and c(),
 * with d() always true, a(String) returning its argument and a(Object) doing nothing.
 */
package com.fyber.inneractive.sdk.cache;

public class d_2 implements a_2 {
    public final String a;
    public final String b;

    public d_2(String key, String value) {
        this.a = key;
        this.b = value;
    }

    @Override
    public String a() {
        return this.a;
    }

    @Override
    public String b() {
        return this.b;
    }

    @Override
    public String c() {
        return this.b;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public Object a(String str) {
        return str;
    }

    @Override
    public void a(Object value) {
    }
}
