package jp.obnotia.vamp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of an event, kept in order and joined with '&'.
 */
public class QueryParams {

    private final List<String> params = new ArrayList<>();

    /**
     * Returns this so calls chain. With no params, toString gives an empty string.
     */
    public QueryParams addParam(String param) {
        params.add(param);
        return this;
    }

    @Override
    public String toString() {
        return String.join("&", params);
    }
}
