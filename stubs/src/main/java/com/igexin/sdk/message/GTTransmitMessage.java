// Stand-in for GeTui's GTTransmitMessage (not served here): a pass-through (transmission) push
// message carrying the app's own payload bytes.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
