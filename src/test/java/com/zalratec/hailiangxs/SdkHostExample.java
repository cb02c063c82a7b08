/*
 * Acts as a mini-game host for the SDK under Robolectric: one GameHost activity runs the rewarded
 * video, the interstitial, three SDK dialogs and the withdraw icon, one after another. Each step
 * taps the SDK's views, lets the main looper run posted and delayed work, and prints what is on
 * screen, checking nothing. GameHost hands every module itself as the context together with one
 * fixed AppConfig, and it records the events the modules send.
 */
package com.zalratec.hailiangxs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnefen.game.base.dialog.DownloadDialog;
import com.pelnefen.game.base.dialog.RedPackDialog;
import com.pelnefen.game.base.dialog.TMRewardDialog;
import com.pelnefen.game.base.event.UserCoinUpdatedEvent;
import com.pelnefen.game.base.util.MResource;
import com.uniplay.adsdk.AdView;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ad.InterstitialAd;
import com.vallavan.lib.leto.api.ad.RewardedVideoAdModule;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game SDK's host example (README): the vendored SDK (com.vallavan.lib.leto, com.pelnefen.game) is a
 * library that a mini-game host calls, and nothing in the app calls its modules. This does the host's part
 * only, under Robolectric: it creates a game container (GameHost, the SDK's ILetoContainer), runs the
 * rewarded video and the interstitial through their modules, opens the SDK's dialogs and its withdraw icon,
 * and prints what each did. Not one of the tests: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHostExample {

    /** The host's game screen, which the SDK's modules run in; it keeps and prints the events they send the game. */
    public static class GameHost extends Activity implements ILetoContainer {
        /**
         * Filled by notifyServiceSubscribeHandler with "event params" strings; the host is the
         * only place they are kept.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The same config is returned by every getAppConfig call, so every module sees the same
         * settings.
         */
        private final AppConfig config = new AppConfig("1001", "portrait");

        @Override
        public Context getLetoContext() {
            return this;
        }

        @Override
        public AppConfig getAppConfig() {
            return config;
        }

        @Override
        public void notifyServiceSubscribeHandler(String event, String params, int webViewId) {
            events.add(event + " " + params);
            System.out.println("[game] " + event + " " + params);
        }
    }

    @Test
    public void run() throws JSONException {
        // All four steps share this one host, running in this order.
        GameHost host = Robolectric.buildActivity(GameHost.class).setup().get();
        rewardedVideo(host);
        interstitial(host);
        dialogs(host);
        withdrawIcon(host);
    }

    /** The game asks for a rewarded video: it plays (5 s) and the player closes it. Returns what the player showed. */
    static String rewardedVideo(GameHost host) throws JSONException {
        // An empty anonymous subclass gives the module an AbsModule bound to the host.
        RewardedVideoAdModule video = new RewardedVideoAdModule(new AbsModule(host) {
        }, host.getAppConfig());
        video.setAdId(new JSONObject().put("adId", 1));
        video.show();
        // Waits until a dialog is showing whose screen text starts with "AD", which marks the
        // player as open.
        AppDriver.runUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()
                && AppDriver.screen(AppDriver.latestDialog()).startsWith("AD"), 15000);
        Dialog player = AppDriver.latestDialog();
        String shown = AppDriver.screen(player);
        System.out.println("[rewarded video] playing: " + shown);
        // Moves the main looper clock on 5 seconds so the video plays to its end before it is
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The close control is found by its text and tapped.
        click(AppDriver.find(player.getWindow().getDecorView(), "\u00D7"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[rewarded video] closed after playing, player showing: " + player.isShowing());
        return shown;
    }

    /** The game shows an interstitial (in a dialog): the player taps the ad, then the close button. Returns the overlay. */
    static ViewGroup interstitial(GameHost host) throws JSONException {
        InterstitialAd ad = new InterstitialAd(host);
        ad.create(new JSONObject().put("adId", 2).put("showInDialog", true));
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = AppDriver.latestDialog();
        // The placeholder is the parent of the "AD" text view, and the overlay is two levels above
        // it.
        View placeholder = (View) AppDriver.find(shown.getWindow().getDecorView(), "AD").getParent();
        ViewGroup overlay = (ViewGroup) placeholder.getParent().getParent();
        System.out.println("[interstitial] shown over the game: " + AppDriver.texts(overlay) + " (" + overlay.getChildCount() + " views)");
        click(placeholder);
        // The close button is the last child, so it is drawn above the ad.
        View close = overlay.getChildAt(overlay.getChildCount() - 1);   // raised over the ad
        // Checks that the ad click did not replace the close button with an AdView.
        System.out.println("[interstitial] ad clicked; the close button still there: " + !(close instanceof AdView));
        click(close);
        System.out.println("[interstitial] closed: dialog showing " + shown.isShowing() + ", overlay attached " + (overlay.getParent() != null));
        return overlay;
    }

    /** The SDK's dialogs: download progress, red pack (opened), task reward (closed). Returns the buttons the host heard. */
    static List<Integer> dialogs(GameHost host) {
        // Records the which value of each dialog button that reaches the host.
        List<Integer> heard = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            heard.add(which);
            System.out.println("[dialog] " + dialog.getClass().getSimpleName() + " button " + which);
        };
        DownloadDialog download = new DownloadDialog(host);
        download.show();
        // Reports 40 out of 1000 so the dialog's progress text can be printed.
        download.onProgressUpdate(40, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[download dialog] " + AppDriver.screen(download));
        download.dismiss();

        // MResource resolves the SDK's layout and view ids from their names at run time.
        RedPackDialog redPack = new RedPackDialog(host, MResource.getIdByName(host, "R.layout.leto_mgc_redpack_dialog"), listener);
        redPack.setTitle("恭喜获得红包");
        redPack.setMessage("88");
        redPack.setBottomLabel("金币已存入钱包");
        redPack.show();
        System.out.println("[red pack dialog] " + AppDriver.screen(redPack));
        click(redPack.findViewById(MResource.getIdByName(host, "R.id.okBtn")));
        // Moves the main looper clock on 1800 ms after the open button, before the next dialog
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));

        TMRewardDialog reward = new TMRewardDialog(host, MResource.getIdByName(host, "R.layout.leto_tm_reward_dialog"), listener);
        reward.setTitle("任务完成");
        reward.setMessage("50");
        reward.show();
        System.out.println("[task reward dialog] " + AppDriver.screen(reward));
        click(reward.findViewById(MResource.getIdByName(host, "R.id.iv_close")));
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    /** The withdraw icon on the game screen: it shows the player's coins as money; a tap opens withdrawing. Returns it. */
    static View withdrawIcon(GameHost host) {
        // Inflated with no parent, then added to the activity's decor view so it sits on the game
        // screen.
        View icon = LayoutInflater.from(host).inflate(MResource.getIdByName(host, "R.layout.leto_mgc_withdraw_icon_style2"), null);
        ((ViewGroup) host.getWindow().getDecorView()).addView(icon);
        // Sets the shared coin count and posts the update event, which the icon answers, so it
        // shows 12345 coins as money.
        MGCSharedModel.myCoin = 12345;
        EventBus.getDefault().post(new UserCoinUpdatedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[withdraw icon] " + AppDriver.texts(icon));
        // Taps 5 px in from the icon's corner; the peek below shows any started activity without
        // taking it from the queue.
        AppDriver.tap(icon, 5, 5);
        System.out.println("[withdraw icon] tapped, opens: " + shadowOf(host).peekNextStartedActivity());
        return icon;
    }

    /**
     * Clicks the view, then runs the main looper so the work posted by the click happens before
     * the next step.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
