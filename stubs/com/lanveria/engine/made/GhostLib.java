// Stand-in for the native engine's JNI entry points; only the one the Java code calls.
package com.lanveria.engine.made;

public class GhostLib {
    /** Sets the renderer's orientation; the stand-in renders nothing, so there is nothing to turn. */
    public static void setOrientation(int orientation) {
    }
}
