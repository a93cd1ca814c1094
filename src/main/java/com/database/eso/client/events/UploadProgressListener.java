/*
 * Callback receiving upload progress as transferred bytes, total bytes and percentage.
 */
package com.database.eso.client.events;

public interface UploadProgressListener {

    void uploadProgress(long bytesTransferred, long totalBytes, int percent);
}
