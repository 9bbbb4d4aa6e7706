/*
 * setup copies the activity, the response's network parameter and its debug flag into protected
 * fields, then passes the parameter to the subclass's setParameter. Events reach the listener
 * through notifyEvent. The rest is flag state that callers set and read, plus helpers that log a
 * reflection mismatch and build dynamic proxies.
 */
package jp.obnotia.vamp.mediation;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import jp.obnotia.vamp.VAMPAd;
import jp.obnotia.vamp.VampTaskHelper;
import jp.obnotia.vamp.util.Logger;

/**
 * Base of every network adapter: keeps the activity and the response's parameters, and hands the
 * adapter's events to the mediation's listener.
 */
public abstract class AdNetworkMediation implements Mediation {

    protected Activity activity;
    protected String adNetworkParam;
    protected boolean debugMode;
    /**
     * Set by prepareShow, so one start and one complete go out per show.
     */
    protected boolean canNotifyStart;
    protected boolean canNotifyComplete;
    private MediationListener mediationListener;
    private boolean loadRequested;
    private boolean showRequested;

    public void setup(Context context, VampTaskHelper adResponse) {
        // Because of this cast, setup works only with an Activity; any other Context throws
        // ClassCastException.
        activity = (Activity) context;
        adNetworkParam = adResponse.getAdNetworkParam();
        debugMode = adResponse.isDebugMode();
        // Called last, so setParameter can already use activity and debugMode.
        setParameter(adNetworkParam);
    }

    public abstract void setParameter(String arg);

    public void setMediationListener(MediationListener listener) {
        mediationListener = listener;
    }

    protected void notifyEvent(int event, VAMPAd ad) {
        // Events sent before a listener is set are dropped.
        if (mediationListener != null) {
            mediationListener.onEvent(event, ad);
        }
    }

    public void setLoadRequested(boolean requested) {
        loadRequested = requested;
    }

    public void setShowRequested(boolean requested) {
        showRequested = requested;
    }

    public boolean isShowRequested() {
        return showRequested;
    }

    public void prepareShow() {
        canNotifyStart = true;
        canNotifyComplete = true;
    }

    public void stopAd() {
        // Only the load flag is cleared; showRequested and the notify flags keep their values.
        loadRequested = false;
    }

    protected void onReflectionError() {
        Logger.logWarn(getAdNetworkName() + " SDK does not match this adapter.");
    }

    protected Object createProxy(Class<?> type, InvocationHandler handler) {
        // The proxy implements only this one interface, uses that interface's class loader, and
        // sends every call to handler.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }
}
