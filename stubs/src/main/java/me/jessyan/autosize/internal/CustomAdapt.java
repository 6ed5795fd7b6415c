// Stand-in for AndroidAutoSize's CustomAdapt (not served here): an Activity or Fragment names the
// design size its layouts were drawn for, and on which side (width or height) it is measured.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** true: getSizeInDp() is the design width; false: it is the design height. */
    boolean isBaseOnWidth();

    /** The design size in dp along the side chosen by isBaseOnWidth(). */
    float getSizeInDp();
}
