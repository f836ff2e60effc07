/*
 * Implements BiListener while declaring no members of its own, so it adds no behavior.
 */
package com.doodlemobile.doodle_bi;

import com.doodlemobile.helper.BiListener;

public final class EmptyBiListener implements BiListener {
}
