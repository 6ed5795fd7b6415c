// Stand-in for XPopup's PopupPosition (not served here): where an attached popup sits relative to
// its anchor view. Without one, it goes below the anchor when it fits there, otherwise above.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}
