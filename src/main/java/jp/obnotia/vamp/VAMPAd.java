/*
 * All four fields are final and set once. The one- and three-argument constructors chain to the
 * four-argument one, so an ad built from a name alone has errorCode 0 and null error and params.
 */
package jp.obnotia.vamp;

import jp.obnotia.vamp.util.QueryParams;

/**
 * The ad one mediation event is about: the network's name and, for an error, its code, kind and
 * details.
 */
public class VAMPAd {

    private final String adNetworkName;
    private final int errorCode;
    private final VAMPError error;
    private final QueryParams params;

    public VAMPAd(String adNetworkName) {
        this(adNetworkName, 0, null);
    }

    public VAMPAd(String adNetworkName, int errorCode, VAMPError error) {
        this(adNetworkName, errorCode, error, null);
    }

    public VAMPAd(String adNetworkName, int errorCode, VAMPError error, QueryParams params) {
        this.adNetworkName = adNetworkName;
        this.errorCode = errorCode;
        this.error = error;
        this.params = params;
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public VAMPError getError() {
        return error;
    }

    /**
     * Null unless the four-argument constructor was given details; VAMPMediationExample's listener
     * checks for this before printing.
     */
    public QueryParams getParams() {
        return params;
    }
}
