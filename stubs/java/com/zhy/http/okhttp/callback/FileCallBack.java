// Replacement for okhttputils' FileCallBack: saves the body to destDir/destFileName, reporting progress.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destDir;
    private final String destFileName;

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        byte[] buf = new byte[8192];
        long sum = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                sum += n;
                // When the length is unknown (-1 or 0), progress is reported as 0 here, where the
                // library divides anyway.
                final float progress = total > 0 ? sum * 1f / total : 0;
                OkHttpUtils.onMain(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
