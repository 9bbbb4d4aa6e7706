/*
 * Drives one ad-network adapter, whose class is named by the response and created by reflection at
 * construction. Calls on this object go to that adapter, or fall back to fixed defaults when no
 * adapter exists. Adapter events pass through an internal listener. For certain event flags it
 * clears the showing flag and cancels the timeout, and it then hands every event to the listener
 * given to setListener. load may schedule a MediationTimeoutTask. If showing is still true when
 * that task fires, it reports a timeout through the same internal listener.
 */
package jp.obnotia.vamp.mediation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.vamp.VAMP;
import jp.obnotia.vamp.VAMPAd;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VampTaskHelper;
import jp.obnotia.vamp.util.Logger;
import jp.obnotia.vamp.util.QueryParams;

public class VAMPMediation implements Mediation {

    /**
     * Null after a failed construction or after a NoClassDefFoundError in load; every method
     * checks it and takes a default when it is null.
     */
    private AdNetworkMediation adapter;
    /**
     * Negative by default, so load schedules no timeout until setTimeout is given a positive
     * value.
     */
    private long timeoutMillis = -1L;
    private MediationListener listener;
    private MediationListener internalListener;
    private Timer timeoutTimer = null;
    private MediationTimeoutTask timeoutTask = null;
    /**
     * Takes the result of adapter.load and is cleared by the internal listener; the timeout task
     * reports only while it is still true.
     */
    private boolean showing = false;
    private String adNetworkName;
    /**
     * Never reset once true, so show reaches the adapter at most once per instance.
     */
    private boolean started = false;

    /**
     * On a null context or response, or when the adapter class cannot be loaded or set up, adapter
     * stays null and the query methods fall back to their defaults.
     */
    public VAMPMediation(Context context, VampTaskHelper adResponse) {
        if (context == null) {
            Logger.logWarn("context is null.");
            return;
        }
        if (adResponse == null) {
            Logger.logWarn("adResponse is null.");
            return;
        }

        String className = adResponse.getAdapterClassName();
        try {
            Class<?> clz = Class.forName(className);
            adapter = (AdNetworkMediation)clz.newInstance();
            adapter.setup(context, adResponse);
            adapter.setMediationListener(getInternalListener());
            adNetworkName = adapter.getAdNetworkName();
        } catch (ClassNotFoundException|InstantiationException|IllegalAccessException e) {
            Logger.logWarn("not found " + className + " classes.");
        } catch (Exception e) {
            // An adapter whose setup failed is not kept, so load reports the failure.
            adapter = null;
            e.printStackTrace();
        }
    }

    /*
     * *****************************************************************************************
     * Private methods.
     * *****************************************************************************************
     */

    private MediationListener getInternalListener() {
        // Built once and cached. The adapter holds it, and load and the timeout task also send
        // their own events through it, so every event passes the same flag checks.
        if (internalListener == null) {
            internalListener = new MediationListener() {
                @Override
                public final void onEvent(int event, VAMPAd ad) {
                    // A start, an error or a load result ends the pending load and its timeout.
                    if (VampTaskHelper.hasFlag(event, 65536)) {
                        showing = false;
                        cancelTimers();
                    } else if (VampTaskHelper.hasFlag(event, 16) ||
                            VampTaskHelper.hasFlag(event, 262144)) {
                        showing = false;
                        cancelTimers();
                    } else if (VampTaskHelper.hasFlag(event, 2) ||
                            VampTaskHelper.hasFlag(event, 131072)) {
                        showing = false;
                        cancelTimers();
                    }
                    // Every event is forwarded here, including those that matched none of the flag
                    // checks above.
                    if (listener != null) {
                        listener.onEvent(event, ad);
                    }
                }
            };
        }
        return internalListener;
    }

