package jp.obnotia.vamp;

/**
 * Kinds of error an event's VAMPAd can carry.
 */
public enum VAMPError {
    /**
     * Only an error event carries one. Other events' VAMPAd holds null.
     */
    ADNETWORK_ERROR,
    MEDIATION_TIMEOUT,
    USER_CANCEL
}
