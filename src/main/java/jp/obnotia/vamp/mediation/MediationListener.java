package jp.obnotia.vamp.mediation;

import jp.obnotia.vamp.VAMPAd;

/**
 * Receives every mediation event: a bit-flag event number and the ad it is about.
 */
public interface MediationListener {
    /**
     * event may combine several flags. Test each one with VampTaskHelper.hasFlag.
     */
    void onEvent(int event, VAMPAd ad);
}
