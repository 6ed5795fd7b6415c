/*
 * Two no-argument callbacks, onOk and onCancel, for a listener to implement.
 */
package com.valretro.library_base.views;

public interface OnDialogClickListener {

    void onOk();
    void onCancel();
}
