// Stand-in for Tencent COS's COSXMLUploadTask (not served here): one upload. Its result goes to
// the CosXmlResultListener on the transfer thread (not the main thread), also when the listener is
// set after the upload has already finished.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class COSXMLUploadTask {

    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private final Executor executor;

    private CosXmlResultListener listener;
    private boolean finished;
    private CosXmlResult result;
    private CosXmlClientException clientException;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath,
                     Executor executor) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
        this.executor = executor;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean deliverNow;
        synchronized (this) {
            this.listener = listener;
            deliverNow = finished;
        }
        if (deliverNow) {
            executor.execute(this::deliver);
        }
    }

    /**
     * The upload is only a local copy into the bucket folder, so onFail here never carries a
     * CosXmlServiceException. The SDK's task sends the file to COS and also offers progress and
     * state listeners and pause, resume and cancel, which this stub lacks.
     */
    void run() {
        CosXmlResult okResult = null;
        CosXmlClientException failure = null;
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile()) {
            failure = new CosXmlClientException("source file not found: " + srcPath);
        } else {
            try {
                File target = service.objectFile(request.getBucket(), request.getCosPath());
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                okResult = new CosXmlResult(service.accessUrl(request.getBucket(), request.getCosPath()));
            } catch (IOException e) {
                failure = new CosXmlClientException(e.getMessage(), e);
            }
        }
        synchronized (this) {
            result = okResult;
            clientException = failure;
            finished = true;
        }
        deliver();
    }

    private void deliver() {
        CosXmlResultListener current;
        synchronized (this) {
            current = listener;
        }
        if (current == null) {
            return;
        }
        if (clientException != null) {
            current.onFail(request, clientException, null);
        } else {
            current.onSuccess(request, result);
        }
    }
}
