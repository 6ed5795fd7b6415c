// Stand-in for XPopup's PopupAnimation (not served here): how a popup's content enters.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** Fades in while sliding down from above its place. */
    TranslateAlphaFromTop,
    /** Fades in while sliding up from below its place. */
    TranslateAlphaFromBottom
}
