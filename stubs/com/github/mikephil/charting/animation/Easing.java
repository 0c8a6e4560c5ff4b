// Stand-in for the MPAndroidChart library's Easing: only the easing names the app passes to animateY.
package com.github.mikephil.charting.animation;

/** Holder of the easing choices; the stand-in chart does not animate. */
public class Easing {
    /** Easing curves an animation may use. */
    public enum EasingOption {
        EaseInOutQuad
    }
}
