/*
 * Exercises a set of collection helpers with plain JUnit assertions, one test method per helper.
 * Orderings sort a list into a new immutable list and leave the input alone. An array-backed
 * immutable list exposes only a prefix of its array. An index-driven list iterator moves both
 * ways. An abstract map entry must equal and hash like java.util's entries. Each test builds its
 * own inputs, so no state passes between them; the entry helper supplies the only concrete entry
 * subclass used.
 */
package com.google.common.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Function;

import org.junit.Test;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** Plain JUnit: Guava's classes must share the fragments' class loader. */
public class GuavaFragmentsTest {

    // Natural, by-function, wrapped and by-key orderings, and the sorted immutable copy.
    @Test
    public void orderings() {
        f0_2<String> natural = f0_2.c();
        List<String> words = Arrays.asList("pear", "fig", "apple");
        ImmutableList<String> sorted = natural.b(words);
        assertEquals(Arrays.asList("apple", "fig", "pear"), sorted);
        // Arrays.asList writes through to its backing array, so an in-place sort would show up
        // here; the input must keep its original order.
        assertEquals(Arrays.asList("pear", "fig", "apple"), words);
        // Null is not ordered first or last here: comparing against it must throw.
        assertThrows(NullPointerException.class, () -> natural.compare("a", null));

        Function<String, Integer> length = String::length;
        // Sorting by length: fig (3) < pear (4) < apple (5).
        assertEquals(Arrays.asList("fig", "pear", "apple"), f0_2.<Integer>c().e(length).b(words));
        // "pear" has length 4 and "fig" has length 3, so the comparison must come out positive.
        assertTrue(f0_2.<Integer>c().e(length).compare("pear", "fig") > 0);
        assertEquals(f0_2.<Integer>c().e(length), f0_2.<Integer>c().e(length));
        assertEquals(f0_2.<Integer>c().e(length).hashCode(), f0_2.<Integer>c().e(length).hashCode());
        // Only the function differs here, and that alone must make the two unequal.
        assertNotEquals(f0_2.<Integer>c().e(length), f0_2.<Integer>c().e(String::hashCode));

        Comparator<String> reverse = Collections.reverseOrder();
        // Wrapping the JDK reverse comparator sorts descending: pear, fig, apple.
        assertEquals(Arrays.asList("pear", "fig", "apple"), f0_2.a(reverse).b(words));
        // Wrapping a comparator that is already of this type must return the same object, not a
        // new wrapper.
        assertSame(natural, f0_2.a(natural));

        List<Map.Entry<String, Integer>> entries = Arrays.asList(
                new SimpleEntry<>("b", 1), new SimpleEntry<>("a", 2));
        // Sorting by key puts "a" first, even though its value 2 is larger than the value of "b".
        List<Map.Entry<String, Integer>> byKey = f0_2.<String>c().<String>d().b(entries);
        assertEquals("a", byKey.get(0).getKey());
        assertEquals("b", byKey.get(1).getKey());
    }

    // The array-backed immutable list: only the first count slots are elements.
    @Test
    public void immutableList() {
        // Only the first two slots count, so "hidden" must never be visible as an element.
        h0_2<String> list = new h0_2<>(new Object[] {"x", "y", "hidden"}, 2);
        assertEquals(2, list.size());
        assertEquals("y", list.get(1));
        // Slot 2 exists in the array but lies past the count, so it must be rejected just like -1.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(2));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(-1));
        assertEquals(Arrays.asList("x", "y"), list);
        // The array that comes back has exactly count elements, with no trailing slot.
        assertArrayEquals(new Object[] {"x", "y"}, list.toArray());
        // Copying a list that is already immutable must return the same instance.
        assertSame(list, ImmutableList.copyOf(list));
        assertEquals(Arrays.asList("y"), list.subList(1, 2));
        // A null slot must surface as a NullPointerException by the time element 0 is read.
        assertThrows(NullPointerException.class, () -> new h0_2<String>(new Object[] {null}, 1).get(0));
        assertTrue(h0_2.e.isEmpty());
    }

    // The indexed list iterator walks both ways and stops at either end.
    @Test
    public void indexedListIterator() {
        // Size 3 with the cursor starting at 1; element i is produced on demand as "e" + i.
        a_2<String> it = new a_2<String>(3, 1) {
            @Override
            protected String a(int index) {
                return "e" + index;
            }
        };
        assertEquals(1, it.nextIndex());
        assertEquals(0, it.previousIndex());
        assertEquals("e1", it.next());
        assertEquals("e2", it.next());
        assertFalse(it.hasNext());
        // Two next() calls moved the cursor from 1 to 3, which equals the size. A further next()
        // must throw and leave nextIndex at 3.
        assertThrows(NoSuchElementException.class, it::next);
        assertEquals(3, it.nextIndex());
        assertEquals("e2", it.previous());
        assertEquals("e1", it.previous());
        // Going back reaches position 0, which lies below the starting cursor of 1.
        assertEquals("e0", it.previous());
        assertFalse(it.hasPrevious());
        assertThrows(NoSuchElementException.class, it::previous);
        // A starting position of 4 exceeds the size of 3 and must be refused when the iterator is
        // built.
        assertThrows(IndexOutOfBoundsException.class, () -> new a_2<String>(3, 4) {
            @Override
            protected String a(int index) {
                return null;
            }
        });
    }

    /**
     * Builds the only concrete entry used here, with a fixed key and value. setValue throws, so
     * equals, hashCode and toString come only from the abstract superclass.
     */
    private static <K, V> b_2<K, V> entry(K key, V value) {
        return new b_2<K, V>() {
            @Override
            public K getKey() {
                return key;
            }

            @Override
            public V getValue() {
                return value;
            }

            @Override
            public V setValue(V v) {
                throw new UnsupportedOperationException();
            }
        };
    }

    // The map entry equals and hashes like any Map.Entry, null parts included.
    @Test
    public void mapEntry() {
        // Equality is checked in both directions, because Map.Entry equality has to be symmetric.
        assertEquals(entry("k", 1), new SimpleEntry<>("k", 1));
        assertEquals(new SimpleEntry<>("k", 1), entry("k", 1));
        // Map.Entry hashes as keyHash ^ valueHash, so "k" and 1 give 107 ^ 1 = 106.
        assertEquals(new SimpleEntry<>("k", 1).hashCode(), entry("k", 1).hashCode());
        // A null part counts as hash 0, so a fully null entry hashes to 0.
        assertEquals(new SimpleEntry<>(null, null).hashCode(), entry(null, null).hashCode());
        assertEquals(entry("k", null), new SimpleEntry<>("k", null));
        assertNotEquals(entry("k", 1), new SimpleEntry<>("k", 2));
        // A String that reads the same as the entry's text is still not an entry, so the two must
        // differ.
        assertNotEquals(entry("k", 1), "k=1");
        // The text form is key=value, matching java.util's entries.
        assertEquals("k=1", entry("k", 1).toString());
    }
}
