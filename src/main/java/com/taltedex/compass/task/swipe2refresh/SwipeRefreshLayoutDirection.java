package com.taltedex.compass.task.swipe2refresh;

/**
 * Where SwipeRefreshLayout answers a pull: at the top of its list, past its end, or both.
 */
public enum SwipeRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
