/*
 * Base for map entries whose key and value come from subclasses. It supplies the Map.Entry rules
 * for equals, hashCode and toString, so an entry equals any other Map.Entry with an equal key and
 * an equal value.
 */
package com.google.common.collect;

import com.google.common.base.Objects;

import java.util.Map;

abstract class b_2<K, V> implements Map.Entry<K, V> {
    @Override
    public abstract K getKey();

    @Override
    public abstract V getValue();

    @Override
    public boolean equals(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry<?, ?> that = (Map.Entry<?, ?>) object;
            return Objects.equal(this.getKey(), that.getKey())
                    && Objects.equal(this.getValue(), that.getValue());
        }
        return false;
    }

    @Override
    public int hashCode() {
        K k = getKey();
        V v = getValue();
        // XOR of the two hashes, with 0 standing in for null; for example, a null key and a null
        // value give 0.
        return ((k == null) ? 0 : k.hashCode()) ^ ((v == null) ? 0 : v.hashCode());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
