package com.valretro.xiaochong.cyb.application.punchinWithSmile.inter;

/**
 * Answer of the save dialogs: take the picture again, or go on with the file at filePath.
 */
public interface SaveDialogListener {
    void AgainPhoto();

    void UploadFile(String filePath);
}
