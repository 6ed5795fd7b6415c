// Stand-in for Tencent COS's TransferManager (not served here): starts uploads into a
// CosXmlSimpleService. Each upload runs on a background thread.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransferManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cos-transfer");
        thread.setDaemon(true);
        return thread;
    });

    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /**
     * Copies the local file srcPath to bucket/cosPath. uploadId names a multipart upload to resume
     * in COS; the local store copies whole files, so it is not used.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath, EXECUTOR);
        EXECUTOR.execute(task::run);
        return task;
    }
}
