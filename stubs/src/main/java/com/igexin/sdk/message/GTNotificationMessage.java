// Stand-in for GeTui's GTNotificationMessage (not served here): a notification push that arrived
// or was clicked. The app reads nothing from it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
