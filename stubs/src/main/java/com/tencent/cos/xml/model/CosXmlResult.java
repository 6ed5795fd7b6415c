// Stand-in for Tencent COS's CosXmlResult (not served here): a finished request's answer.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    /** The URL under which the object can be read. */
    public String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
