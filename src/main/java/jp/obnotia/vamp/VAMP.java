package jp.obnotia.vamp;

/**
 * SDK-wide settings of VAMP.
 */
public class VAMP {

    /**
     * The lowest Android API level the SDK supports.
     */
    public static int SupportedOSVersion() {
        // API level 14 is Android 4.0.
        return 14;
    }
}
