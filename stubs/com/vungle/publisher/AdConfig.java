// Stand-in for the outside ad network SDK that jp.obnotia.vamp.extra.Vungle wraps (com.vungle.publisher).
// The ad settings handed to playAd; the wrapper only passes them on.
package com.vungle.publisher;

public class AdConfig {
}
