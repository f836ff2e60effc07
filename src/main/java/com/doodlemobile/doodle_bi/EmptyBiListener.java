package com.doodlemobile.doodle_bi;

import app.telemetry.CountryDetector;

/**
 * Adds no methods and relies on the interface's own method bodies.
 */
public final class EmptyBiListener implements CountryDetector.CountryCallback {
}
