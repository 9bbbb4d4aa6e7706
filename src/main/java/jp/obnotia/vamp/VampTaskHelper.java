package jp.obnotia.vamp;

import java.util.Timer;

/**
 * The ad response a mediation is built from: which adapter to load, its network parameter and
 * whether it runs in debug mode. Also the helpers the mediation uses on events and timers.
 */
public class VampTaskHelper {

    private final String adapterClassName;
    private final String adNetworkParam;
    private final boolean debugMode;

    public VampTaskHelper(String adapterClassName, String adNetworkParam, boolean debugMode) {
        this.adapterClassName = adapterClassName;
        this.adNetworkParam = adNetworkParam;
        this.debugMode = debugMode;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String getAdNetworkParam() {
        return adNetworkParam;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Events are bit flags, so one event can carry several (24 is close 8 with start error 16).
     */
    public static boolean hasFlag(int event, int flag) {
        // Every bit of flag must be set: hasFlag(24, 8) is true, hasFlag(24, 40) is false because
        // 32 is unset. A flag of 0 always matches.
        return (event & flag) == flag;
    }

    /**
     * A new timer for the load timeout; one given is cancelled first.
     */
    public static Timer createTimer(Timer timer) {
        // Cancel the old timer so its timeout cannot fire after a new load starts.
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer, so a pending timeout never keeps the JVM alive.
        return new Timer(true);
    }
}
