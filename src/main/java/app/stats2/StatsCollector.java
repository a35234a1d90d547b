/*
 * Turns stats reports from a monitored object into numbered sample rows, keeps those rows in a
 * history, and passes a per-stream audio and video summary to registered listeners. collectStats
 * reads the stats array from the config's monitoring object and divides non-zero timestamps by
 * 1000. It then builds a row merged from the previous history entry, appends that row and notifies
 * listeners. buildSample sends each stat through StatsExtractor.analyze2 and writes the returned
 * metrics into the row, under the stream's ssrc when one is given. notifyListeners reshapes the
 * row into flat items, one per audio or video entry.
 */
package app.stats2;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import json.JsonArray;
import json.JsonObject;
import app.listener.StatsListener;
import analytics.Analytics;

import org.json.JSONException;

public class StatsCollector {

  /**
   * Read for "name", "meetingId" and "peerId" when building rows, and for "monitoringObject",
   * which collectStats casts to Monitorable; a value of another type makes that cast throw, and
   * the exception is not caught here.
   */
  public JsonObject config;
  public String collectorId;
  public String peerId;

  /**
   * A raw list; notifyListeners casts each element to StatsListener, which is the only type
   * addListener accepts.
   */
  public List listeners = new ArrayList<>();
  /**
   * Set once from the state map; it stays null if that lookup throws, and nothing else in this
   * class reads it.
   */
  public String idleState;
  public String logTag;

  /**
   * Holds one row per successful buildSample; its last element seeds the merge and the count of
   * the next row.
   */
  public JsonArray history = new JsonArray();

