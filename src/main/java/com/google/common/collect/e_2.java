/*
 * Ordering that compares two values by first mapping each one through function a and then
 * comparing the results with ordering b; f0_2.e builds it, and f0_2.d builds it through f0_2.e.
 * Two instances are equal when both the function and the inner ordering are equal, and hashCode
 * combines the same pair so the two stay consistent.
 */
package com.google.common.collect;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

final class e_2<F, T> extends f0_2<F> implements Serializable {
    final Function<F, ? extends T> a;
    final f0_2<T> b;

    e_2(Function<F, ? extends T> function, f0_2<T> ordering) {
        this.a = Preconditions.checkNotNull(function);
        this.b = Preconditions.checkNotNull(ordering);
    }

    @Override
    public int compare(F left, F right) {
        // The function runs once for each argument, so every comparison applies it twice.
        return b.compare(a.apply(left), a.apply(right));
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof e_2) {
            e_2<?, ?> that = (e_2<?, ?>) object;
            return this.a.equals(that.a) && this.b.equals(that.b);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a, b);
    }

    @Override
    public String toString() {
        return b + ".onResultOf(" + a + ")";
    }
}
