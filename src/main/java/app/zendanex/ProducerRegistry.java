/*
 * Tracks local producers in a ConcurrentHashMap keyed by producer id. Each producer is wrapped in
 * a ProducerEntry that holds the last stats stored by updateStats. ProducerEntry.getMonitor reads
 * live stats from the producer instead of that stored field. Lookups, removals and stat updates
 * use the same key, and updateStats ignores unknown ids.
 */
package app.zendanex;

import io.github.crow_misia.zendanex.Producer;
import json.JsonArray;
import app.stats2.Monitorable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class ProducerRegistry {
    public static class ProducerEntry implements Monitorable {
        public Producer producer;
        public JsonArray stats;

        public ProducerEntry(Producer producer) {
            this.producer = producer;
        }

        /**
         * Returns null when the producer is closed or when parsing its stats throws JSONException.
         * Other exceptions propagate, unlike ConsumerEntry.getMonitor, which catches any
         * Exception.
         */
        @Override
        public JsonArray getMonitor() {
            JsonArray stats = null;

            try {
                if (!producer.isClosed()) {
                    stats = new JsonArray(producer.getStats());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return stats;
        }
    }

    public ProducerRegistry() {
        producers = new ConcurrentHashMap<>();
    }

    /**
     * Keyed by producer.getId(). A repeated key replaces the entry and its stats.
     */
    public void add(Producer producer) {
        // ConcurrentHashMap rejects null keys, so a null producer id throws NullPointerException.
        producers.put(producer.getId(), new ProducerEntry(producer));
    }

    public void clear() {
        producers.clear();
    }

    public ProducerRegistry.ProducerEntry get(String id) {
        return producers.get(id);
    }

    public void remove(String id) {
        producers.remove(id);
    }

    public void updateStats(String id, JsonArray stats) {
        ProducerRegistry.ProducerEntry producer = producers.get(id);
        if (producer == null) {
            return;
        }

        producer.stats = stats;
    }

    public final Map<String, ProducerEntry> producers;
}
