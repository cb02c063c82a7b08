/*
 * Displays book pages as a pair of front and back bitmaps supplied by a PageLoader, and leaves
 * touch handling, cover mode and pre-change preparation to subclasses. Opening a chapter, turning
 * a page or changing font size, line spacing, colours or background each asks the engine to do the
 * work. The engine's callback then takes its fresh bitmaps and calls postInvalidate. The shared
 * pendingRefresh flag stays false until the first chapter open completes, and it is cleared while
 * a re-layout runs, so settings changes only repaginate when no load is in flight. Speech paths
 * swap in the engine's speaking bitmaps, and an optional timer counting system minute ticks stops
 * speech when it runs out.
 */
package com.zalratec.hailiangxs.page.read.view.readview;

import app.page.callback.PageCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import androidx.core.content.ContextCompat;
import android.widget.Scroller;

import com.blankj.utilcode.util.LogUtils;
import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.bean.ReadEvent;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.ReadConfig;
import com.zalratec.hailiangxs.config.ReadThemes;
import com.zalratec.hailiangxs.page.read.callback.ReadCallback;
import com.zalratec.hailiangxs.page.read.pageloader.PageLoader;
import com.zalratec.hailiangxs.utils.DebugLog;
import com.zalratec.hailiangxs.utils.ScreenUtils;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;

public abstract class BaseReadView extends View implements PageCallback {

    protected ReadCallback pageListener;

    /**
     * Built in the constructor and used by every page, speech and settings operation; both
     * onDetachedFromWindow and release call release on it.
     */
    public PageLoader engine = null;
    /**
     * False at first and during any asynchronous open or re-layout, true once the engine's
     * callback has delivered pages. The setters below test it so that a second re-layout never
     * starts while one is still running.
     */
    public boolean pendingRefresh = false;
    public boolean nightMode = false;
    public boolean pendingUpdate = false;
    /**
     * Read only in onPageReady, together with the double-tap check.
     */
    public boolean payCharges;

    /**
     * Screen size is read once, when the instance is created.
     */
    protected int screenWidth = ScreenUtils.getScreenWidth();

    protected int screenHeight = ScreenUtils.getScreenHeight();

    /**
     * The front and back bitmaps are always replaced together after an engine callback, except in
     * onPageReady, which replaces only the back one.
     */
    protected Bitmap frontBitmap;
    protected Bitmap backBitmap;


    /**
     * isCoverMode is an abstract call made from this constructor, so a subclass override runs
     * before that subclass's own field initialisers. The bitmaps are read right away and read
     * again whenever the data-load listener fires.
     */
    public BaseReadView(Context context, BookBean bookBean, ReadCallback
            listener) {
        super(context);
        this.pageListener = listener;
        engine = new PageLoader(bookBean, listener);
        engine.setCoverMode(isCoverMode());
        engine.setDataLoadListener(new DataLoadListener() {
            @Override
            public void onDataLoaded() {
                // postInvalidate, unlike invalidate, may be called from any thread, so the redraw
                // works whichever thread delivers the callback.
                frontBitmap = engine.getFrontBitmap();
                backBitmap = engine.getBackBitmap();
                postInvalidate();
            }
        });
        frontBitmap = engine.getFrontBitmap();
        backBitmap = engine.getBackBitmap();
        scroller = new Scroller(getContext());
    }

    private static final int CLICK_INTERVAL_MS = 2000;
    /**
     * Static, so one timestamp is shared by every instance, and onPageReady updates it as well as
     * taps do.
     */
    private static long lastTapTime = 0;

