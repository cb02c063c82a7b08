/*
 * Queues book downloads and processes them one at a time: each archive is streamed to a temporary
 * file, unpacked into the book's directory, and the temporary file is deleted. Requests arrive
 * either as start intents built by start(), which also records a cache entry and adds the book to
 * the shelf, or as DownloadQueue events posted on EventBus. The static downloadQueue holds pending
 * items with the active one at its head, and the downloading flag keeps a second download from
 * starting. Each finished download removes its item and posts an empty DownloadQueue event, which
 * starts the next head. Progress and status text reach listeners as DownloadMessage events.
 */
package com.zalratec.hailiangxs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.support.BookCacheRecord;
import com.zalratec.hailiangxs.bean.support.DownloadMessage;
import com.zalratec.hailiangxs.bean.support.DownloadQueue;
import com.zalratec.hailiangxs.config.BookCacheManager;
import com.zalratec.hailiangxs.config.ShujiaManager;
import com.zalratec.hailiangxs.net.LoggingSubscriber;
import com.zalratec.hailiangxs.utils.ToastUtils;
import com.zalratec.hailiangxs.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 下载小说并解压到对应的小说目录
 */
public class DownloadBookService extends Service {

    private final static String TAG = "DownloadBookService";

    /**
     * Intent extra keys shared by start() and onStartCommand.
     */
    private final static String EXTRA_BOOK_ID = "BOOK_ID";
    private final static String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";

    /**
     * Static, so isInQueue can be called without a service instance; while downloading is true,
     * index 0 is the item being fetched.
     */
    public static List<DownloadQueue> downloadQueue = new ArrayList<>();
    /**
     * Set just before startDownload and cleared only in onResult.
     */
    public boolean downloading = false;

