/*
 * Full-screen dialog that shows a download's progress bar and percent label and passes download
 * events on to an optional inner IDownloadListener. The download code reports to this dialog as
 * its listener. Progress is posted to the main looper for the views and forwarded at once to the
 * inner listener on the caller's thread. The completed and failed flags decide what a cancel (back
 * press or cancelDownload) reports: an error if the download failed, a cancel if it had not
 * finished, or nothing after completion. The inner listener is then dropped. setCall hands over
 * the OkHttp Call that cancelDownload cancels.
 */
package com.pelnefen.game.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnefen.game.base.listener.IDownloadListener;
import com.pelnefen.game.base.listener.JumpError;
import com.pelnefen.game.base.util.MResource;

import okhttp3.Call;

public class DownloadDialog extends Dialog implements IDownloadListener {
    Context context;
    private TextView percentLabel;
    private ProgressBar progressBar;
    private Call call;
    /**
     * Set by onCancel and cleared only by resetDownload.
     */
    private boolean cancelled;
    private IDownloadListener listener;

    private Handler mainHandler;

    boolean completed = false;

    boolean failed = false;

    public DownloadDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.context = context;
        // Bound to the main looper so onProgressUpdate may be called from a background thread and
        // still touch the views safely.
        mainHandler = new Handler(Looper.getMainLooper());
        int dialogLayoutId = MResource.getIdByName(context, "R.layout.mgc_download_progress_view");
        View layoutView = LayoutInflater.from(context).inflate(dialogLayoutId, null);
        progressBar = layoutView.findViewById(MResource.getIdByName(context, "R.id.progress"));
        percentLabel = layoutView.findViewById(MResource.getIdByName(context, "R.id.percent"));
        // The views are not laid out yet here, so getLeft and getWidth are 0 and the label's left
        // margin comes out as 5.
        updateProgress(0);
        setContentView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updatePercentPosition() {
        // The cast requires the percent label's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) percentLabel.getLayoutParams();
        // Moves the label to the bar's filled edge plus 5. For example, with left 20, width 400
        // and progress 50: 20 + 50*400/100 + 5 = 225. The multiplication comes before the integer
        // division so small widths are not rounded down to 0.
        layoutParams.leftMargin = progressBar.getLeft() + (progressBar.getProgress() * progressBar.getWidth()) / 100 + 5;
        percentLabel.setLayoutParams(layoutParams);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void resetDownload() {
        this.cancelled = false;
        updateProgress(0);
    }

    @Override
    public void onBackPressed() {
        // super dismisses or cancels the dialog first, then the download is stopped.
        super.onBackPressed();
        cancelDownload();
    }

    @Override
    public void onCancel() {
        cancelled = true;
        if (listener != null) {
            if (failed) {
                listener.onError(JumpError.COMMON, "");
            } else if (!completed) {
                listener.onCancel();
            }

            // Clearing the listener means a second onCancel, or a late onComplete or onError,
            // reaches no one, so the caller is told at most once.
            listener = null;
        }
    }

    @Override
    public void onComplete(String path) {
        if (listener != null) {
            listener.onComplete(path);
        }
        // Set after forwarding, so a later cancel sends no cancel event.
        completed = true;
    }

    @Override
    public void onError(JumpError code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
        this.failed = true;

    }

    @Override
    public void onProgressUpdate(int percent, long total) {
        // Only the view update goes through the main thread; the forward below runs on the
        // caller's thread, so it can arrive before the bar changes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(percent);

            }
        });
        if (listener != null) {
            listener.onProgressUpdate(percent, total);
        }
    }

    public void cancelDownload() {
        // Runs before call.cancel so the listener is already cleared when the cancelled call
        // reports back.
        onCancel();
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The label is capped at 99: progress 100 still shows "99%" while the bar fills
        // completely.
        percentLabel.setText(String.format("%d%%", Math.min(99, progress)));
        updatePercentPosition();
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }
}
