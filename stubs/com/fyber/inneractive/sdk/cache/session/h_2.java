/* Stand-in for the Fyber SDK's session queue cache.session.h_2 (stubs/): past session counters of one ad type, bounded. */
package com.fyber.inneractive.sdk.cache.session;

import java.util.PriorityQueue;

/**
 * Holds at most capacity counters; adding past it drops the oldest.
 */
public class h_2 extends PriorityQueue<e_2> {

    private final int capacity;

    public h_2(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean offer(e_2 counter) {
        boolean added = super.offer(counter);
        while (size() > capacity) {
            poll();
        }
        return added;
    }
}
