/*
 * Adapter for the AppVador reward SDK that reaches the SDK only through reflection, so it can
 * report the network as unavailable when those classes are absent. load builds the SDK's ad
 * manager from the activity, publisherId and a dynamic proxy of the SDK listener interface, and
 * RewardAdListenerHandler turns the SDK's callbacks into notifyEvent codes. isReady, show and
 * destroy call the manager's methods by name. Reflection failures go to onReflectionError, other
 * exceptions are logged, and the failing load and show paths each report an error event.
 */
package jp.obnotia.vamp.mediation.adnw;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.obnotia.vamp.VAMPAd;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.mediation.AdNetworkMediation;
import jp.obnotia.vamp.util.Logger;
import jp.obnotia.vamp.util.QueryParams;

public class AppVadorMediation extends AdNetworkMediation {

    private String publisherId;
    private Object adInstance;

    @Override
    public final void setParameter(String arg) {
        // publisherId is taken from the inherited adNetworkParam field, not from arg.
        publisherId = adNetworkParam;
    }

    @Override
    public final boolean isAdNetworkAvailable() {
        // Both the manager class and the listener class must resolve; if either is missing, the
        // result is false.
        try {
            Class.forName("com.appvador.ads.reward.RewardAdManager");
        } catch (ClassNotFoundException ex) {
            return false;
        }
        try {
            Class.forName("com.appvador.ads.reward.RewardAdListener");
        } catch (ClassNotFoundException ex) {
            return false;
        }
        return true;
    }

    @Override
    public final String getAdNetworkName() {
        return "AppVador";
    }

    @Override
    public final boolean checkOSVersion() {
        // VAMPMediation uses this fixed API level 14 instead of VAMP.SupportedOSVersion whenever
        // this adapter exists.
        return Build.VERSION.SDK_INT >= 14;
    }

