/*
 * Holds the client's copy of capture state in static fields. The update methods replace the
 * captures map and the radar zone list wholesale, and clearAll empties both.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.common.capture.CaptureRadarZone;
import fun.velrivio.ciricbattle.network.PacketSyncCaptures;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientCaptureData {
    public static final Map<String, PacketSyncCaptures.SyncInfo> activeCaptures = new HashMap<>();
    private static final List<CaptureRadarZone> radarZones = new CopyOnWriteArrayList<>();

    /**
     * Old entries are dropped first, so a null argument leaves the map empty rather than
     * unchanged.
     */
    public static void updateCaptures(Map<String, PacketSyncCaptures.SyncInfo> newCaptures) {
        activeCaptures.clear();
        if (newCaptures != null) {
            activeCaptures.putAll(newCaptures);
        }
    }

    public static void updateRadarZones(List<CaptureRadarZone> newZones) {
        radarZones.clear();
        if (newZones != null) {
            radarZones.addAll(newZones);
        }
    }

    /**
     * Returns a read-only view over the live list, so later updates show through to a caller that
     * keeps the view.
     */
    public static List<CaptureRadarZone> getRadarZones() {
        return Collections.unmodifiableList(radarZones);
    }

    public static void clearAll() {
        activeCaptures.clear();
        radarZones.clear();
    }
}
