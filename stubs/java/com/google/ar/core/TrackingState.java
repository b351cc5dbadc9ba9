// Stand-in for ARCore's TrackingState (com.google.ar:core, not served by any registry).
package com.google.ar.core;

/**
 * ARCore also has STOPPED, which this stub lacks.
 */
public enum TrackingState {
    TRACKING,
    PAUSED
}
