// Stand-in for the outside ad network SDK that jp.obnotia.vamp.extra.Vungle wraps (com.vungle.publisher).
// Placements named at init can be loaded; a loaded one is playable once, and playing it reports
// start then end. Events go to the registered listeners on the caller's thread.
package com.vungle.publisher;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> placements = new HashSet<>();
    private final Set<String> playable = new HashSet<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private boolean initialized;

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * Here init succeeds synchronously with no network step, whereas the Vungle SDK initializes
     * asynchronously.
     */
    public void init(Context context, String appId, String[] placementReferenceIds, VungleInitListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onFailure(new IllegalArgumentException("app id is empty"));
            return;
        }
        placements.clear();
        playable.clear();
        placements.addAll(Arrays.asList(placementReferenceIds));
        initialized = true;
        listener.onSuccess();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Here loading finishes at once and reports availability before returning, whereas the Vungle
     * SDK downloads the ad and reports availability later.
     */
    public void loadAd(String placementReferenceId) {
        if (placements.contains(placementReferenceId)) {
            playable.add(placementReferenceId);
            for (VungleAdEventListener listener : listeners) {
                listener.onAdAvailabilityUpdate(placementReferenceId, true);
            }
        }
    }

    public boolean isAdPlayable(String placementReferenceId) {
        return playable.contains(placementReferenceId);
    }

    public void playAd(String placementReferenceId, AdConfig adConfig) {
        if (!playable.remove(placementReferenceId)) {
            String reason = placements.contains(placementReferenceId) ? "ad not loaded" : "unknown placement";
            for (VungleAdEventListener listener : listeners) {
                listener.onUnableToPlayAd(placementReferenceId, reason);
            }
            return;
        }
        for (VungleAdEventListener listener : listeners) {
            listener.onAdStart(placementReferenceId);
        }
        for (VungleAdEventListener listener : listeners) {
            listener.onAdEnd(placementReferenceId, true, false);
        }
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        addEventListeners(eventListeners);
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void removeEventListeners(VungleAdEventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }
}
