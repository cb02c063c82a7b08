/*
 * Keeps process-wide static slots through which the host app hands listeners and implementations
 * to the library, and through which library code reads them back. Most event kinds hold a single
 * value, so each setter replaces the previous one and each getter returns the latest value, or
 * null if none was ever set. Lifecycle listeners are kept in a list, so several can be registered.
 * Message listeners are kept in a map keyed by message name, and dispatchMGCMessage routes to them
 * by that name. The custom login flow needs setCustomLogin before showCustomLogin, since
 * showCustomLogin stores the login listener and calls show only when a login callback exists.
 */
package com.vallavan.lib.leto;

import android.content.Context;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.api.mgc.IMGCMessageListener;
import com.vallavan.lib.leto.interfaces.IApiEventListener;
import com.vallavan.lib.leto.listener.IGameCenterEnterCallBack;
import com.vallavan.lib.leto.listener.IGameCenterExitCallBack;
import com.vallavan.lib.leto.listener.ILetoAdRewardListener;
import com.vallavan.lib.leto.listener.ILetoAntiAddicationListener;
import com.vallavan.lib.leto.listener.ILetoCustomerServiceListener;
import com.vallavan.lib.leto.listener.ILetoGameExitCallBack;
import com.vallavan.lib.leto.listener.ILetoGameProgressListener;
import com.vallavan.lib.leto.listener.ILetoGameTaskRewardListener;
import com.vallavan.lib.leto.listener.ILetoInviteListener;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.listener.ILetoPlayedDurationListener;
import com.vallavan.lib.leto.listener.ILetoResetIDCardListener;
import com.vallavan.lib.leto.listener.ILetoShareListener;
import com.vallavan.lib.leto.listener.ILetoSignInRewardListener;
import com.vallavan.lib.leto.mgc.thirdparty.IAuthRequestListener;
import com.vallavan.lib.leto.mgc.thirdparty.IExchange;
import com.vallavan.lib.leto.mgc.thirdparty.IMintage;
import com.vallavan.lib.leto.mgc.thirdparty.ISignin;
import com.vallavan.lib.leto.mgc.thirdparty.ISpend;
import com.vallavan.lib.leto.mgc.thirdparty.IThirdpartyCoinListener;
import com.vallavan.lib.leto.mgc.thirdparty.IWithdraw;
import com.pelnefen.game.base.listener.ILoginCallBack;
import com.pelnefen.game.base.listener.ILoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class LetoEvents {
    /**
     * These two fields are public, so code can read or replace them directly as well as through
     * setGameExitListener, setInviteListener and their getters, which use the same fields.
     */
    public static ILetoGameExitCallBack _gameExitListener;
    public static ILetoInviteListener _inviteListener;
    /**
     * Written by setLoginListener and also by showCustomLogin, so whichever of the two ran last
     * decides what getLoginListener returns.
     */
    private static ILoginListener _loginListener;
    private static ILetoAdRewardListener _adRewardListener;
    private static ILetoSignInRewardListener _signInRewardListener;
    private static ILetoGameProgressListener _gameProgressListener;
    private static ILetoGameTaskRewardListener _gameTaskRewardListener;
    private static ILetoPlayedDurationListener _gamePlayedDurationListener;
    /**
     * Gate for showCustomLogin: while this is null, showCustomLogin does nothing at all.
     */
    private static ILoginCallBack _loginCallBack;
    private static IAuthRequestListener _authListener;
    private static IGameCenterExitCallBack _gameCenterExitCallBack; //小游戏中心退出事件
    private static IGameCenterEnterCallBack _gameCenterEnterCallBack; //小游戏中心退入新游戏事件
    private static IMintage _mintageInterface;
    private static ISignin _signinInterface;
    private static IExchange _exchangeInterface;
    private static ISpend _spendInterface;
    private static IWithdraw _withdrawInterface;
    private static IThirdpartyCoinListener _thirdpartCoinInterface; //直接加币
    private static ILetoAntiAddicationListener _antiAddicationListener;
    private static IApiEventListener _apiEventListener;
    private static ILetoCustomerServiceListener _customerServiceListener;
    private static ILetoResetIDCardListener _resetIDCardListener;

    /**
     * Unlike the single-value slots, this list accumulates. Adding the same listener twice stores
     * it twice, and one removeLetoLifecycleListener call then removes only one of the copies.
     */
    private static List<ILetoLifecycleListener> _lifecycleListeners = new ArrayList<ILetoLifecycleListener>();

    private static ILetoShareListener _shareListener;

    /**
     * One listener per message name. Registering a second listener under the same name replaces
     * the first, so the first stops receiving that message.
     */
    private static Map<String, IMGCMessageListener> _mgcMsgListeners = new HashMap<String, IMGCMessageListener>();

    @Deprecated
    @Keep
    public static void setLetoLifecycleListener(ILetoLifecycleListener listener) {
        // Adds to the list like addLetoLifecycleListener rather than replacing earlier listeners,
        // despite the set prefix.
        _lifecycleListeners.add(listener);
    }

    @Keep
    public static void addLetoLifecycleListener(ILetoLifecycleListener listener) {
        _lifecycleListeners.add(listener);
    }

    @Keep
    public static void removeLetoLifecycleListener(ILetoLifecycleListener listener) {
        // ArrayList.remove(Object) drops the first element equal to the argument and does nothing
        // if there is none.
        _lifecycleListeners.remove(listener);
    }

    @Keep
    public static void onMGCMessage(String message, IMGCMessageListener listener) {
        // HashMap.put replaces any listener already stored for this message name.
        _mgcMsgListeners.put(message, listener);
    }

    @Keep
    public static void offMGCMessage(String message) {
        // Removes whichever listener is registered under this name, and does nothing if none is.
        _mgcMsgListeners.remove(message);
    }

    /**
     * Looks up the listener by exact message name and passes both the name and the data to it.
     * With no match the call is silently dropped. Example: after onMGCMessage("a", L),
     * dispatchMGCMessage("a", d) calls L.onMGCMessageReceived("a", d), while
     * dispatchMGCMessage("b", d) does nothing.
     */
    public static void dispatchMGCMessage(String message, Object data) {
        IMGCMessageListener listener = _mgcMsgListeners.get(message);
        if (listener != null) {
            listener.onMGCMessageReceived(message, data);
        }
    }

    @Keep
    public static List<ILetoLifecycleListener> getLetoLifecycleListeners() {
        // Returns the backing list itself rather than a copy, so changes made through the result
        // change the registered listeners directly.
        return _lifecycleListeners;
    }

    @Keep
    public static void setLetoAdRewardListener(ILetoAdRewardListener listener) {
        // Replaces any earlier reward listener. Passing null clears the slot, and
        // getLetoAdRewardListener then returns null.
        _adRewardListener = listener;
    }

    @Keep
    public static ILetoAdRewardListener getLetoAdRewardListener() {
        return _adRewardListener;
    }

    @Keep
    public static void setLetoSignInRewardListener(ILetoSignInRewardListener listener) {
        _signInRewardListener = listener;
    }

    @Keep
    public static ILetoSignInRewardListener getLetoSignInRewardListener() {
        return _signInRewardListener;
    }

    @Keep
    public static void setLetoCustomerServiceListener(ILetoCustomerServiceListener listener) {
        _customerServiceListener = listener;
    }

    @Keep
    public static ILetoCustomerServiceListener getLetoCustomerServiceListener() {
        return _customerServiceListener;
    }

    @Keep
    public static void setResetIDCardListener(ILetoResetIDCardListener listener) {
        _resetIDCardListener = listener;
    }

    @Keep
    public static ILetoResetIDCardListener getResetIDCardListener() {
        return _resetIDCardListener;
    }

    @Keep
    public static void setGameCenterExitListener(IGameCenterExitCallBack gameCenterExitCallBack) {
        _gameCenterExitCallBack = gameCenterExitCallBack;
    }

    @Keep
    public static IGameCenterExitCallBack getGameCenterExitListener() {
        return _gameCenterExitCallBack;
    }

    @Keep
    public static void setGameCenterEnterListener(IGameCenterEnterCallBack gameCenterEnterCallBack) {
        _gameCenterEnterCallBack = gameCenterEnterCallBack;
    }

    @Keep
    public static IGameCenterEnterCallBack getGameCenterEnterListener() {
        return _gameCenterEnterCallBack;
    }

    @Keep
    public static void setInviteListener(ILetoInviteListener inviteListener) {
        _inviteListener = inviteListener;
    }

    @Keep
    public static ILetoInviteListener getInviteListener() {
        return _inviteListener;
    }

    public static void setGameProgressListener(ILetoGameProgressListener listener) {
        _gameProgressListener = listener;
    }

    public static ILetoGameProgressListener getGameProgressListener() {
        return _gameProgressListener;
    }

    public static void setGameTaskRewardListener(ILetoGameTaskRewardListener listener) {
        _gameTaskRewardListener = listener;
    }

    @Keep
    public static ILetoGameTaskRewardListener getGameTaskRewardListener() {
        return _gameTaskRewardListener;
    }

    @Keep
    public static void setLetoPlayedDurationListener(ILetoPlayedDurationListener listener) {
        _gamePlayedDurationListener = listener;
    }

    @Keep
    public static ILetoPlayedDurationListener getLetoPlayedDurationListener() {
        return _gamePlayedDurationListener;
    }

    @Keep
    public static void setLoginListener(Context context, ILoginListener listener) {
        // Stores only the listener; the context argument is not kept. Any listener set earlier,
        // including one stored by showCustomLogin, is replaced.
        _loginListener = listener;
    }

    @Keep
    public static ILoginListener getLoginListener() {
        return _loginListener;
    }

    @Keep
    public static void setCustomLogin(Context context, ILoginCallBack callBack) {
        // Must be called before showCustomLogin, which checks this field before doing anything.
        _loginCallBack = callBack;
    }

    @Keep
    public static ILoginCallBack getLoginCallBack() {
        return _loginCallBack;
    }

    @Keep
    public static void showCustomLogin(Context context, ILoginListener listener) {
        // With no login callback, the call is a no-op: the passed listener is not stored and
        // nothing is shown.
        if (_loginCallBack != null) {
            // The listener is stored before show is called, so anything triggered by show that
            // reads getLoginListener already sees this listener.
            _loginListener = listener;
            _loginCallBack.show(context);
        }
    }

    @Keep
    public static void setAuthRequestListener(IAuthRequestListener listener) {
        _authListener = listener;
    }

    @Keep
    public static IAuthRequestListener getAuthRequestListener() {
        return _authListener;
    }

    @Keep
    public static void setThirdpartySignin(ISignin signin) {
        // Each third-party slot from here on (sign-in, mintage, exchange, spend, withdraw, coin)
        // holds a single implementation that a later set call replaces.
        _signinInterface = signin;
    }

    @Keep
    public static ISignin getThirdpartySignin() {
        return _signinInterface;
    }

    public static void setThirdpartyMintage(IMintage mintage) {
        _mintageInterface = mintage;
    }

    public static IMintage getThirdpartyMintage() {
        return _mintageInterface;
    }

    public static void setThirdpartyExchange(IExchange exchange) {
        _exchangeInterface = exchange;
    }

    @Keep
    public static IExchange getThirdpartyExchange() {
        return _exchangeInterface;
    }

    public static void setThirdpartySpend(ISpend spend) {
        _spendInterface = spend;
    }

    public static ISpend getThirdpartySpend() {
        return _spendInterface;
    }

    public static void setThirdpartyWithdraw(IWithdraw withdraw) {
        _withdrawInterface = withdraw;
    }

    public static IWithdraw getThirdpartyWithdraw() {
        return _withdrawInterface;
    }

    public static void setThirdpartyCoinListener(IThirdpartyCoinListener listener) {
        // Field holding the coin listener that getThirdpartyCoinListener returns.
        _thirdpartCoinInterface = listener;
    }

    public static IThirdpartyCoinListener getThirdpartyCoinListener() {
        return _thirdpartCoinInterface;
    }

    public static void setAntiAddicationListener(ILetoAntiAddicationListener listener) {
        _antiAddicationListener = listener;
    }

    @Keep
    public static ILetoAntiAddicationListener getAntiAddicationListener() {
        return _antiAddicationListener;
    }

    @Keep
    public static void setApiEventListener(IApiEventListener listener) {
        _apiEventListener = listener;
    }

    @Keep
    public static IApiEventListener getApiEventListener() {
        return _apiEventListener;
    }

    @Keep
    public static void setGameExitListener(ILetoGameExitCallBack gameExitListener) {
        // Writes the public _gameExitListener field, so a direct assignment to that field
        // elsewhere has the same effect.
        _gameExitListener = gameExitListener;
    }

    @Keep
    public static ILetoGameExitCallBack getGameExitListener() {
        return _gameExitListener;
    }

    public static void setShareListener(ILetoShareListener shareListener) {
        _shareListener = shareListener;
    }

    public static ILetoShareListener getShareListener() {
        return _shareListener;
    }
}
