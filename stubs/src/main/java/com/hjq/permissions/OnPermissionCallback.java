// Stand-in for XXPermissions' OnPermissionCallback (not served here): the result of one request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * Called with the permissions that are granted; all is true when every requested one is.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called with the permissions that were refused; never is true when at least one of them was
     * refused with "don't ask again".
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
