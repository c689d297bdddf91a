/*
 * Receives each watched file once it is complete and ready to upload.
 */
package tv.velvatra.stream.camera2.video.upload;

import java.io.File;

interface IHlsFileObserver {

    void onVideoChunkReady(File videoChunk);

    void onManifestFileReady(File manifest, int manifestIndex);

    void onInitFileReady(File initFile);
}
