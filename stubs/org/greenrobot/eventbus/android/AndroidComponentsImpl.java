package org.greenrobot.eventbus.android;

/**
 * Stand-in for the event bus's Android part (its AAR is served, but has no member d). The web
 * screen touches d to check that the part is present.
 */
public final class AndroidComponentsImpl {
    public static int d = 1;
}
