// Stand-in for Tencent COS's CosXmlSimpleService (not served here): the object store for one
// region. Objects are kept on the device under <filesDir>/cos/<bucket>/<cosPath>, and each one is
// addressed by the URL COS would give it: http(s)://<bucket>.cos.<region>.myqcloud.com/<cosPath>.
package com.tencent.cos.xml;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CosXmlSimpleService {

    private final Context context;
    private final String region;
    private final boolean isHttps;

    public CosXmlSimpleService(Context context, String region, boolean isHttps) {
        this.context = context.getApplicationContext();
        this.region = region;
        this.isHttps = isHttps;
    }

    /**
     * Where the object bucket/cosPath is stored; IOException if cosPath would leave the bucket
     * (e.g. "../x").
     */
    public File objectFile(String bucket, String cosPath) throws IOException {
        File bucketDir = new File(new File(context.getFilesDir(), "cos"), bucket).getCanonicalFile();
        File target = new File(bucketDir, cosPath).getCanonicalFile();
        if (!target.getPath().startsWith(bucketDir.getPath() + File.separator)) {
            throw new IOException("cosPath outside the bucket: " + cosPath);
        }
        return target;
    }

    /** The object's URL; each path segment is percent-encoded, e.g. "a b/c.jpg" → "a%20b/c.jpg". */
    public String accessUrl(String bucket, String cosPath) {
        StringBuilder path = new StringBuilder();
        for (String segment : cosPath.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            try {
                path.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return (isHttps ? "https://" : "http://") + bucket + ".cos." + region + ".myqcloud.com" + path;
    }
}
