/*
 * Wraps runtime-permission requests made through the XXPermissions library for dialing, Bluetooth
 * with location, storage and media, package installs and a camera flow, plus a check that sends
 * the user to location settings. Most entries take a Context and an addListener callback, and that
 * callback runs only when a final request reports every permission granted. The storage and camera
 * flows first run single-permission requests while a DialogUtil tip dialog explains the system
 * prompt. Each step hands its tip to the next step, which closes it, and a final combined request
 * then decides success. Denials end in toasts and, in some flows, the permission settings screen.
 */
package com.valretro.library_base.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.valretro.library_base.R

/**
 * Stateless singleton with no fields: each call builds its own list, tip dialog and callback, so
 * nothing carries over between flows or repeated calls.
 */
object PermissionsUtil {

    /**
     * 调用打电话
     */
    fun call(context: Context, phone: String) {
        // The dialer opens from the request's callback, granted or not (ACTION_DIAL needs no
        // permission), or at once when CALL_PHONE is already held.
        if (!XXPermissions.isGranted(context, Permission.CALL_PHONE)) {
            XXPermissions.with(context).permission(Permission.CALL_PHONE).request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    callPhone(context, phone)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    callPhone(context, phone)
                }
            })
        } else {
            callPhone(context, phone)
        }
    }

    /**
     * Only opens the dialer with the number filled in and never places the call. It starts without
     * FLAG_ACTIVITY_NEW_TASK, unlike openLocationService, so callers are expected to pass an
     * Activity context.
     */
    private fun callPhone(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL) //跳转到拨号界面
        // The number is appended as-is, so phone "123" gives data tel:123.
        intent.data = Uri.parse("tel:$phone")
        (context).startActivity(intent)
    }

    /**
     * 蓝牙权限
     */
    fun requestBlue(
        context: Context, addListener: () -> Unit
    ) {
        // Asks for both location permissions and the whole Bluetooth group in one prompt, so the
        // outcome for all of them arrives in the one callback below.
        XXPermissions.with(context).permission(Permission.ACCESS_COARSE_LOCATION)
            .permission(Permission.ACCESS_FINE_LOCATION).permission(Permission.Group.BLUETOOTH)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {

                    // all is true only when every requested permission was granted. After a
                    // partial grant only a toast appears and addListener is not called.
                    if (all) {
                        addListener()
                    } else {
                        Toast.makeText(context, "获取部分权限成功，但部分权限未正常授予", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // never marks a permanent denial. The first check casts context to Activity,
                    // and Kotlin smart-casts it for the later checks. A non-Activity context
                    // therefore throws ClassCastException, but only on this branch.
                    if (never) {
                        if (XXPermissions.isDoNotAskAgainPermissions(
                                context as Activity,
                                Permission.ACCESS_FINE_LOCATION
                            )
                        ) {
                            Toast.makeText(
                                context,
                                "获取位置被永久拒绝，请手动授予权限",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // The checks are independent of each other. When both location permissions
                        // are permanently denied, the same location toast shows twice, followed by
                        // the Bluetooth toast if that group is also blocked.
                        if (XXPermissions.isDoNotAskAgainPermissions(
                                context,
                                Permission.ACCESS_COARSE_LOCATION
                            )
                        ) {
                            Toast.makeText(
                                context,
                                "获取位置被永久拒绝，请手动授予权限",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        if (XXPermissions.isDoNotAskAgainPermissions(
                                context,
                                Permission.Group.BLUETOOTH
                            )
                        ) {
                            Toast.makeText(context, "蓝牙权限被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT)
                                .show()
                        }
                        // After the toasts, this opens the settings screen for the denied
                        // permissions so the user can grant them by hand.
                        XXPermissions.startPermissionActivity(context, permissions)
                    } else {
                        // A denial that can still be asked again gets only a generic failure
                        // toast. Calling requestBlue again repeats the prompt.
                        Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * 存储和读写权限
     */
    fun readorWrite(
        context: Context, addListener: () -> Unit
    ) {
        // TIRAMISU is API 33, where the READ_MEDIA_* permissions replace READ_EXTERNAL_STORAGE.
        // One read permission per version decides the path. Example: on API 33 without
        // READ_MEDIA_IMAGES the tip flow runs; with it held, readorWriteAsk runs at once with no
        // tip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!XXPermissions.isGranted(context, Permission.READ_EXTERNAL_STORAGE)) {
                readorWriteWithTip(context, addListener)
            } else {
                readorWriteAsk(context, addListener)
            }
        } else {
            if (!XXPermissions.isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)) {
                readorWriteWithTip(context, addListener)
            } else {
                readorWriteAsk(context, addListener)
            }
        }
    }

    /**
     * Shows the storage tip dialog while the system prompt is open. Granted or denied, the flow
     * goes on to readorWriteCloseTip, which closes the tip and asks again through readorWriteAsk. That
     * final request is the one that decides success. The context must be an Activity.
     */
    fun readorWriteWithTip(
        context: Context, addListener: () -> Unit
    ) {
        // The cast throws for a non-Activity context. diag is captured by both callbacks so the
        // close step can dismiss this exact dialog.
        var diag = DialogUtil.createPermissionTipDialog(context as Activity,
            HiRes.getDrawable(R.drawable.ico_pre_readorwrite),
            "宠医宝申请获取存储权限",
            "在下方弹窗中选择允许后，你可以在宠医宝内正常使用查看和选择图片视频和文件的能力，以及保存图片视频和文件到系统。")
        DialogUtil.showPermissionTipDialog(diag)
        // This is the same version-dependent list that readorWriteAsk builds: 2 entries below API
        // 33 and 3 from API 33 on.
        var list = ArrayList<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
            list.add(Manifest.permission.READ_MEDIA_VIDEO)
            list.add(Manifest.permission.READ_MEDIA_AUDIO)
        }
        XXPermissions.with(context).permission(list).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    readorWriteCloseTip(context, addListener, diag)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    readorWriteCloseTip(context, addListener, diag)
                }
            })
    }

    /**
     * The close step accepts null. It dismisses the given tip when there is one and then always
     * hands off to readorWriteAsk.
     */
    fun readorWriteCloseTip(
        context: Context, addListener: () -> Unit, diagPram: AlertDialog?
    ) {
        if (diagPram != null) DialogUtil.closePermissionTipDialog(diagPram)
        readorWriteAsk(context, addListener)
    }

    /**
     * This is the request whose result counts. readorWrite also calls it directly, with no tip,
     * when the read permission is already held.
     */
    fun readorWriteAsk(
        context: Context, addListener: () -> Unit
    ) {
        var list = ArrayList<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
            list.add(Manifest.permission.READ_MEDIA_VIDEO)
            list.add(Manifest.permission.READ_MEDIA_AUDIO)
        }
        XXPermissions.with(context).permission(list).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant neither calls addListener nor shows a toast.
                    if (all) {
                        addListener()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // permissions holds the denied entries. Every storage and media entry maps to
                    // the same toast, so three permanently denied media permissions on API 33 show
                    // it three times. This flow never opens the settings screen.
                    if (never) {
                        permissions.forEach {
                            when (it) {
                                Permission.READ_MEDIA_IMAGES -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.WRITE_EXTERNAL_STORAGE -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_MEDIA_AUDIO -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_MEDIA_VIDEO -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_EXTERNAL_STORAGE -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    } else {
                        // Denied but still askable: one generic toast whatever the count of denied
                        // entries.
                        Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * 存储，读写和安装权限
     */
    fun installPackages(
        context: Context, addListener: () -> Unit
    ) {
        // Builds the version-dependent storage list and then appends REQUEST_INSTALL_PACKAGES on
        // every version, giving 3 entries below API 33 and 4 from API 33 on.
        var list = ArrayList<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
            list.add(Manifest.permission.READ_MEDIA_VIDEO)
            list.add(Manifest.permission.READ_MEDIA_AUDIO)
        }
        list.add(Manifest.permission.REQUEST_INSTALL_PACKAGES)
        // No tip dialog and no Activity cast in this flow, and no earlier single-permission steps:
        // this one combined request decides the result.
        XXPermissions.with(context).permission(list).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // addListener needs every entry, including the install permission. A grant of
                    // storage alone ends with the partial-grant toast.
                    if (all) {
                        addListener()
                    } else {
                        Toast.makeText(context, "获取部分权限成功，但部分权限未正常授予", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        permissions.forEach {
                            when (it) {
                                Permission.READ_MEDIA_IMAGES -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                // The install permission has its own message; all storage and
                                // media entries share the read/write one.
                                Permission.REQUEST_INSTALL_PACKAGES -> {
                                    Toast.makeText(
                                        context, "安装自动升级被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.WRITE_EXTERNAL_STORAGE -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_MEDIA_AUDIO -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_MEDIA_VIDEO -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_EXTERNAL_STORAGE -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                        // Unlike readorWriteAsk and readCameraAskAll, a permanent denial here also
                        // opens the settings screen for the denied permissions.
                        XXPermissions.startPermissionActivity(context, permissions)
                    } else {
                        // Denied but still askable: one generic toast and no settings screen.
                        Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Entry point for the camera flow. It starts the chain at the first permission not yet held,
     * in the order camera, storage, microphone. If all are held, it goes straight to the combined
     * request in readCameraAskAll.
     */
    fun readCamera(
        context: Context, addListener: () -> Unit
    ) {
        // Only the storage check differs by version. Example: on API 30 with CAMERA held but
        // READ_EXTERNAL_STORAGE missing, the chain starts at readCameraAskStorage with a null tip,
        // and RECORD_AUDIO is still requested on the way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!XXPermissions.isGranted(context, Permission.CAMERA)) {
                readCameraAskCamera(context, addListener, null)
            } else if (!XXPermissions.isGranted(context, Permission.READ_EXTERNAL_STORAGE)) {
                readCameraAskStorage(context, addListener, null)
            } else if (!XXPermissions.isGranted(context, Permission.RECORD_AUDIO)) {
                readCameraAskMicrophone(context, addListener, null)
            } else {
                readCameraAskAll(context, addListener)
            }
        } else {
            if (!XXPermissions.isGranted(context, Permission.CAMERA)) {
                readCameraAskCamera(context, addListener, null)
            } else if (!XXPermissions.isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)) {
                readCameraAskStorage(context, addListener, null)
            } else if (!XXPermissions.isGranted(context, Permission.RECORD_AUDIO)) {
                readCameraAskMicrophone(context, addListener, null)
            } else {
                readCameraAskAll(context, addListener)
            }
        }
    }

    /**
     * This is the first link and the only one that always shows its tip. It first closes any tip
     * passed in, then requests CAMERA alone, and either outcome hands its own tip to
     * readCameraAskStorage.
     */
    fun readCameraAskCamera(
        context: Context, addListener: () -> Unit, diagPram: AlertDialog?
    ) {
        // Throws ClassCastException for a non-Activity context, as do the next two links.
        var diag = DialogUtil.createPermissionTipDialog(context as Activity,
            HiRes.getDrawable(R.drawable.ico_pre_cream),
            "宠医宝申请获取相机权限",
            "在下方弹窗选择允许后，你可以调用相机拍摄照片,你还可以在其他场景中访问摄像头进行拍摄照片和视频。")
        if (diagPram != null) DialogUtil.closePermissionTipDialog(diagPram)
        DialogUtil.showPermissionTipDialog(diag)
        var list = ArrayList<String>()
        list.add(android.Manifest.permission.CAMERA)
        // The outcome of this single request is ignored; readCameraAskAll asks for CAMERA again.
        XXPermissions.with(context).permission(list).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    readCameraAskStorage(context, addListener, diag)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    readCameraAskStorage(context, addListener, diag)
                }
            })
    }

    /**
     * The second link swaps a previous tip for the storage tip only when one was passed in.
     * Example: starting here from readCamera with null, the storage prompt appears with no tip,
     * yet the unshown dialog still goes on as a non-null argument, so readCameraAskMicrophone then
     * shows its microphone tip.
     */
    fun readCameraAskStorage(
        context: Context, addListener: () -> Unit, diagPram: AlertDialog?
    ) {
        var diag = DialogUtil.createPermissionTipDialog(context as Activity,
            HiRes.getDrawable(R.drawable.ico_pre_readorwrite),
            "宠医宝申请获取存储权限",
            "在下方弹窗中选择允许后，你可以在宠医宝内正常使用查看和选择图片视频和文件的能力，以及保存图片视频和文件到系统。")
        if (diagPram != null) {
            DialogUtil.closePermissionTipDialog(diagPram)
            DialogUtil.showPermissionTipDialog(diag)
        }
        var list = ArrayList<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
            list.add(Manifest.permission.READ_MEDIA_VIDEO)
            list.add(Manifest.permission.READ_MEDIA_AUDIO)
        }
        // Both outcomes go on to the microphone step, so a denial here does not end the chain.
        XXPermissions.with(context).permission(list).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    readCameraAskMicrophone(context, addListener, diag)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    readCameraAskMicrophone(context, addListener, diag)
                }
            })
    }

    /**
     * The third link also shows its tip only when replacing a previous one. A chain that starts
     * here from readCamera shows no tip at all, and the unshown dialog still goes to
     * readCameraCloseTip.
     */
    fun readCameraAskMicrophone(
        context: Context, addListener: () -> Unit, diagPram: AlertDialog?
    ) {
        var diag = DialogUtil.createPermissionTipDialog(context as Activity,
            HiRes.getDrawable(R.drawable.ico_pre_mkf),
            "宠医宝申请获取麦克风权限",
            "在下方弹窗中选择允许后，你可以在宠医宝内正常使用麦克风录制声音，以及在视频拍摄时有声音的视频会更加完善。")
        if (diagPram != null) {
            DialogUtil.closePermissionTipDialog(diagPram)
            DialogUtil.showPermissionTipDialog(diag)
        }
        // Only RECORD_AUDIO is asked here; its result is ignored like the earlier links, and
        // readCameraCloseTip follows either way.
        var list = ArrayList<String>()
        list.add(Permission.RECORD_AUDIO)
        XXPermissions.with(context).permission(list).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    readCameraCloseTip(context, addListener, diag)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    readCameraCloseTip(context, addListener, diag)
                }
            })
    }

    /**
     * Closes the last tip before the combined request. diag is null when the chain began at
     * readCameraAskAll.
     */
    fun readCameraCloseTip(
        context: Context, addListener: () -> Unit, diag: AlertDialog?
    ) {
        if (diag != null) DialogUtil.closePermissionTipDialog(diag)
        readCameraAskAll(context, addListener)
    }

    /**
     * This combined request is the only camera step whose result matters. It covers camera,
     * microphone and the version's storage list: 4 entries below API 33 and 5 from API 33 on.
     */
    fun readCameraAskAll(
        context: Context, addListener: () -> Unit
    ) {
        var list = ArrayList<String>()
        list.add(android.Manifest.permission.CAMERA)
        list.add(Permission.RECORD_AUDIO)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
            list.add(Manifest.permission.READ_MEDIA_VIDEO)
            list.add(Manifest.permission.READ_MEDIA_AUDIO)
        }
        // Permissions already granted in the earlier links are in this list again, so this
        // callback reports on the full set.
        XXPermissions.with(context).permission(list).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // As in readorWriteAsk, a partial grant does nothing: no addListener and no
                    // toast.
                    if (all) {
                        addListener()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        // READ_MEDIA_AUDIO and RECORD_AUDIO are separate entries. The first gets
                        // the read/write toast and the second the microphone toast, so one denied
                        // entry can yield several toasts in sequence.
                        permissions.forEach {
                            when (it) {
                                Permission.READ_MEDIA_IMAGES -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.CAMERA -> {
                                    Toast.makeText(
                                        context, "相机被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_MEDIA_AUDIO -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_MEDIA_VIDEO -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.WRITE_EXTERNAL_STORAGE -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.RECORD_AUDIO -> {
                                    Toast.makeText(
                                        context, "麦克风被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Permission.READ_EXTERNAL_STORAGE -> {
                                    Toast.makeText(
                                        context, "读写被永久拒绝，请手动授予权限", Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    } else {
                        // Denied but still askable: one generic toast whatever the count of denied
                        // entries.
                        Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

        /**
         * Does nothing below API 29 (Q). From 29 on, it opens the location settings screen only
         * when both the GPS and network providers are off. Either one on returns silently, and no
         * permission is requested.
         */
        fun openLocationService(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                var isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                val isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (!isGpsProvider && !isNetworkProvider) {
                    Toast.makeText(context, "请开启定位服务！", Toast.LENGTH_SHORT).show()
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity
                    // context such as the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }

        }
}
