/*
 * Read-only list iterator that can move both ways over positions 0 up to a size fixed at
 * construction, with subclasses supplying the element at each position through a(int). The cursor
 * b sits between elements: next reads position b and then advances, while previous steps back and
 * then reads, so next followed by previous returns the same element.
 */
package com.google.common.collect;

import com.google.common.base.Preconditions;

import java.util.NoSuchElementException;

abstract class a_2<E> extends UnmodifiableListIterator<E> {
    private final int a;
    private int b;

    protected a_2(int size, int index) {
        // An index equal to size is allowed, which starts the cursor past the end so that only
        // previous can return elements.
        Preconditions.checkPositionIndex(index, size);

        this.a = size;
        this.b = index;
    }

    // Returns the element at the given position.
    protected abstract E a(int index);


    @Override
    public final boolean hasNext() {
        return b < a;
    }

    @Override
    public final boolean hasPrevious() {
        return b > 0;
    }

    @Override
    public final E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return a(b++);
    }

    @Override
    public final int nextIndex() {
        return b;
    }

    @Override
    public final E previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return a(--b);
    }

    @Override
    public final int previousIndex() {
        return b - 1;
    }
}
