/*
 * Natural ordering kept as one shared instance. compare casts the left value to Comparable and
 * delegates to compareTo, and it rejects null on either side.
 */
package com.google.common.collect;

import com.google.common.base.Preconditions;

import java.io.Serializable;

final class c0_2 extends f0_2<Comparable<?>> implements Serializable {
    /**
     * Returned by f0_2.c(); readResolve keeps this as the only instance.
     */
    static final c0_2 a = new c0_2();

    private c0_2() {}

    // Keeps the single instance on deserialization.
    private Object readResolve() {
        return a;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Comparable<?> left, Comparable<?> right) {
        Preconditions.checkNotNull(left);
        Preconditions.checkNotNull(right);
        return ((Comparable<Object>) left).compareTo(right);
    }

    @Override
    public String toString() {
        return "Ordering.natural()";
    }
}
