package com.google.common.collect;

import com.google.common.base.Preconditions;

import java.util.Objects;

/* package */ class h0_2<E> extends ImmutableList<E> {

    /**
     * Shared empty list backed by a zero-length array.
     */
    static final ImmutableList<Object> e = new h0_2<>(new Object[0], 0);

    /* package */ final transient Object[] c;

    /**
     * Element count; array slots from d onward are not part of the list.
     */
    private final transient int d;

    h0_2(Object[] elements, int count) {
        this.c = elements;
        this.d = count;
    }

    @Override
    public int size() {
        return d;
    }

    // Not a view onto a larger array.
    @Override
    boolean isPartialView() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        // Index is checked against d, not the array length, so slots past the count stay hidden.
        Preconditions.checkElementIndex(index, d);
        Object element = c[index];
        // A null in range makes get throw NullPointerException.
        Objects.requireNonNull(element);
        return (E) element;
    }

    // Start offset within the backing array.
    @Override
    int internalArrayStart() {
        return 0;
    }

    // End offset within the backing array.
    @Override
    int internalArrayEnd() {
        return d;
    }

    // Backing array.
    @Override
    Object[] internalArray() {
        return c;
    }

    // Copies the elements into dst at dstOff and returns the offset after the last copied one.
    @Override
    int copyIntoArray(Object[] dst, int dstOff) {
        // Copies only the first d elements; dst needs room for d slots from dstOff.
        System.arraycopy(c, 0, dst, dstOff, d);
        return dstOff + d;
    }
}
