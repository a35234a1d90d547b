package app.listener;

import json.JsonObject;

/** Receives each stats sample that a StatsCollector has gathered. */
public interface StatsListener {
    void onStatsCollected(JsonObject stats);
}