    /**
     * Routes an item through EventBus rather than a direct call; it reaches the service only while
     * it is registered, between onCreate and onDestroy.
     */
    public static void post2(DownloadQueue oldQueueItem) {

        EventBus.getDefault().post(oldQueueItem);
    }
    /**
     * Receives EventBus posts on the main thread and is also called directly from onStartCommand.
     * Items that are null or have a non-positive bookId are not added but still reach the start
     * check, which is how an empty item from post2 starts the next queued book. A duplicate bookId
     * only shows a toast and returns before that check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void addToDownloadQueue(DownloadQueue queueItem){
        boolean exist=false;
         if(queueItem!=null && queueItem.bookId>0){
            for(int i=0;i<downloadQueue.size();i++){
                if(downloadQueue.get(i).bookId== queueItem.bookId){
                    exist=true;
                    break;
                }
            }
            if (exist) {
                ToastUtils.showLong("当前缓存任务已存在,等待下载中");
                return;
            } else {
                postMessage(new DownloadMessage(queueItem.bookId, "等待下载", false));
                downloadQueue.add(queueItem);
                ToastUtils.showLong("成功加入缓存队列");
            }
        }

        // Starts the queue head only when nothing is running; newly added items wait behind it.
        if (downloadQueue.size() > 0 && !downloading) {

            downloading = true;
            startDownload(downloadQueue.get(0));
        }
    }

    public synchronized void startDownload(final DownloadQueue queueItem){
        if(queueItem==null){
            return;
        }
        postMessage(new DownloadMessage(queueItem.bookId, "开始下载", false));
        // downloadBook runs on an io scheduler, and its result is handled on the main thread.
        Observable.just(queueItem).observeOn(Schedulers.io())
                .map(new Func1<DownloadQueue, Boolean>() {
                    @Override
                    public Boolean call(DownloadQueue item) {
                        return downloadBook(item);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoggingSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean succeed) {
                // A false result comes from downloadBook's catch block, which has already posted a
                // cancel message.
                if (succeed) {
                    ToastUtils.showLong("缓存完成");
                    postMessage(new DownloadMessage(queueItem.bookId, "缓存完成", true));
                } else {
                    ToastUtils.showLong("下载失败,请重试");
                    postMessage(new DownloadMessage(queueItem.bookId, "下载失败,请重试", true));
                }
            }
            @Override
            public void onFailure(String message){
                ToastUtils.showLong("下载失败,请重试");
                postMessage(new DownloadMessage(queueItem.bookId, "下载失败,请重试", true));
            }
            @Override
            public void onResult(boolean success,Boolean succeed, Throwable e) {
                queueItem.isFinish = true;
                downloadQueue.remove(queueItem);
                downloading = false;
                post2(new DownloadQueue());
            }
        });
    }

    /**
     * Returns true only after the archive has been fully copied and extracted; any exception
     * inside the try logs the error, marks the item cancelled and returns false.
     */
    boolean downloadBook(DownloadQueue queueItem) {
        if (queueItem == null) return false;

        BookApiClient client = BookApiClient.getReleaseInstance();

        // Runs before the try block, so a failure here or in createBookTempDirectory is not caught
        // by this method and ends the Rx chain with an error instead.
        ResponseBody responseBody = client.downloadFile(queueItem.url);
        File tempFile = FileUtils.createBookTempDirectory(queueItem.bookId);

        // contentLength is -1 when the size is unknown.
        long total = responseBody.contentLength(), count = 0;

        byte[] buffer = new byte[4096];
        try (InputStream is = responseBody.byteStream();
             OutputStream os = new FileOutputStream(tempFile)) {
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                count += bytesRead;
                // The percentage of the reported total, e.g. 4096 of 8192 bytes gives 50. Values
                // above 100, which appear if more bytes arrive than announced, are not posted.
                int progress = (int) (100 * count / total);
                if (progress <= 100)
                    postMessage(new DownloadMessage(queueItem.bookId, "下载进度：" + progress + "%", false));
            }
            os.flush();
            postMessage(new DownloadMessage(queueItem.bookId, "开始解压...", false));
            // 解压文件
            FileUtils.extractTarGzQuiet(tempFile.getAbsolutePath(), FileUtils.getBookDirectory(queueItem.bookId).getAbsolutePath());
            // 删除临时文件
            tempFile.delete();
            postMessage(new DownloadMessage(queueItem.bookId, "解压完成", false));
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            // Marks the item cancelled and posts a finished status; startDownload then posts its
            // own failure message when false comes back.
            cancelDownload(queueItem);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registration lets addToDownloadQueue receive DownloadQueue events, including the ones
        // post2 sends after each download.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null when the system restarts the service. A missing book id becomes
        // 0, which addToDownloadQueue does not queue.
        if (intent != null) {
            int bookId = intent.getIntExtra(EXTRA_BOOK_ID, 0);
            String downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);

            DownloadQueue queueItem = new DownloadQueue(bookId, downloadUrl);

            addToDownloadQueue(queueItem);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A null book returns early. An exception from startService is swallowed, and the cache record
     * with size "0B" and the shelf entry are still written.
     */
    public static void start(final Context context, final Books.Book book, final String downloadUrl) {
        try {
            if (book == null) return;

            Intent intent = new Intent(context, DownloadBookService.class);
            intent.putExtra(EXTRA_BOOK_ID, book.book_id);
            intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
            context.startService(intent);

        } catch (Exception e) { }

        BookCacheManager bcm = BookCacheManager.INSTANCE;
        bcm.saveRecord(new BookCacheRecord(book.book_id, 0,
                book.book_name, book.author_name,
                book.book_cover, book.book_brief, book.category_name,
                book.book_is_action, "0B"));

        ShujiaManager shujiaManager = ShujiaManager.INSTANCE;
        shujiaManager.add(book);
    }
    /**
     * A linear scan of the static queue by bookId, covering both the active item and the waiting
     * ones.
     */
    public static boolean isInQueue(Integer bookId){
        boolean exist=false;
        for(int i=0;i<downloadQueue.size();i++){
            if(downloadQueue.get(i).bookId== bookId){
                exist=true;
                break;
            }
        }
        return  exist;
    }
    private void postMessage(DownloadMessage message) {
        EventBus.getDefault().post(message);
    }

    /**
     * Sets isCancel and posts a finished status; the item is still removed later in onResult.
     */
    void cancelDownload(DownloadQueue queueItem) {
        if (queueItem == null) return;

        queueItem.isCancel = true;

        postMessage(new DownloadMessage(queueItem.bookId, "网络异常，取消下载", true));
    }
}
