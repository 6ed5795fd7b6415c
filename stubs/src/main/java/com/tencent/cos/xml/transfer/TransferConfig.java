// Stand-in for Tencent COS's TransferConfig (not served here): transfer settings. The app only
// uses the defaults; the local store has no multipart uploads, so there is nothing to set.
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
