// Stand-in for the game SDK's IDownloadListener (com.pelnefen.game.base.listener): progress and end of a
// game package download.
package com.pelnefen.game.base.listener;

public interface IDownloadListener {
    void onProgressUpdate(int percent, long total);

    void onComplete(String path);

    void onError(JumpError code, String msg);

    void onCancel();
}
