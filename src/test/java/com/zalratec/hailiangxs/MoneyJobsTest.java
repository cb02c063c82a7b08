/*
 * Robolectric tests for the paid and reward flows: VIP and coin purchases through the WeChat pay
 * entry, the coupon list, read earnings and the wallet, cash-account binding, gift codes and
 * invite codes. @Before starts the local BookServer and runs AppDriver.sysInit, so each test
 * begins with a new guest account. @After resets the static pay answer and VipActivity's product
 * id, then stops the server. The purchase tests share payWithWeChat: it taps pay, checks the
 * hand-off to WXPayEntryActivity, can mark the order paid on the server, and returns the
 * PayResultActivity that follows. Screens fill from asynchronous requests, so tests wait with
 * AppDriver.runUntil and print screen texts to show what each page held.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.reader.ppxs.wxapi.WXPayEntryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.UserManager;
import com.zalratec.hailiangxs.dialog.InviteDialog;
import com.zalratec.hailiangxs.net.LoggingSubscriber;
import com.zalratec.hailiangxs.page.cash.CashAccountActivity;
import com.zalratec.hailiangxs.page.coin.CoinOrderListActivity;
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity;
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity;
import com.zalratec.hailiangxs.page.giftcode.GiftCodeActivity;
import com.zalratec.hailiangxs.page.invite.MyInviteActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.readearnings.ReadEarningsActivity;
import com.zalratec.hailiangxs.page.settings.SettingsItemView;
import com.zalratec.hailiangxs.page.vip.PayResultActivity;
import com.zalratec.hailiangxs.page.vip.VipActivity;
import com.zalratec.hailiangxs.utils.ThirdInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

/**
 * J37 VIP purchase (unpaid, and paid through the test's own call), J38 coin recharge and its order record,
 * J39 the new-user coupon, J40 read earnings and wallet, J41 cash-account binding, J42 gift code, J43 invite.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    private BookServer server;

    @Before
    public void startApp() {
        server = AppDriver.startServer();
        AppDriver.sysInit();   // the device's guest session, a new account
    }

    @After
    public void stop() {
        // Both values are static, so they are reset after every test; a product id left non-zero
        // would let vipScreen's wait pass before the next VIP screen has loaded.
        WXAPIFactory.answerPaid = false;
        VipActivity.Companion.setProductId(0);
        server.stop();
        AppDriver.endProcess();
    }

    /** Pays with WeChat on a purchase screen whose products have loaded; paid = WeChat answers paid and the payment reaches the server. */
    static Activity payWithWeChat(Activity screen, boolean paid) {
        // Set before tapping pay, so the WeChat answer that comes back is either paid or
        // cancelled.
        WXAPIFactory.answerPaid = paid;
        screen.findViewById(R.id.tv_pay).performClick();
        // Waits until the purchase screen starts its next activity, which must be the WeChat pay
        // entry.
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(screen), 15000);
        Intent answer = shadowOf(screen).peekNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The loading dialog must be closed once the payment has been handed to WeChat.
        assertFalse(AppDriver.latestDialog().isShowing());   // the loading dialog is gone
        // The server learns of the payment only through markOrderPaid, using the order id
        // ThirdInfoUtils kept for this purchase; this is done before the entry activity runs, so
        // the order is already paid when the app goes on to the result.
        if (paid) assertTrue(BookServer.markOrderPaid(ThirdInfoUtils.INSTANCE.getOrder_id()));
        Activity wx = AppDriver.startNext(screen);
        // The WeChat entry activity must finish as soon as it has passed the answer on.
        assertTrue(wx.isFinishing());
        // After the entry activity, the purchase screen must open PayResultActivity in both the
        // paid and the cancelled case.
        AppDriver.runUntil(() -> AppDriver.hasNextStarted(screen), 15000);
        Activity result = AppDriver.startNext(screen);
        assertTrue(result instanceof PayResultActivity);
        System.out.println("pay result: " + AppDriver.screen(result) + " (toast " + ShadowToast.getTextOfLatestToast() + ")");
        return result;
    }

    private static VipActivity vipScreen(Activity from) {
        // The wait on a non-zero product id is the sign that the VIP products have loaded, and it
        // relies on stop() having reset the id to 0.
        VipActivity.Companion.startVip(from, false, 0);
        VipActivity vip = (VipActivity) AppDriver.startNext(from);
        AppDriver.runUntil(() -> VipActivity.Companion.getProductId() != 0, 15000);
        return vip;
    }

    @Test
    public void vipPurchaseAnsweredCancelledStaysUnpaid() {
        // The VIP screen is launched here from a bare Activity, not from the main screen.
        VipActivity vip = vipScreen(Robolectric.buildActivity(Activity.class).setup().get());
        System.out.println("VIP screen: " + AppDriver.screen(vip));
        Activity result = payWithWeChat(vip, false);
        assertTrue(AppDriver.screen(result).contains("支付失败"));
        // A cancelled answer shows 支付失败 with the 用户取消 toast, and the account stays non-VIP.
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.INSTANCE.isVip());
    }

    @Test
    public void vipPurchasePaidMakesTheAccountVipFromTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine tab is opened first because it re-reads the account from the server after the
        // purchase, which the wait below depends on.
        main.findViewById(R.id.mTabMine).performClick();
        Activity result = payWithWeChat(vipScreen(main), true);
        assertTrue(AppDriver.screen(result).contains("您已成功开通VIP会员"));
        AppDriver.runUntil(UserManager.INSTANCE::isVip, 15000);   // the mine tab re-reads the account from the server
        System.out.println("VIP until " + UserManager.INSTANCE.getUserInfo().vip_expire_time);
    }

    /** The coupon row's button and its menu's 去充值: the coin screen, once its products have loaded. */
    private static CoinRechargeActivity rechargeFromCoupons(Activity list) {
        // Waits for the coupon row to load before tapping its button.
        AppDriver.runUntil(() -> AppDriver.screen(list).contains("新人VIP立减5元"), 15000);
        list.findViewById(R.id.btn_use).performClick();
        // The button opens a popup, and its 去充值 entry leads to the coin screen.
        StoreJobsTest.popup("去充值").findViewById(R.id.ll_recharge).performClick();
        CoinRechargeActivity coins = (CoinRechargeActivity) AppDriver.startNext(list);
        // The pay price of ¥6.0 is the sign that the products have loaded; the later checks expect
        // 600 coins for 6 yuan.
        AppDriver.runUntil(() -> ((TextView) coins.findViewById(R.id.tv_pay_price)).getText().toString().equals("¥6.0"), 15000);
        return coins;
    }

    @Test
    public void coinRechargePaidCreditsTheCoinsAndListsTheOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        CouponsListActivity.Factory.start(main, "");   // only a jump of type 11 opens the coupon list, and no screen here has one
        Activity list = AppDriver.startNext(main);
        CoinRechargeActivity paid = rechargeFromCoupons(list);
        Activity result = payWithWeChat(paid, true);
        // The paid result shows 充值书币成功.
        assertTrue(AppDriver.screen(result).contains("充值书币成功"));
        result.findViewById(R.id.tv_sure).performClick();   // 立即体验: the result and the paid coin screen close
        System.out.println("after 立即体验: coin screen finishing " + paid.isFinishing() + ", result finishing " + result.isFinishing());
        // 立即体验 must finish both the result screen and the coin screen it came from.
        assertTrue(paid.isFinishing() && result.isFinishing());

        // The coupon list is still open, so a second coin screen is reached the same way as the
        // first.
        CoinRechargeActivity coins = rechargeFromCoupons(list);   // opened again from the coupon list
        coins.findViewById(R.id.tv_refresh).performClick();
        // 刷新 reloads the balance, and the 刷新成功 toast marks the reply; after it the balance beside
        // 刷新 must read 600.
        AppDriver.runUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
        System.out.println("coin screen after 刷新: " + AppDriver.screen(coins));
        assertTrue(AppDriver.screen(coins).contains("书币余额 | 600 | 刷新"));   // the balance beside 刷新
        // tv_right opens the coin order list, which must show the paid order as +600书币 with its
        // price of 6 yuan.
        coins.findViewById(R.id.tv_right).performClick();
        Activity orders = AppDriver.startNext(coins);
        assertTrue(orders instanceof CoinOrderListActivity);
        AppDriver.runUntil(() -> AppDriver.screen(orders).contains("+600书币"), 15000);
        System.out.println("order records: " + AppDriver.screen(orders));
        assertTrue(AppDriver.screen(orders).contains("600书币 | 支付6元"));
    }

    @Test
    public void newUserGetsTheCouponDialogAndTheCouponIsListedAndUsedForVip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new account gets the coupon dialog on the main screen; the wait polls the latest
        // dialog's text because the dialog arrives asynchronously.
        AppDriver.runUntil(() -> AppDriver.latestDialog() != null && AppDriver.screen(AppDriver.latestDialog()).contains("新人VIP立减5元"), 15000);
        Dialog coupon = AppDriver.latestDialog();
        System.out.println("new-user coupon dialog: " + AppDriver.screen(coupon));
        assertTrue(AppDriver.screen(coupon).contains("￥5"));
        // Closing it with mCloseBtn must dismiss it.
        coupon.findViewById(R.id.mCloseBtn).performClick();
        assertFalse(coupon.isShowing());

        CouponsListActivity.Factory.start(main, "");   // only a jump of type 11 opens the coupon list, and no screen here has one
        ActivityController<Activity> list = AppDriver.launchNext(main);
        AppDriver.runUntil(() -> AppDriver.screen(list.get()).contains("新人VIP立减5元"), 15000);
        System.out.println("coupons: " + AppDriver.screen(list.get()));
        // The listed coupon states that it applies from 15 yuan.
        assertTrue(AppDriver.screen(list.get()).contains("满15.0元可用"));
        list.recreate();   // the phone turns: the list restores its pages, which load through their new host
        // After recreation the same coupon must show again, loaded through the new host.
        AppDriver.runUntil(() -> AppDriver.screen(list.get()).contains("新人VIP立减5元"), 15000);

        VipActivity vip = vipScreen(main);
        // The coupon counts against the VIP price, so the pay price must reach ¥10.0.
        AppDriver.runUntil(() -> ((TextView) vip.findViewById(R.id.tv_pay_price)).getText().toString().equals("¥10.0"), 15000);
    }

    @Test
    public void aCouponLoadMoreThatCannotReachTheServerEnds() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CouponsListActivity.Factory.start(caller, "");
        Activity list = AppDriver.startNext(caller);
        AppDriver.runUntil(() -> AppDriver.screen(list).contains("新人VIP立减5元"), 15000);
        SmartRefreshLayout unused = list.findViewById(R.id.mRefresh);   // the 未使用 tab's list
        server.stop();   // the connection is lost
        unused.autoLoadMore();
        // First waits for the layout to leave None, which proves the load-more began, then waits
        // for it to return to None, which proves the failed request ended it; without the first
        // wait the second could pass before loading even starts.
        AppDriver.runUntil(() -> unused.getState() != RefreshState.None, 5000);
        AppDriver.runUntil(() -> unused.getState() == RefreshState.None, 15000);   // the footer stops spinning
    }

    @Test
    public void readEarningsAndTheWalletShowTheServersPoints() {
        // 30 minutes of reading reported as the reader reports it: the server pays the read earnings
        java.util.concurrent.atomic.AtomicBoolean reported = new java.util.concurrent.atomic.AtomicBoolean();
        // Reports 1800 seconds (30 minutes) through the release API client; onResult's success
        // flag is what the wait below polls.
        BookApiClient.getReleaseInstance().saveReadDuration(1800).subscribe(new LoggingSubscriber<WeekReadtimelenResp>() {
            @Override
            public void onResult(boolean success, WeekReadtimelenResp resp, Throwable e) {
                reported.set(success);
            }
        });
        AppDriver.runUntil(reported::get, 15000);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReadEarningsActivity.Companion.start(caller);
        Activity earnings = AppDriver.startNext(caller);
        // For those 30 minutes the server credits 10 points, shown as today's read earnings.
        AppDriver.runUntil(() -> AppDriver.screen(earnings).contains("今日阅读收益 | 10积分"), 15000);
        System.out.println("read earnings: " + AppDriver.screen(earnings));
        // The wallet must show the same 10 points, both as the current points and as the total
        // ever earned.
        earnings.findViewById(R.id.tvMineWallet).performClick();
        Activity wallet = AppDriver.startNext(earnings);
        TextView now = wallet.findViewById(R.id.mNowCoinTv);
        AppDriver.runUntil(() -> now.getText().toString().equals("10"), 15000);
        System.out.println("wallet: " + AppDriver.screen(wallet));
        assertTrue(AppDriver.screen(wallet).contains("累计获得积分：10"));
    }

    @Test
    public void cashAccountsBindThroughWeChatAndAlipayAndUnbind() {
        CashAccountActivity cash = Robolectric.buildActivity(CashAccountActivity.class).setup().get();   // nothing in the app opens it
        SettingsItemView weChat = cash.findViewById(R.id.mWeChat), aliPay = cash.findViewById(R.id.mAliPay);
        // Tapping an unbound row binds it, and the row text then starts with 已绑定 followed by the
        // bound user.
        weChat.performClick();
        AppDriver.runUntil(() -> weChat.getDesc().startsWith("已绑定(微信用户"), 15000);
        aliPay.performClick();
        AppDriver.runUntil(() -> aliPay.getDesc().startsWith("已绑定(支付宝用户"), 15000);
        System.out.println("cash accounts: " + AppDriver.screen(cash));

        weChat.performClick();   // bound: asks to unbind
        // Confirms the unbind dialog.
        AppDriver.latestDialog().findViewById(R.id.mSureTv).performClick();
        AppDriver.runUntil(() -> weChat.getDesc().equals("您还没有绑定微信"), 15000);
        // A fresh screen reads the bindings back from the server: Alipay must still be bound and
        // WeChat must not.
        CashAccountActivity again = Robolectric.buildActivity(CashAccountActivity.class).setup().get();
        AppDriver.runUntil(() -> ((SettingsItemView) again.findViewById(R.id.mAliPay)).getDesc().startsWith("已绑定"), 15000);
        assertFalse(((SettingsItemView) again.findViewById(R.id.mWeChat)).getDesc().startsWith("已绑定"));
    }

    @Test
    public void giftCodeIsRedeemedOnce() {
        GiftCodeActivity gift = Robolectric.buildActivity(GiftCodeActivity.class).setup().get();   // nothing in the app opens it
        EditText code = gift.findViewById(R.id.mSearchTv);
        code.setText("read2024");
        gift.findViewById(R.id.tvConvert).performClick();
        // A successful redemption clears the input and shows the convert dialog.
        AppDriver.runUntil(() -> code.getText().length() == 0, 15000);
        assertTrue(AppDriver.latestDialog().isShowing());   // the convert dialog
        // The same code in upper case is expected to be rejected as already used.
        code.setText("READ2024");
        gift.findViewById(R.id.tvConvert).performClick();
        AppDriver.runUntil(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void aNewUserEntersAFriendsInviteCode() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivity(new Intent(caller, MyInviteActivity.class));   // nothing in the app opens it
        Activity mine = AppDriver.startNext(caller);
        TextView codeTv = mine.findViewById(R.id.tv_invite_code);
        AppDriver.runUntil(() -> codeTv.getText().length() > 0, 15000);
        // The friend's code and token are kept so the test can switch back to the friend's account
        // later.
        String friendsCode = codeTv.getText().toString(), friendsToken = UserManager.INSTANCE.getUserToken();
        System.out.println("my invite (friend): " + AppDriver.screen(mine));

        // a new device: its first start makes a new account, and the main screen asks for an invite code
        AppCache.setUserAlias("a_new_device");
        AppCache.setUserToken("");
        // SysInitObserver stores the new token, and the wait below polls for it.
        BookApiClient.getReleaseInstance().sysInitBackground().subscribe(new BaseActivity.SysInitObserver());
        AppDriver.runUntil(() -> !UserManager.INSTANCE.getUserToken().isEmpty(), 15000);
        assertEquals(1, MainApplication.getInstance().getSysInitBean().getLogin_info().is_register);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The InviteDialog is picked out of all shown dialogs rather than taken as the latest,
        // since other dialogs can show at the same start.
        Dialog invite = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof InviteDialog).findFirst().get();
        System.out.println("invite dialog: " + AppDriver.screen(invite));
        ((EditText) invite.findViewById(R.id.edit_invite_code)).setText(friendsCode);
        // Confirming closes the dialog, and the new account then records the friend's code as its
        // rmd_code.
        invite.findViewById(R.id.sure_tv).performClick();
        Dialog asked = invite;
        AppDriver.runUntil(() -> !asked.isShowing(), 15000);
        assertEquals(friendsCode, UserManager.INSTANCE.getUserInfo().rmd_code);

        // Back as the friend, the invite count must reach 1.
        AppCache.setUserToken(friendsToken);
        caller.startActivity(new Intent(caller, MyInviteActivity.class));
        Activity friends = AppDriver.startNext(caller);
        TextView people = friends.findViewById(R.id.invite_people_tv);
        AppDriver.runUntil(() -> people.getText().toString().equals("1"), 15000);
        System.out.println("friend's invites: " + AppDriver.screen(friends));
    }
}
