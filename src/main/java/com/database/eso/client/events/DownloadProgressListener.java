package com.database.eso.client.events;

/**
 * Interface for download progress updates.
 */
public interface DownloadProgressListener {

    /**
     * @param bytesDownloaded currently downloaded bytes
     * @param filesDownloaded currently downloaded files
     * @param totalFiles total files to download
     */
    void downloadProgress(long bytesDownloaded, int filesDownloaded, int totalFiles);
}