    @Override
    @TargetApi(19)
    public final boolean isReady() {
        if (adInstance != null){
            try {
                // Returns false before load has built the instance and after any failure of the
                // reflective call.
                return (Boolean) adInstance.getClass().getMethod("isReady").invoke(this.adInstance);
            } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
                onReflectionError();
            } catch (Exception e){
                Logger.logWarn(e.getMessage());
            }
        }
        return false;
    }

    @Override
    public final boolean isExpired() {
        return false;
    }

    @Override
    public final void clearLoaded() {}

    @Override
    @TargetApi(19)
    public final boolean load() {
        try {
            Class<?> listenerCls = Class.forName("com.appvador.ads.reward.RewardAdListener");
            Class<?>[] constructorTypes = {Context.class, String.class, listenerCls};
            // The proxy sends every SDK listener call to RewardAdListenerHandler, which acts only
            // on calls carrying this publisherId.
            Object listener = createProxy(listenerCls, new RewardAdListenerHandler());
            Object[] constructorArgs = {activity, publisherId, listener};
            Class<?> adCls = Class.forName("com.appvador.ads.reward.RewardAdManager");
            // setDebugMode is invoked as a static method, hence the null receiver, before the
            // manager is built.
            adCls.getMethod("setDebugMode", Boolean.TYPE).invoke(null, this.debugMode);
            this.adInstance = adCls.getConstructor(constructorTypes).newInstance(constructorArgs);
            Logger.logDebug("[AppVador] initialize called.(pubId:" + this.publisherId + " debugMode:" + this.debugMode + ")");
            // If the manager is ready right after construction, the ready event is posted rather
            // than sent at once. It therefore reaches listeners only after load has returned true
            // and VAMPMediation has stored that value in showing.
            if (isReady()) {
                new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyEvent(131072, new VAMPAd("AppVador"));
                        }
                    });
            }
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            onReflectionError();
        } catch (Exception e) {
            Logger.logWarn(e.getMessage());
        }
        // Reached only when an exception was caught above, since the success path has already
        // returned.
        notifyEvent(262144,
                new VAMPAd("AppVador", 5001,
                        VAMPError.ADNETWORK_ERROR, new QueryParams().addParam("load process error.")));
        return false;
    }

    @Override
    @TargetApi(19)
    public final void show() {
        // Returns right after a successful call; a missing instance or a failed call both fall
        // through to event 16 with code 5002.
        if (this.adInstance != null) {
            try {
                this.adInstance.getClass().getMethod("showReward", Activity.class).invoke(this.adInstance, this.activity);
                return;
            } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
                onReflectionError();
            } catch (Exception e2) {
                Logger.logWarn(e2.getMessage());
            }
        }
        notifyEvent(16, new VAMPAd("AppVador", 5002, VAMPError.ADNETWORK_ERROR,
                new QueryParams().addParam("start process error.")));
    }

    @Override
    @TargetApi(19)
    public final void destroy() {
        if (adInstance != null) {
            try {
                adInstance.getClass().getMethod("destroy").invoke(adInstance);
                // Cleared only when the SDK's destroy call succeeds, so after a failure isReady
                // and show still use the old instance.
                adInstance = null;
            } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
                onReflectionError();
            } catch (Exception e2) {
                Logger.logWarn(e2.getMessage());
            }
        }
    }

    /*
     * *****************************************************************************************
     * Dynamic Proxy Handler Class.
     * *****************************************************************************************
     */

    class RewardAdListenerHandler implements InvocationHandler {

        private AppVadorMediation owner = AppVadorMediation.this;

        @Override
        public Object invoke(Object o, Method method, Object[] args)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            String methodName = method.getName();
            Logger.logDebug(String.format("%s called.", methodName));
            // Each case first requires args[0] to equal publisherId, so callbacks for another id
            // are logged above but send nothing.
            switch (methodName) {
                case "onReady":// AD is ready.
                    if (args[0] instanceof String && ((String) args[0]).equals(owner.publisherId)) {
                        owner.notifyEvent(131072, new VAMPAd("AppVador"));
                    }
                    break;
                case "onAdStockOK":// AD stock is available, start loading.
                    if (args[0] instanceof String && ((String) args[0]).equals(owner.publisherId)) {
                        // A stock callback triggers the manager's own load method by reflection;
                        // its exceptions propagate out of invoke.
                        owner.adInstance.getClass().getMethod("load").invoke(owner.adInstance);
                    }
                    break;
                case "onPlay":// AD playing started.
                    if (args[0] instanceof String && ((String) args[0]).equals(owner.publisherId)) {
                        // These inherited flags are cleared on first use, so repeated onPlay or
                        // onCompleted callbacks send nothing more until the flags are set true
                        // again.
                        if (owner.canNotifyStart) {
                            owner.canNotifyStart = false;
                            owner.notifyEvent(65536, new VAMPAd("AppVador"));
                        }
                    }
                    break;
                case "onCompleted":// AD playing completed.
                    if (args[0] instanceof String && ((String) args[0]).equals(owner.publisherId)) {
                        if (owner.canNotifyComplete) {
                            owner.canNotifyComplete = false;
                            owner.notifyEvent(4, new VAMPAd("AppVador"));
                        }
                    }
                    break;
                case "onClose":// AD CloseButton was pushed.
                    if (args[0] instanceof String && ((String) args[0]).equals(owner.publisherId)
                            && args[1] instanceof Boolean) {
                        // onClose also needs a Boolean second argument: true sends event 24 with
                        // code 5003 and USER_CANCEL, and false sends event 8.
                        if ((Boolean) args[1]) {
                            owner.notifyEvent(24,
                                    new VAMPAd("AppVador", 5003, VAMPError.USER_CANCEL));
                        } else {
                            owner.notifyEvent(8, new VAMPAd("AppVador"));
                        }
                    }
                    break;
                case "onFailed":// REQUEST / SHOW AD Failed.
                    if (args[0] instanceof String && ((String) args[0]).equals(owner.publisherId)) {
                        Object reason = args[1];
                        // After a show request the failure becomes event 16, as in show's own
                        // failure path; otherwise it becomes event 262144, as in load's failure
                        // path.
                        owner.notifyEvent((owner.isShowRequested() ? 16 : 262144),
                                new VAMPAd("AppVador", 5004,
                                        VAMPError.ADNETWORK_ERROR, new QueryParams().addParam("RewardError:" + reason.toString())));
                    }
                    break;
                default:
                    break;
            }
            // Null is returned for every method, including names not handled above.
            return null;
        }

    } // RewardAdListenerHandler class.
}
