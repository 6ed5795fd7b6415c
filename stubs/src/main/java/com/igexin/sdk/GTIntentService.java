// Stand-in for GeTui's GTIntentService (not served here): the app's push receiver service. Each
// start intent carries one event (see the EXTRA_* keys) and is handed to the matching callback on
// the main thread; the service stops itself once no start is pending.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    /** String: the client id the push service registered this device under. */
    public static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientid";
    /** byte[]: a pass-through message's payload. */
    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
    /** boolean: the connection to the push service went online or offline. */
    public static final String EXTRA_ONLINE = "com.igexin.sdk.online";
    /** int: the process id of the push service. */
    public static final String EXTRA_SERVICE_PID = "com.igexin.sdk.pid";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Context context = getApplicationContext();
            if (intent.hasExtra(EXTRA_SERVICE_PID)) {
                onReceiveServicePid(context, intent.getIntExtra(EXTRA_SERVICE_PID, 0));
            }
            if (intent.hasExtra(EXTRA_CLIENT_ID)) {
                onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
            }
            if (intent.hasExtra(EXTRA_ONLINE)) {
                onReceiveOnlineState(context, intent.getBooleanExtra(EXTRA_ONLINE, false));
            }
            if (intent.hasExtra(EXTRA_PAYLOAD)) {
                onReceiveMessageData(context, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
