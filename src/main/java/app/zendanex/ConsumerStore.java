/*
 * Tracks media consumers in a ConcurrentHashMap keyed by each consumer's own id. Each consumer is
 * wrapped in a ConsumerEntry holding current and preferred spatial and temporal layers, separate
 * local and remote pause flags, and the last stored stats. Entries enter through add and leave
 * through remove or clear. Every setter, pause and resume looks the entry up by that key and does
 * nothing when it is absent. ConsumerEntry implements Monitorable by fetching fresh stats from the
 * consumer, not by returning the stored stats field.
 */
package app.zendanex;

import io.github.crow_misia.zendanex.Consumer;
import json.JsonArray;
import app.stats2.Monitorable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConsumerStore {
    /**
     * Layer fields start at -1 and change only through setCurrentLayers and setPreferredLayers.
     */
    public static class ConsumerEntry implements Monitorable {

        public Consumer consumer;
        public int currentSpatialLayer;
        public int currentTemporalLayer;
        public String id;
        public boolean localPaused;
        public int preferredSpatialLayer;
        public int preferredTemporalLayer;
        public boolean remotePaused;
        public JsonArray stats;

        /**
         * Local pause always starts false, while remote pause comes from the caller, so an entry
         * created with paused true is paused only on the remote side.
         */
        public ConsumerEntry(final String id, final boolean remotePaused, final Consumer consumer) {
            this.id = id;
            this.localPaused = false;
            this.remotePaused = remotePaused;
            this.preferredSpatialLayer = -1;
            this.preferredTemporalLayer = -1;
            this.consumer = consumer;
            this.currentSpatialLayer = -1;
            this.currentTemporalLayer = -1;
        }

        public Consumer getConsumer() { return consumer; }

        public int getCurrentSpatialLayer() { return currentSpatialLayer; }

        public int getCurrentTemporalLayer() { return currentTemporalLayer; }

        /**
         * Builds a new JsonArray from consumer.getStats() on each call. It returns null when the
         * consumer is closed, or when reading or parsing throws, since any Exception is caught and
         * printed.
         */
        @Override
        public JsonArray getMonitor() {
            JsonArray stats = null;

            try {
                if (!consumer.isClosed()) {
                    stats = new JsonArray(consumer.getStats());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return stats;
        }

        public int getPreferredSpatialLayer() { return preferredSpatialLayer; }

        public int getPreferredTemporalLayer() { return preferredTemporalLayer; }
    }

    public ConsumerStore() {
        consumers = new ConcurrentHashMap<>();
    }

    /**
     * The entry is keyed by consumer.getId(), not by id. Lookups by the other methods must use that
     * key. A repeated key replaces the old entry along with its layers, pause flags and stats.
     */
    public void add(String id, Consumer consumer, boolean paused) {
        // ConcurrentHashMap rejects a null key, so a consumer whose getId() returns null makes
        // this throw NullPointerException.
        consumers.put(consumer.getId(), new ConsumerEntry(
            id,
            paused,
            consumer
        ));
    }

    public void clear() {
        consumers.clear();
    }

    /**
     * A null id throws NullPointerException, because ConcurrentHashMap does not accept null keys
     * in get; an unknown id returns null.
     */
    public ConsumerStore.ConsumerEntry get(String id) {
        return consumers.get(id);
    }

    public void remove(String id) {
        consumers.remove(id);
    }

    public void setCurrentLayers(String id, int spatialLayer, int temporalLayer) {
        ConsumerStore.ConsumerEntry consumer = consumers.get(id);
        if (consumer == null) {
            return;
        }

        consumer.currentSpatialLayer = spatialLayer;
        consumer.currentTemporalLayer = temporalLayer;
    }

    public void setPreferredLayers(String id, int spatialLayer, int temporalLayer) {
        ConsumerStore.ConsumerEntry consumer = consumers.get(id);
        if (consumer == null) {
            return;
        }

        consumer.preferredSpatialLayer = spatialLayer;
        consumer.preferredTemporalLayer = temporalLayer;
    }

    public void setStats(String id, JsonArray stats) {
        ConsumerStore.ConsumerEntry consumer = consumers.get(id);
        if (consumer == null) {
            return;
        }

        consumer.stats = stats;
    }

    /**
     * Originator "local" sets localPaused, and any other value, null included, sets remotePaused.
     * The two flags are independent, so both sides can have paused the same consumer at once.
     */
    public void pause(String id, String originator) {
        ConsumerStore.ConsumerEntry consumer = consumers.get(id);
        if (consumer == null) {
            return;
        }

        if ("local".equals(originator)) {
            consumer.localPaused = true;
        } else {
            consumer.remotePaused = true;
        }
    }

    /**
     * Mirrors pause: resuming one side leaves the other side's flag as it was.
     */
    public void resume(String id, String originator) {
        ConsumerStore.ConsumerEntry consumer = consumers.get(id);
        if (consumer == null) {
            return;
        }

        if ("local".equals(originator)) {
            consumer.localPaused = false;
        } else {
            consumer.remotePaused = false;
        }
    }

    public final Map<String, ConsumerStore.ConsumerEntry> consumers;
}
