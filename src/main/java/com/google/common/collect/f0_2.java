package com.google.common.collect;

import com.google.common.base.Function;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator base for orderings; subclasses supply compare, and the methods here build orderings
 * from it.
 */
public abstract class f0_2<T> implements Comparator<T> {

    /**
     * Returns the given comparator itself if it already is an {@code f0_2}; otherwise an
     * ordering that wraps it.
     */
    @SuppressWarnings("unchecked")
    public static <T> f0_2<T> a(Comparator<T> comparator) {
        return (comparator instanceof f0_2) ? (f0_2<T>) comparator : new f0_2<T>() {
            @Override
            public int compare(T left, T right) {
                return comparator.compare(left, right);
            }
        };
    }

    /**
     * Returns the serializable ordering that uses the natural order of the values. The ordering
     * throws a {@link NullPointerException} when passed a null parameter.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <C extends Comparable> f0_2<C> c() {
        // One shared instance serves every Comparable type, hence the unchecked cast.
        return (f0_2<C>) (f0_2) c0_2.a;
    }

    /**
     * Returns an immutable list of the elements sorted according to this ordering.
     *
     * @param iterable the elements to be copied and sorted
     */
    public <E extends T> ImmutableList<E> b(Iterable<E> iterable) {
        return ImmutableList.sortedCopyOf(this, iterable);
    }

    // Orders map entries by their keys.
    <T2 extends T> f0_2<Map.Entry<T2, ?>> d() {
        return e(Maps.keyFunction());
    }

    // Orders values by applying the function first and comparing its results with this ordering.
    public <F> f0_2<F> e(Function<F, ? extends T> function) {
        // Example: ordering.e(f).compare(x, y) equals ordering.compare(f(x), f(y)).
        return new e_2<>(function, this);
    }

    /**
     * Instances come only from subclasses.
     */
    protected f0_2() {}

    @Override
    public abstract int compare(T left, T right);
}
