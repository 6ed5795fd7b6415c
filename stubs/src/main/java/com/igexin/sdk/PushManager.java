// Stand-in for GeTui's PushManager (not served here): registers the device with a client id (made
// once, kept in SharedPreferences) and hands it, like the SDK, to the app's GTIntentService
// subclass declared in the manifest.
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";
    private static final String KEY_CID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String clientId;
    private IUserLoggerInterface logger;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Nothing is registered or sent before initialize. */
    public void preInit(Context context) {
        log("preInit");
    }

    /**
     * Registers asynchronously, as the SDK does: getClientid stays null until then. The client id
     * is then delivered to the app's GTIntentService (onReceiveServicePid, onReceiveClientId,
     * onReceiveOnlineState).
     */
    public void initialize(Context context) {
        final Context app = context.getApplicationContext();
        log("initialize");
        mainHandler.post(() -> register(app));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    private void register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString(KEY_CID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CID, cid).apply();
        }
        clientId = cid;
        log("registered, clientid = " + cid);
        ComponentName service = findIntentService(context);
        if (service == null) {
            log("no GTIntentService declared in the manifest");
            return;
        }
        Intent intent = new Intent().setComponent(service)
                .putExtra(GTIntentService.EXTRA_SERVICE_PID, Process.myPid())
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, cid)
                .putExtra(GTIntentService.EXTRA_ONLINE, true);
        context.startService(intent);
    }

    /** The first service of this package whose class extends GTIntentService. */
    private ComponentName findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> clazz = Class.forName(service.name, false, context.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(clazz)) {
                        return new ComponentName(service.packageName, service.name);
                    }
                } catch (ClassNotFoundException ignored) {
                    // A declared service without a class is not ours to start.
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            log(e.toString());
        }
        return null;
    }

    private void log(String line) {
        IUserLoggerInterface current = logger;
        if (current != null) {
            current.log(line);
        }
    }
}
