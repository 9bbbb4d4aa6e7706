package jp.obnotia.vamp.mediation;

/**
 * What a mediation and each network adapter answer and do.
 */
public interface Mediation {
    boolean isAdNetworkAvailable();

    String getAdNetworkName();

    /**
     * The SDK-wide lowest API level is VAMP.SupportedOSVersion.
     */
    boolean checkOSVersion();

    boolean isReady();

    boolean isExpired();

    void clearLoaded();

    boolean load();

    void show();

    void destroy();
}