    /**
     * Every call records its own time, so each call is measured against the previous call whatever
     * that call returned. For example, calls at 10000 and 11500 ms give true (1500 < 2000), and a
     * call at 14000 ms then gives false (2500).
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // 两次调用间隔小于2000ms时返回true
        boolean isDoubleClick = (currentTime - lastTapTime) < CLICK_INTERVAL_MS ? true : false;
        lastTapTime = currentTime;
        return isDoubleClick;
    }

    protected abstract void prepareForChange();

    /**
     * Only targetPos[0] reaches the engine. An empty array throws inside the try and is only
     * logged. Clearing pendingRefresh before the open makes the settings setters skip repagination
     * until the callback sets it true.
     */
    public synchronized BaseReadView jumpToChapter(int targetChapter, int[] targetPos) {
        try {
            refreshNightMode();
            pageListener.showLoading();
            pendingRefresh = false;
            prepareForChange();
            engine.openChapter(targetChapter, targetPos[0], new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isChapterNew) {
                    pageListener.hideLoading();
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                    pendingRefresh = true;
                    return null;
                }
            }, false, false);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return this;
    }

    public boolean isSwitchable() {
        return engine.isSwitchable();
    }

    /**
     * A result of 0 counts as success and swaps in the new bitmaps. Any other code is passed
     * unchanged to onTurnPageFailed, and the current bitmaps are left as they were.
     */
    public void nextPage() {
        engine.turnPage(true, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer imost) {
                if (imost == 0) {
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                } else {
                    pageListener.onTurnPageFailed(imost);
                }
                return null;
            }
        });
    }

    protected abstract boolean isCoverMode();

    /**
     * prepareForChange runs on every call, even when there is nothing pending to reload.
     */
    public synchronized void reloadIfPending() {
        prepareForChange();
        if (pendingRefresh) {
            pendingRefresh = false;
            engine.reloadPages(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    pendingRefresh = true;
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                    return null;
                }
            });
        }
    }

    public void pauseReading() {
        engine.pauseSpeaking();
        EventBus.getDefault().post(new ReadEvent(4, 0));
    }

    public void prevPage() {
        engine.turnPage(false, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer imost) {
                if (imost == 0) {
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                } else {
                    pageListener.onTurnPageFailed(imost);
                }
                return null;
            }
        });
    }

    public String getHeadLine() {
        String content = engine.getHeadLine();
        // Callers never receive null; a missing headline becomes an empty string.
        return content == null ? "" : content;
    }

    public int getLeftSpeakingTime() {
        // -1 means no timer is set; otherwise the value is the number of minute ticks left.
        if (speakTimer == null)
            return -1;
        return speakTimer.remainingTicks;
    }

    public int[] getReadPos() {
        return engine.getReadPos();
    }

    public void restartReading() {
        engine.resetSpeech();
        startReading();
    }

    public void stopReading() {
        engine.resumeSpeaking();
        EventBus.getDefault().post(new ReadEvent(3, 0));
    }

    /**
     * The event is posted as soon as speech is requested, before the callback shows the speaking
     * bitmaps.
     */
    public synchronized void startReading() {
        engine.startSpeaking(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                frontBitmap = engine.getSpeakingFrontBitmap();
                backBitmap = engine.getSpeakingBackBitmap();
                postInvalidate();
                return null;
            }
        });
        EventBus.getDefault().post(new ReadEvent(3, 0));
    }

    public abstract void onPagesUpdated();

    /**
     * Called when the timer runs out. It resets speech, shows the speaking bitmaps and then drops
     * the timer, which is a no-op if the timer is already gone.
     */
    public void refreshBitmaps() {
        engine.resetSpeech();
        frontBitmap = engine.getSpeakingFrontBitmap();
        backBitmap = engine.getSpeakingBackBitmap();
        postInvalidate();
        unregisterSpeakTimer();
    }

    public void stopSpeaking() {
        engine.stopSpeaking();
        unregisterSpeakTimer();
    }


    Scroller scroller;

    void unregisterSpeakTimer() {
        // The null check makes repeated calls harmless. An exception from unregisterReceiver is
        // swallowed, and the field is cleared in either case.
        if (speakTimer != null) {
            try {
                getContext().unregisterReceiver(speakTimer);
            } catch (Exception ignore) {
            }
            speakTimer = null;
        }
    }

    public void refreshNightMode() {
        nightMode = ReadConfig.getInstance().isNightMode();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (engine != null) {
            engine.release();
        }
    }

    protected abstract boolean handleTouch(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked ignores the pointer index, so the listener hears only the first finger
        // going down; every event then goes to the subclass.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pageListener.onTouchStart();
        }
        return handleTouch(event);
    }

    public void setBattery(int level) {
        engine.setBattery(level);
    }

    public synchronized void setFontSize(int size) {
        prepareForChange();
        // The size is stored even when no repagination starts, so a later reloadIfPending or
        // settings change lays pages out with it.
        ReadConfig.getInstance().setFontSize(size);
        if (pendingRefresh) {
            pendingRefresh = false;
            engine.repaginate(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    pendingRefresh = true;
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                    return null;
                }
            });
        }
    }

    public synchronized void setLineSpace(float space) {
        // The ratio is saved before prepareForChange, the reverse of the order in setFontSize.
        AppCache.setLineSpaceRatio(space);
        prepareForChange();
        if (pendingRefresh) {
            pendingRefresh = false;
            engine.repaginate(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    pendingRefresh = true;
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                    return null;
                }
            });
        }
    }

    public void setPayCharges(boolean payCharges) {
        this.payCharges = payCharges;
    }

    public void setPosition(int[] posArray) {
        // Expects at least three elements, chapter first. For example, {5, 120, 0} opens chapter 5
        // and passes 120 as the position.
        jumpToChapter(posArray[0], new int[]{posArray[1], posArray[2]});
    }

    private SpeakTimerReceiver speakTimer;

    public void setSpeakTimer(int minutes) {
        // Any earlier timer is removed first, so a value of zero or less only cancels.
        unregisterSpeakTimer();
        if (minutes > 0) {
            IntentFilter timeSet = new IntentFilter();
            // The system broadcasts ACTION_TIME_TICK at each clock minute, and it can only be
            // received by a receiver registered in code like this one, not one declared in the
            // manifest.
            timeSet.addAction(Intent.ACTION_TIME_TICK);
            speakTimer = new SpeakTimerReceiver(minutes);
            getContext().registerReceiver(speakTimer, timeSet);
        }
    }

    class SpeakTimerReceiver extends BroadcastReceiver {

        public int remainingTicks; // 1 tick = 1 min

        SpeakTimerReceiver(int time) {
            remainingTicks = time;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // The decrement comes before the test. With 3 minutes the count goes 2, 1, 0, and
                // the third tick ends speech. The first tick lands on the next clock minute, so
                // the total can be slightly under the full time.
                if (--remainingTicks <= 0) {
                    unregisterSpeakTimer();
                    refreshBitmaps();
                }
            }
        }
    }


    public synchronized void setTextColor(int textColor, int bgColor) {
        prepareForChange();
        // The colours reach the engine at once, but the pages are repainted only when no other
        // load is running.
        engine.setTextColor(textColor, bgColor);
        if (pendingRefresh) {
            pendingRefresh = false;
            engine.repaginate(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    pendingRefresh = true;
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                    return null;
                }
            });
        }
    }

    public synchronized BaseReadView setBackgroundImage(int theme) {
        System.currentTimeMillis();
        prepareForChange();
        Bitmap background = ReadThemes.createThemeBitmap(theme, true);
        // A null theme bitmap leaves both the background and the pages unchanged. The method
        // returns this so calls can be chained.
        if (background != null) {
            engine.setBackground(background);
            if (pendingRefresh) {
                pendingRefresh = false;
                engine.repaginate(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        pendingRefresh = true;
                        frontBitmap = engine.getFrontBitmap();
                        backBitmap = engine.getBackBitmap();
                        postInvalidate();
                        return null;
                    }
                });
            }
        }
        return this;
    }

    @Override
    public void onPageReady(final PageLoader.PageX pageX) {
        DebugLog.error("mCurChapterId callBackpostInvalidatemCurChapterId" + "往下翻页" + payCharges);
        // isDoubleClick runs first and always updates the shared timestamp, even when payCharges
        // is false. The branch is taken only when two calls, from taps or from page-ready
        // callbacks, come within 2 s while payCharges is set.
        if (isDoubleClick() && payCharges) {
            // 利用rxjava定时刷新
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {
                            DebugLog.error("onCompleted" + "翻页");
                            backBitmap = pageX.getBitmap();
                            postInvalidate();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                        }
                    });
        }
    }


    /**
     * Fired by the engine after its data loads, so the constructor can pick up the bitmaps.
     */
    public interface DataLoadListener {
        void onDataLoaded();
    }

    public PageLoader getPageLoader() {
        return engine;
    }

    /**
     * Text colours for day or night, then the theme's background (which draws the pages again).
     */
    public void applyTheme(int theme) {
        // Night mode is read from the config both here and in the next test. The colours are only
        // stored in the engine here; the repagination inside setBackgroundImage makes them
        // visible, and it is skipped when the theme yields no bitmap.
        refreshNightMode();
        if (ReadConfig.getInstance().isNightMode()) {
            engine.setTextColor(0xFF7A7A7A, 0xFF5A5A5A);
        } else {
            engine.setTextColor(ContextCompat.getColor(getContext(), R.color.chapter_content_day),
                    ContextCompat.getColor(getContext(), R.color.chapter_title_day));
        }
        setBackgroundImage(theme);
    }

    public boolean isSpeaking() {
        return engine.isSpeaking();
    }

    public void prePage() {
        prevPage();
    }

    public void openChapter(int chapter, int[] position) {
        jumpToChapter(chapter, position);
    }

    public void release() {
        // The timer is removed before the engine is released.
        unregisterSpeakTimer();
        engine.release();
    }

    /**
     * Back on the page: a font, size or line space changed meanwhile paginates again.
     */
    public void resume() {
        reloadIfPending();
    }

    public boolean isLoadingVideo() {
        return engine.isLoadVideo();
    }

    public void setLoadingVideo(boolean loadingVideo) {
        engine.setLoadVideo(loadingVideo);
    }

    public boolean isShowVip() {
        return engine.isShowVip();
    }

    public void setShowVip(boolean showVip) {
        engine.setShowVip(showVip);
    }

    public void startSpeak() {
        startReading();
    }

    public void pauseSpeak() {
        pauseReading();
    }

    public void resumeSpeak() {
        engine.resumeSpeaking();
    }

    /**
     * Ends listening and shows the plain page again.
     */
    public void stopSpeak() {
        stopSpeaking();
        frontBitmap = engine.getFrontBitmap();
        backBitmap = engine.getBackBitmap();
        postInvalidate();
    }

    /**
     * Skips the rest of the page being spoken and goes on speaking from the next one.
     */
    public void speakNextPage() {
        // The current speech is reset before the turn. On success startReading speaks the new
        // page. On failure the plain bitmaps come back and the code is passed to the listener.
        engine.resetSpeech();
        engine.turnPage(true, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                if (code == 0) {
                    startReading();
                } else {
                    frontBitmap = engine.getFrontBitmap();
                    backBitmap = engine.getBackBitmap();
                    postInvalidate();
                    pageListener.onTurnPageFailed(code);
                }
                return null;
            }
        });
    }

}
