// Stand-in for the outside ad network SDK that jp.obnotia.vamp.extra.Vungle wraps (com.vungle.publisher).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
