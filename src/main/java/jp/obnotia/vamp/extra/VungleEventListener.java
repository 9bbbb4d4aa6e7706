/*
 * Callbacks that Vungle's proxy relays, with unchanged arguments, on its handler's thread for the
 * four SDK ad events.
 */
package jp.obnotia.vamp.extra;

public interface VungleEventListener {
    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
    void onAdEnd(String placementReferenceId, boolean wasSuccessFulView, boolean wasCallToActionClicked);
    void onAdStart(String placementReferenceId);
    void onUnableToPlayAd(String placementReferenceId, String reason);
}