  public StatsCollector(JsonObject config, String peerId) {
    // A peerId of "p1" gives the id "collector-p1", which also serves as the log tag.
    this.collectorId = "collector-".concat(peerId);
    this.logTag = this.collectorId;
    this.peerId = peerId;
    this.config = config;

    try {
      idleState = MetricsSchemas.createStateMap().getString("IDLE");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void addListener(StatsListener listener) {
    this.listeners.add(listener);
    Analytics.log(this.logTag, "add state changed listener");
  }

  /**
   * Returns null when a top-level lookup fails, such as config lacking "name". A failure inside
   * one stat is logged and skips only the rest of that stat, so the row can come back partly
   * filled. The count is 1 with no previous row and otherwise one more than the previous count, so
   * the third row holds 3.
   */
  public JsonObject buildSample(JsonArray stats, JsonObject lastSample) {
    // The row starts from createMergeStats(lastSample), so metrics that this batch does not
    // refresh can carry over from the previous row.
    JsonObject row = MetricsSchemas.createMergeStats(lastSample);

    try {
      row.put("name", this.config.getString("name"));
      row.put("meetingId", this.config.getString("meetingId"));
      row.put("peerId", this.config.getString("peerId"));
      row.put("count", lastSample != null ? lastSample.getInt("count") + 1 : 1);

      // Ends up as the first non-zero timestamp in array order: stats with timestamps 0, 5, 7 give
      // 5. It stays 0 when every stat reports 0, while a stat with no timestamp throws and is
      // skipped.
      Long lastTimestamp = Long.valueOf("0");
      for (int i = 0; i < stats.size(); i++) {
        try {
          JsonObject stat = (JsonObject) stats.getItem(i);
          Long statTimestamp = stat.getLong("timestamp");

          if (lastTimestamp == 0 && statTimestamp != 0) {
            lastTimestamp = statTimestamp;
          }

          // analyze2 receives the row being built and the sample name, and returns metric objects
          // carrying a type, a value and an optional ssrc.
          JsonArray result =
              StatsExtractor.analyze2(stat, row, row.getString("name"), null);

          for (int j = 0; j < result.size(); j++) {
            JsonObject metric = (JsonObject) result.getItem(j);

            // A metric without both a type and a value adds nothing.
            if (!metric.has("type") || !metric.has("value")) {
              continue;
            }

            String metricType = metric.getString("type");
            // Per-stream metrics go to row[type][ssrc]; row[type] must already exist in the row,
            // or the lookup throws and the rest of this stat is dropped.
            if (metric.has("ssrc")) {
              String ssrc = metric.getString("ssrc");

              JsonObject metricValue = new JsonObject();
              if (row.getJSONObject(metricType).has(ssrc)) {
                metricValue = row.getJSONObject(metricType).getJSONObject(ssrc);

              }
              // A missing or empty stream entry is seeded with defaults chosen by the metric type
              // and the stat's own "type", then tagged with its ssrc and stored under that ssrc.
              if (metricValue.length() == 0) {
                metricValue = getDefaultStats(metricType, stat.getString("type"));

                JsonHelper.putQuietly(metricValue, "ssrc", ssrc);
                JsonHelper.putQuietly(row.getJSONObject(metricType), ssrc, metricValue);
              }

              // Each value property overwrites the same key in the stream entry; keys absent from
              // this metric keep their default or merged value.
              Iterator keys = metric.getJSONObject("value").keys();
              while (keys.hasNext()) {
                String prop = (String) keys.next();
                try {
                  JsonHelper.putQuietly(metricValue, prop, metric.getJSONObject("value").get(prop));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            } else {
              // A metric without an ssrc writes its value properties straight into row[type].
              for (Iterator i2 = metric.getJSONObject("value").keys(); i2.hasNext(); ) {
                String prop = (String) i2.next();
                try {
                  JsonHelper.putQuietly(
                      row.getJSONObject(metricType), prop, metric.getJSONObject("value").get(prop));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // Written once, after every stat has been processed.
      row.put("timestamp", lastTimestamp);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

    return row;
  }

  public JsonArray collectStats() {
    try {
      Monitorable monitorable = (Monitorable) config.get("monitoringObject");
      JsonArray stats = monitorable.getMonitor();

      // A null stats array adds no row, notifies no one, and makes the method return null.
      if (stats != null) {
        // scale non-zero timestamps down by 1000
        for (int i = 0; i < stats.size(); i++) {
          // A timestamp of 5000 becomes 5; a missing timestamp reads as 0 and is left as it is.
          long timestamp = stats.getObject(i).optLong("timestamp", 0);
          if (timestamp != 0) {
            JsonHelper.putQuietly(stats.getObject(i), "timestamp", timestamp / 1000);
          }
        }

        // Null on the first call, so buildSample starts a new row with count 1.
        JsonObject lastSample = null;
        if (history.size() > 0) {
          lastSample = (JsonObject) history.getItem(history.size() - 1);
        }

        JsonObject sample = buildSample(stats, lastSample);
        if (sample != null) {
          history.add(sample);

          notifyListeners(sample);
        }
      }
      // Returns the scaled stats array, not the built row.
      return stats;
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Returns early when there are no listeners. A JSONException in the header or video part stops
   * filling the result, but listeners are still called with whatever it already holds.
   */
  public void notifyListeners(JsonObject sample) {

    if (this.listeners.isEmpty()) {
      return;
    }

    JsonObject getStatsResult = new JsonObject();

    try {
      JsonHelper.putQuietly(getStatsResult, "meetingId", sample.getString("meetingId"));
      JsonHelper.putQuietly(getStatsResult, "peerId", sample.getString("peerId"));
      JsonHelper.putQuietly(getStatsResult, "name", sample.getString("name"));

      JsonHelper.putQuietly(getStatsResult, "audio", new JsonArray());
      JsonHelper.putQuietly(getStatsResult, "video", new JsonArray());

      // The loop runs once per audio key and takes the next key on each pass; the catch sits
      // inside the loop, so one failing audio entry drops only its own item.
      Iterator audioKeys = sample.getJSONObject("audio").keys();
      for (int i = 0; i < sample.getJSONObject("audio").length(); i++) {
        try {
          JsonObject audio =
              sample
                  .getJSONObject("audio")
                  .getJSONObject((String) audioKeys.next());

          JsonObject streamItem = new JsonObject();
          MetricsSchemas.createNetworkTypeMap();
          // Audio items keep the network value as stored, while video items upper-case it.
          JsonHelper.putQuietly(
              streamItem,
              "network",
              sample.getJSONObject("network").getString("infrastructure"));
          JsonHelper.putQuietly(streamItem, "timestamp", sample.getLong("timestamp"));

          // An entry whose direction matches neither INBOUND nor OUTBOUND still adds an item,
          // holding only network and timestamp.
          if (audio.getString("direction")
              .equals(MetricsSchemas.createDirectionMap().getString("INBOUND"))) {
            JsonHelper.putQuietly(
                streamItem,
                "codec",
                audio.getJSONObject("codec_in").has("mime_type")
                    ? audio.getJSONObject("codec_in").getString("mime_type")
                    : null);
            JsonHelper.putQuietly(streamItem, "jitter", audio.get("delta_jitter_ms_in"));
            JsonHelper.putQuietly(streamItem, "bitrate", audio.get("delta_kbs_in"));
            JsonHelper.putQuietly(streamItem, "packetsLost", audio.get("delta_packets_lost_in"));
            // The rtt comes from the row's "data" section and defaults to 0.0 when absent; both
            // directions and both media kinds read it the same way.
            JsonHelper.putQuietly(
                streamItem,
                "rtt",
                sample.has("data")
                        && sample.getJSONObject("data").has("delta_rtt_connectivity_ms")
                    ? sample.getJSONObject("data").getDouble("delta_rtt_connectivity_ms")
                    : 0.0);

            JsonHelper.putQuietly(streamItem, "totalPackets", audio.get("delta_packets_in"));
            JsonHelper.putQuietly(
                streamItem, "concealmentEvents", audio.get("delta_concealment_events"));
            // getInt throws when this key is missing, which drops the whole item for this inbound
            // entry.
            JsonHelper.putQuietly(
                streamItem,
                "removedSampleForAccelaration",
                audio.getInt("delta_removed_samples_for_accelaration"));
            JsonHelper.putQuietly(
                streamItem,
                "insertedSamplesForDecelaration",
                audio.getInt("delta_inserted_samples_for_decelaration"));

          } else if (audio.getString("direction")
              .equals(MetricsSchemas.createDirectionMap().getString("OUTBOUND"))) {
            JsonHelper.putQuietly(
                streamItem,
                "codec",
                audio.getJSONObject("codec_out").has("mime_type")
                    ? audio.getJSONObject("codec_out").getString("mime_type")
                    : null);
            JsonHelper.putQuietly(streamItem, "jitter", audio.get("delta_jitter_ms_out"));
            JsonHelper.putQuietly(streamItem, "bitrate", audio.get("delta_kbs_out"));
            JsonHelper.putQuietly(streamItem, "packetsLost", audio.get("delta_packets_lost_out"));
            JsonHelper.putQuietly(
                streamItem,
                "rtt",
                sample.has("data")
                        && sample.getJSONObject("data").has("delta_rtt_connectivity_ms")
                    ? sample.getJSONObject("data").getDouble("delta_rtt_connectivity_ms")
                    : 0.0);

            // Outbound totalPackets is read with getDouble, while inbound uses get, so the value
            // type can differ by direction.
            JsonHelper.putQuietly(streamItem, "totalPackets", audio.getDouble("delta_packets_out"));
          }

          getStatsResult.getJSONArray("audio").add(streamItem);

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // Keys are gathered into a list first, and the loop below reads them by position.
      JsonObject videoJson = sample.getJSONObject("video");
      List<String> keys = new ArrayList<>();

      // On API 24 and above the key list is filled with Iterator.forEachRemaining; older versions
      // walk the iterator by hand.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        videoJson.keys().forEachRemaining(keys::add);
      } else {
        Iterator videoKeys = videoJson.keys();
        while (videoKeys.hasNext()) {
          keys.add((String) videoKeys.next());
        }
      }

      // Unlike the audio loop, this one has no catch inside it, so a failing entry ends the video
      // pass and later entries add no items.
      for (int j = 0; j < videoJson.length(); j++) {
        JsonObject video = videoJson.getJSONObject(keys.get(j));

        JsonObject streamItem = new JsonObject();
        // Locale.ROOT keeps the upper-casing the same whatever the device locale is.
        JsonHelper.putQuietly(
            streamItem,
            "network",
            sample
                .getJSONObject("network")
                .getString("infrastructure")
                .toUpperCase(Locale.ROOT));
        JsonHelper.putQuietly(streamItem, "timestamp", sample.getLong("timestamp"));

        if (video.getString("direction")
            .equals(MetricsSchemas.createDirectionMap().getString("INBOUND"))) {
          JsonHelper.putQuietly(
              streamItem,
              "codec",
              video.getJSONObject("codec_in").has("mime_type")
                  ? video.getJSONObject("codec_in").getString("mime_type")
                  : null);
          JsonHelper.putQuietly(streamItem, "jitter", video.get("delta_jitter_ms_in"));
          JsonHelper.putQuietly(streamItem, "bitrate", video.get("delta_kbs_in"));
          JsonHelper.putQuietly(streamItem, "packetsLost", video.get("delta_packets_lost_in"));
          JsonHelper.putQuietly(
              streamItem,
              "rtt",
              sample.has("data") && sample.getJSONObject("data").has("delta_rtt_connectivity_ms")
                  ? sample.getJSONObject("data").getDouble("delta_rtt_connectivity_ms")
                  : 0.0);

          JsonHelper.putQuietly(streamItem, "totalPackets", video.get("delta_packets_in"));

          // Add Size Information
          JsonObject size = video.getJSONObject("size_in");
          // An empty size object gets zero width, height and framerate before it is added.
          if (size.length() == 0) {
            JsonHelper.putQuietly(size, "width", 0);
            JsonHelper.putQuietly(size, "height", 0);
            JsonHelper.putQuietly(size, "framerate", 0);
          }
          JsonHelper.putQuietly(streamItem, "size", size);

          if (video.has("trackId")) {
            JsonHelper.putQuietly(streamItem, "trackId", video.getString("trackId"));
          }

          // Add Pause/Freeze information
          JsonHelper.putQuietly(streamItem, "pauseCount", video.get("pause_count"));
          JsonHelper.putQuietly(
              streamItem, "totalPausesDuration", video.get("total_pauses_duration"));
          JsonHelper.putQuietly(streamItem, "freezeCount", video.get("freeze_count"));
          JsonHelper.putQuietly(
              streamItem, "totalFreezesDuration", video.get("total_freezes_duration"));

        } else if (video.getString("direction")
            .equals(MetricsSchemas.createDirectionMap().getString("OUTBOUND"))) {
          JsonHelper.putQuietly(
              streamItem,
              "codec",
              video.getJSONObject("codec_out").has("mime_type")
                  ? video.getJSONObject("codec_out").getString("mime_type")
                  : null);
          JsonHelper.putQuietly(streamItem, "jitter", video.get("delta_jitter_ms_out"));
          JsonHelper.putQuietly(streamItem, "bitrate", video.get("delta_kbs_out"));
          JsonHelper.putQuietly(streamItem, "packetsLost", video.get("delta_packets_lost_out"));
          JsonHelper.putQuietly(
              streamItem,
              "rtt",
              sample.has("data") && sample.getJSONObject("data").has("delta_rtt_connectivity_ms")
                  ? sample.getJSONObject("data").getDouble("delta_rtt_connectivity_ms")
                  : 0.0);

          JsonHelper.putQuietly(streamItem, "totalPackets", video.get("delta_packets_out"));
          // The limitation object is added for outbound video only.
          JsonHelper.putQuietly(streamItem, "limitation", video.getJSONObject("limitation_out"));

          // Add Size Information
          JsonObject size = video.getJSONObject("size_out");
          if (size.length() == 0) {
            JsonHelper.putQuietly(size, "width", 0);
            JsonHelper.putQuietly(size, "height", 0);
            JsonHelper.putQuietly(size, "framerate", 0);
          }
          JsonHelper.putQuietly(streamItem, "size", size);
        }

        getStatsResult.getJSONArray("video").add(streamItem);
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
    }

    // Every listener receives the same result object, and each call is logged; an exception thrown
    // by a listener is not caught and stops the remaining ones.
    Iterator localIterator = this.listeners.iterator();
    while (localIterator.hasNext()) {
      StatsListener listener = (StatsListener) localIterator.next();
      Analytics.log(this.logTag, "stat collected");
      listener.onStatsCollected(getStatsResult);
    }
  }

  /**
   * Picks one of four templates: a track type equal to AUDIO gives audio stats, and any other
   * value gives video stats. A direction equal to INBOUND_RTP selects the inbound form, and any
   * other value selects outbound. Returns null if a map lookup throws.
   */
  public JsonObject getDefaultStats(String trackType, String direction) {
    JsonObject metricValue = null;
    try {
      if (trackType.equals(MetricsSchemas.createTrackStateMap().getString("AUDIO"))) {
        if (direction.equals(MetricsSchemas.createStatsTypeMap().getString("INBOUND_RTP"))) {
          metricValue = MetricsSchemas.createAudioInboundStats();
        } else {
          metricValue = MetricsSchemas.createAudioOutboundStats();
        }
      } else {
        if (direction.equals(MetricsSchemas.createStatsTypeMap().getString("INBOUND_RTP"))) {
          metricValue = MetricsSchemas.createVideoInboundStats();
        } else {
          metricValue = MetricsSchemas.createVideoOutboundStats();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return metricValue;
  }
}
