// Stand-in for Tencent COS's CosXmlServiceException (not served here): an error answered by the
// COS service. The local store never answers one; the type is in the listener's signature.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
