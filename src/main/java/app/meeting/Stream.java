/*
 * Wraps a media producer or consumer as one object with an id, track and source label, the label
 * Participant matches in its stats lookups and stream updates. The producer constructor labels a
 * shared stream "share"; the consumer constructor also tells shared audio apart as "shareAudio".
 * Otherwise the label is the media kind.
 */
package app.meeting;

import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;

import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Producer;

import json.JsonObject;

import org.json.JSONException;
import org.webrtc.MediaStreamTrack;

public class Stream {

    public final MediaStreamTrack track;
    public final String id;
    /**
     * Mutable and can stay null when the consumer constructor sets no label.
     */
    public String source;
    public Producer producer;
    public Consumer consumer;



    /**
     * Source is "share" when the JSON from producer.getAppData() has share true, otherwise producer.getKind().
     * The literal string "null" parses nothing and yields false. On JSONException isShare stays
     * false and construction continues.
     */
    public Stream(Producer producer){
    boolean isShare = false;
    try {
        if(producer.getAppData().equals("null")){
            JsonObject object = new JsonObject();
            isShare = object.optBoolean("share", false);
        }else {
            JsonObject appData = new JsonObject(producer.getAppData());
            isShare = appData.optBoolean("share", false);
        }
    }catch (JSONException e){
        TelemetryHub.logErrorComponent("Error in Stream() :: producer: "+e.getMessage(), EventCategory.MEDIA);
        e.printStackTrace();
    }
        // Assigned after the try so id, source, track and producer are set even when parsing
        // failed; consumer stays null for this constructor.
        this.id = producer.getId();
        this.source = !isShare ? producer.getKind() : "share";
        this.track = producer.getTrack();
        this.producer = producer;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }

    /**
     * The share flag needs both the key and a true value; a shared video track becomes "share",
     * shared audio "shareAudio", and any other kind leaves source null. Without the flag the label
     * is consumer.getKind(). A JSONException also leaves source null, and producer is null
     * throughout.
     */
    public Stream(Consumer consumer) {
        try {
            JsonObject map = new JsonObject(consumer.getAppData());
            if (map.has("share") && map.getBoolean("share")) {
                if( consumer.getTrack().kind().equals("video")){
                    this.source = "share";
                }
                if( consumer.getTrack().kind().equals("audio")){
                    this.source = "shareAudio";
                }
            } else {
                this.source = consumer.getKind();
            }
        }catch (JSONException e){
            TelemetryHub.logErrorComponent("Error in Stream() :: consumer: "+e.getMessage(), EventCategory.MEDIA);
            e.printStackTrace();
        }
        this.id = consumer.getId();
        this.track = consumer.getTrack();
        this.consumer = consumer;
    }
}
