/*
 * Pairs an int image value with a display name; both are stored as given and stay publicly
 * mutable.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.bean;

public class FilterInfo {
    public int filterImg;

    public String filterName;

    public FilterInfo(int filterImg, String filterName) {
        this.filterImg = filterImg;
        this.filterName = filterName;
    }
}
