/*
 * Shows a bottom-anchored popup that describes a file at a URL, and dims the host activity while
 * the popup is open. The constructor starts a background thread that opens an HTTP connection to
 * read the content length and takes a name from the URL's last path segment. Both values go to a
 * Handler bound to the constructing thread, which fills the size and name views. toggle shows the
 * popup and lowers the window alpha, and dismiss always puts it back to 1.0. Clicking the button
 * calls the registered CancelListener, so setCancelListener must run before the popup can be
 * tapped.
 */
package com.zalratec.hailiangxs.page.website;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPopupWindow extends PopupWindow {
    public TextView fileLengthView;
    public TextView fileNameView;
    private final TextView downloadButton;
    private Handler handler;
    private CancelListener cancelListener;
    private Activity activity;
    private String url;
    /**
     * The button's click handler reads this listener without a null check, so it must be set
     * before the popup is shown.
     */
    public void setCancelListener(CancelListener cancelListener){
        this.cancelListener=cancelListener;
    }

    public DownloadPopupWindow(Activity activity, String url) {
        super();
        this.activity=activity;
        this.url=url;
        // Created before fetchFileInfo starts, because the worker thread reads this field to send
        // its result.
        this.handler = new DownloadHandler();
        // The fetch starts before the views are inflated. Its result is handled on the thread that
        // built the handler, so when that thread is also running this constructor, the views below
        // are assigned before handleMessage can use them.
        fetchFileInfo(url);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_download_popupwindow, null);
        fileLengthView = view.findViewById(R.id.tv_file_length);
        downloadButton = view.findViewById(R.id.tv_lijixiazai);
        fileNameView = view.findViewById(R.id.tv_filename);
        setContentView(view);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelListener.onCancel();
                dismiss();
            }
        });

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.popwin_anim_style);

        // 获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取PopupWindow的高度
        final int height = this.getHeight();
        final int screenHeight = dm.heightPixels;
        setFocusable(true);

        // Consumes every touch on the content view. On finger-up, a y coordinate (relative to that
        // view) below the threshold dismisses the popup.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < (screenHeight - height)) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Restores full window opacity on every dismissal, whether it comes from toggle, the button or
     * a touch, undoing the 0.9 alpha set in toggle.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }
    /**
     * 开启新线程访问url，获取url文件信息如长度
     *
     * @param url
     */
    private void fetchFileInfo(final String url) {
        // Network access runs on its own thread; only the Handler touches the views.
        new Thread() {
            public void run() {

                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Asks for an uncompressed body so the reported Content-Length is the file's
                    // byte count; getContentLength returns -1 when the header is absent.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();

                    int fileLength = conn.getContentLength();
                    String fileName = url.substring(url.lastIndexOf("/") + 1);

                    Message msg = Message.obtain();
                    // 0 is the only message code the handler acts on.
                    msg.what = 0;
                    msg.obj = fileName;
                    msg.arg1 = fileLength;
                    handler.sendMessage(msg);
                } catch (MalformedURLException e1) {
                    // Connection errors are only printed and no message is sent, so the views keep
                    // their layout text.
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    public interface CancelListener {
        void onCancel();
    }

    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any exception while updating the views is swallowed.
            try {
                if (0 == msg.what) {

                    int size = msg.arg1;
                    String sizeStr = "未知大小";

                    // -1 means the server gave no length, so the unknown-size text stays.
                    if (size != -1) {
                        sizeStr =  "大小:" + formatSize(size);
                    }
                    fileLengthView.setText(sizeStr);
                    String fileName = (String) msg.obj;
                    if (!TextUtils.isEmpty(fileName)) {
                        fileNameView.setText("文件名:" + fileName);
                    }
                }

            } catch (Exception e) {
            }
        }

    }
    /**
     * Shows the popup at the bottom centre of the root view's window and dims the activity to
     * alpha 0.9, or dismisses it if it is already showing.
     */
    public void toggle(View rootview){
        if(!isShowing()){
            showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //设置背景颜色变暗
            WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
            lp.alpha = 0.9f;
            this.activity.getWindow().setAttributes(lp);
        }else {
            this.dismiss();
        }
    }

    /**
     * Divides by 1024*1024 to two decimals with rounding mode 0 (ROUND_UP); only a result strictly
     * above 1 is shown in MB, otherwise the size is divided by 1024 for KB. E.g. 1048577 rounds up
     * to 1.01MB, exactly 1048576 gives 1.0 and falls through to 1024.0KB, and 500 gives 0.49KB
     * because 0.488 rounds up.
     */
    public static String formatSize(final long size){
        BigDecimal b1 = new BigDecimal(size);
        BigDecimal b2 = new BigDecimal(1024*1024);
        float temp = b1.divide(b2, 2, 0).floatValue();
        if(temp>1){
            return temp+"MB";
        }else{
            b1 = new BigDecimal(size);
            b2 = new BigDecimal(1024);
            temp = b1.divide(b2, 2, 0).floatValue();
            return temp+"KB";
        }
    }


}
