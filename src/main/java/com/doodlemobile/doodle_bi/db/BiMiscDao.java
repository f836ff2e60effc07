package com.doodlemobile.doodle_bi.db;

import entity.OnceEvent;

/**
 * Access to the BiMisc table: once-only event keys.
 */
public interface BiMiscDao {

    /** Number of rows with this key (0 or 1). */
    int countByKey(String key);

    /** Adds a row for the event's key; fails if the key is already there. */
    void insert(OnceEvent event);
}
