/*
 * Callback interface that reports bytes done against the total for a path, and the end of a path's
 * download.
 */
package com.hq88.enterprise.downlond;

public interface DownloadProgressListener{

    public void onDownloadSize(String path, long size, long totalSize);
    public void onDownloadFinish(String path);
}
