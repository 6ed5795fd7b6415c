// Stand-in for GeTui's GTCmdMessage (not served here): the result of an SDK command. The app reads
// nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