    private void cancelTimers() {
        // Both fields are nulled so that the next load sees no timer and can schedule a fresh one.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /*
     * *****************************************************************************************
     * Public methods.
     * *****************************************************************************************
     */

    public final void setTimeout(long millisec) {
        // Example: setTimeout(5000) makes the next load schedule the task 5000 ms later; zero or a
        // negative value disables it.
        timeoutMillis = millisec;
    }

    public final void setListener(MediationListener li) {
        listener = li;
    }

    public final boolean isShowing() {
        return showing;
    }

    /*
     * *****************************************************************************************
     * Get Information methods.
     * *****************************************************************************************
     */

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final boolean isAdNetworkAvailable() {
        if (adapter != null) {
            return adapter.isAdNetworkAvailable();
        }
        return false;
    }

    @Override
    public final String getAdNetworkName() {
        // Null after a failed construction, or empty if the adapter gave an empty name; both cases
        // return the fixed name.
        if (adNetworkName == null || adNetworkName.length() <= 0) {
            return "VAMP";
        }
        return adNetworkName;
    }

    @Override
    public final boolean checkOSVersion() {
        if (adapter != null) {
            return adapter.checkOSVersion();
        }
        // With no adapter, the answer comes from comparing the device API level with
        // VAMP.SupportedOSVersion.
        return Build.VERSION.SDK_INT >= VAMP.SupportedOSVersion();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final boolean isReady() {
        if (adapter != null) {
            return adapter.isReady();
        }
        return false;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final boolean isExpired() {
        if (adapter != null) {
            return adapter.isExpired();
        }
        return false;
    }

    /*
     * *****************************************************************************************
     * AdNetworkMediation methods.
     * *****************************************************************************************
     */

    @Override
    public final void clearLoaded() {
        if (adapter != null) {
            adapter.clearLoaded();
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final boolean load() {
        if (adapter == null) {
            // Sent through the internal listener, so the outer listener receives event 262144 with
            // code 1102.
            getInternalListener().onEvent(262144, new
                    VAMPAd(adNetworkName, 1102, VAMPError.ADNETWORK_ERROR,
                            new QueryParams().addParam("Class init failed.")));
            return false;
        }
        // Event 1 goes out before the OS check, so a listener sees it even when the load then
        // fails with code 1103.
        if (internalListener != null) {
            internalListener.onEvent(1, new VAMPAd(adNetworkName));
        }
        if (!adapter.checkOSVersion()) {
            internalListener.onEvent(262144, new
                    VAMPAd(adNetworkName, 1103, VAMPError.ADNETWORK_ERROR,
                            new QueryParams().addParam("Not supported OS.")));
            return false;
        }
        try {
            // A timer still running from an earlier load is kept and not rescheduled, so a
            // repeated load does not extend the deadline.
            if (timeoutTimer == null) {
                // A task left over without a timer is cancelled first, so at most one timeout task
                // is live.
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                if (timeoutMillis > 0) {
                    timeoutTimer = VampTaskHelper.createTimer(timeoutTimer);
                    timeoutTask = new MediationTimeoutTask(this, internalListener);
                    timeoutTimer.schedule(timeoutTask, timeoutMillis);
                }
            }
            // The load-requested flag is already set while adapter.load runs.
            adapter.setLoadRequested(true);
            // The adapter's result becomes showing; if it is false, a pending timeout later finds
            // showing false and reports nothing.
            showing = adapter.load();
            return showing;
        } catch (NoClassDefFoundError e) {
            // Thrown when the adapter's network classes are absent at run time. Dropping the
            // adapter sends later calls to their defaults, and the failure goes out with code
            // 1104.
            adapter = null;
            internalListener.onEvent(262144,
                    new VAMPAd(adNetworkName, 1104,
                            VAMPError.ADNETWORK_ERROR,
                            new QueryParams().addParam("Mediation Error:" + e.getMessage())));
            return false;
        }
    }

    @Override
    public final void show() {
        if (adapter != null && !started) {
            // The flag is set before calling into the adapter, so a second show, even one made
            // from inside adapter.show, does nothing.
            started = true;
            adapter.prepareShow();
            adapter.setShowRequested(true);
            adapter.show();
        }
    }

    @Override
    public final void destroy() {
        // Timers are cancelled first, so a timeout that has not fired yet is dropped before
        // teardown.
        cancelTimers();
        if (adapter != null) {
            adapter.setLoadRequested(false);
            adapter.setShowRequested(false);
            adapter.destroy();
            // The listener is detached only after adapter.destroy, so events raised during destroy
            // still pass through; both listener fields are then cleared.
            adapter.setMediationListener(null);
        }
        internalListener = null;
        listener = null;
    }

    /*
     * *****************************************************************************************
     * Other methods.
     * *****************************************************************************************
     */

    public final void stopAd() {
        // Cancelling first keeps the timeout from reporting on an ad that has been stopped.
        cancelTimers();
        if (adapter != null) {
            adapter.stopAd();
        }
    }

    /*
     * *****************************************************************************************
     * Private classes.
     * *****************************************************************************************
     */

    static final class MediationTimeoutTask extends TimerTask {

        /**
         * Created with the task inside load, so the posted check runs on the thread that called
         * load rather than on the Timer's thread.
         */
        private Handler handler = new Handler();
        /**
         * Weak references let the mediation and its listener be collected while the timer waits;
         * if the mediation is gone, the task only cancels itself.
         */
        WeakReference<VAMPMediation> mediationRef;
        WeakReference<MediationListener> listenerRef;


        MediationTimeoutTask(VAMPMediation mediation, MediationListener listener) {
            mediationRef = new WeakReference<>(mediation);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final void run() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    VAMPMediation mediation = mediationRef.get();
                    if (mediation == null) {
                    	cancel();
                        return;
                    }
                    MediationListener listener = listenerRef.get();
                    // Only a load that is still pending produces the timeout: event 262144 with
                    // code 1100. Sending it through the internal listener also clears showing and
                    // the timers there.
                    if (mediation.isShowing()) {
                        Logger.logDebug("Mediation Error:" + mediation.getAdNetworkName() + " timeout.");
                        if (listener != null) {
                            listener.onEvent(262144,
                                    new VAMPAd(mediation.getAdNetworkName(), 1100, VAMPError.MEDIATION_TIMEOUT));
                        }
                        // Repeated here for the case where the listener was already collected and
                        // the event was not sent.
                        mediation.cancelTimers();
                    }
                    cancel();
                }
            });
        }

    } // MediationTimeoutTask class.
}
