package com.valretro.xiaochong.cyb.application.punchinWithSmile.inter;

/**
 * Answer of the share dialogs: the file at filePath is ready to be shared.
 */
public interface ShareDialogListener {
    void shareFile(String filePath);
}
