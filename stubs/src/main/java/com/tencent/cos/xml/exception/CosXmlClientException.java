// Stand-in for Tencent COS's CosXmlClientException (not served here): a failure on the client
// side, e.g. a missing source file or an I/O error.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
