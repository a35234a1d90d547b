/*
 * Builds WebRTC send encodings for a video track from JSON presets held in shared static maps.
 * initPresets must run first: it sorts the CodecParams video presets into widescreen and 4:3 maps
 * keyed by preset name, copies the standard presets into allEncodings, and adds an encoding object
 * with maxBitrate and maxFramerate to each preset it reads. createEncodings picks the preset
 * nearest the track size through findEncodingForSize and getCandidateEncodings. With simulcast on,
 * it adds lower layers from getPresetEncodings, and toRidEncodings turns the list into rid-tagged
 * entries with a downscale factor.
 */
package app.meeting2;

import java.util.Iterator;

import org.json.JSONException;

import json.JsonArray;
import json.JsonObject;
import app.meeting.CodecParams;
import app.meeting.VideoSdk;

public class EncodingBuilder {


   /**
    * Video presets whose aspectRatio is oneSixNine, keyed by preset name and refilled by
    * initPresets.
    */
   public static JsonObject widescreenEncodings = new JsonObject();
   /**
    * Video presets whose aspectRatio is fourThree; presets with any other ratio land in neither
    * map.
    */
   public static JsonObject standardEncodings = new JsonObject();
   /**
    * Standard presets, the only candidates considered for screen share.
    */
   public static JsonObject allEncodings = new JsonObject();
   /**
    * Rid names assigned to layers by position, lowest layer first, so toRidEncodings drops any
    * layer past the third.
    */
   public static final String[] rids = new String[]{ "q", "h", "f" };

   /**
    * Returns an empty array when params hold neither an explicit encoding nor simulcast true, or
    * when either dimension is zero. Without simulcast it returns the given encoding or the nearest
    * preset's encoding. With simulcast it stacks up to three layers, lowest first, capped by
    * maxVideoLayers, and bitrate selects the entry of the preset's bitrates map whose key is its
    * name.
    */
   public static JsonArray createEncodings (boolean isScreenShare, int width,
                                     int height, JsonObject params,
                                     int maxVideoLayers, BitrateMode bitrate) {

      JsonArray retVal = new JsonArray();
      JsonObject videoEncodingObj = null;
      boolean enablelayering = false;
      if( params.length() != 0 ) {

        if (params.has("videoEncoding")) {

            try {
                videoEncodingObj = params.getJSONObject("videoEncoding");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Checked after videoEncoding, so for a screen share this setting wins when both keys are
        // present.
        if (isScreenShare && params.has("screenShareEncoding")) {
            try {
                videoEncodingObj = params.getJSONObject("screenShareEncoding");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When the key is absent, simulcast stays off because enablelayering starts false.
        if (params.has("simulcast")) {
            enablelayering = params.optBoolean("simulcast");
        }
      }

     if (videoEncodingObj == null && !enablelayering) {
          return retVal;                                                             // No video encoding given and simulcast is disabled
     }

      // Checked after the params test, so a zero size yields an empty array even when an explicit
      // encoding was supplied.
      if (width == 0 || height == 0) {
          return retVal;
      }

      if (!enablelayering) {
          if (videoEncodingObj != null) {
              retVal.add(videoEncodingObj);
          } else {
              // Without an explicit encoding, this falls back to the encoding object initPresets
              // added to the nearest preset; nothing is added if that preset lacks one.
              JsonObject preset = findEncodingForSize(isScreenShare, width, height);
              if( preset != null && preset.has("encoding") ) {
                  retVal.add(preset.optJSONObject("encoding"));
              }
          }
      } else {

          // Simulcast reads frame rate, aspect ratio and bitrates from this preset, so nothing is
          // built when no presets are loaded.
          JsonObject preset = findEncodingForSize(isScreenShare, width, height);
          if (preset == null) {
              return retVal;
          }


          // streamOptions becomes the top layer: the track's own size with the preset's frame
          // rate, and a maxBitrate taken from the bitrates entry named by the bitrate mode.
          JsonObject streamOptions = new JsonObject();
          try {
              streamOptions.put("width", width);
              streamOptions.put("height", height);
              streamOptions.put("frameRate", preset.get("frameRate"));
              streamOptions.put("aspectRatio", preset.get("aspectRatio"));
              JsonObject encodingOptions = new JsonObject();
              JsonObject OJO = preset.getJSONObject("bitrates");
              encodingOptions.put("maxBitrate", OJO.get(bitrate.name()));
              encodingOptions.put("maxFramerate", preset.get("frameRate"));
              streamOptions.put("encoding", encodingOptions);
              streamOptions.put("bitrates", OJO);
          } catch (JSONException e) {
              e.printStackTrace();
              return new JsonArray();
          }

          // Lower layers come from fixed preset pairs. Screen share gets none, so it always falls
          // into the single-layer branch below.
          JsonArray availableLayers = getPresetEncodings(isScreenShare, streamOptions);
          JsonObject minEncoding, midEncoding, presetCopy;

          try {
              minEncoding = availableLayers.size() > 0 ? availableLayers.getObject(0) : null;
              midEncoding = availableLayers.size() > 1 ? availableLayers.getObject(1) : null;
              // presetCopy refers to the same object as streamOptions.
              presetCopy = streamOptions;
              int longestEdge = Math.max(width, height);
              int shortEdge = Math.min(width, height);
              JsonArray encodings = new JsonArray();

              // Tracks whose long edge is under 960, or with fewer than two lower layers, get at
              // most two layers. The lowest preset is prepended only when the long edge is at
              // least 360, that preset is not widescreen, and two or three layers are allowed. For
              // example, a 640x480 track with maxVideoLayers 3 can send the first lower preset
              // plus the full-size layer.
              if (longestEdge < 960 || midEncoding == null || minEncoding == null) {
                  if (longestEdge >= 360) {
                      if (minEncoding != null && !minEncoding.optString("aspectRatio").equals("oneSixNine")) {
                          if( maxVideoLayers == 2 || maxVideoLayers == 3 ) {
                              encodings.add(minEncoding);
                          }
                      }
                  }
                  encodings.add(presetCopy);
                  return toRidEncodings(shortEdge, encodings, bitrate);
              }

              // Large tracks start with low, mid and full layers, which are then trimmed to the
              // allowed count.
              encodings.add(minEncoding);
              encodings.add(midEncoding);
              encodings.add(presetCopy);

              if (maxVideoLayers >= 3) {
                  return toRidEncodings(shortEdge, encodings, bitrate);

              } else if (maxVideoLayers == 2) {
                  // Dropping the mid layer leaves the lowest and full layers, which then take rids
                  // q and h by position.
                  encodings.remove(1);
                  return toRidEncodings(shortEdge, encodings, bitrate);

              } else {
                  // A maxVideoLayers of zero, one or less ends here with the full-size layer
                  // alone.
                  JsonArray encoding = new JsonArray();

                  encoding.add(presetCopy);
                  return toRidEncodings(shortEdge, encoding, bitrate);
              }

          } catch (JSONException ex) {
              ex.printStackTrace();
              return retVal;
          }
      }

      return retVal;
   }

    /**
     * Returns the lower simulcast layers for the top layer's options. Screen share gets none, a
     * oneSixNine aspect ratio gets the widescreen pair, and otherwise a pair is chosen by exact
     * size. Any exception yields an empty array.
     */
    public static JsonArray getPresetEncodings(boolean isScreenShare, JsonObject preset) {
        if (isScreenShare) {
            return new JsonArray();
        } else {
            try {
                return "oneSixNine".equals(preset.optString("aspectRatio")) ? getWidescreenPresets() : getPresetsForSize(preset);

            } catch (Exception ex) {
                ex.printStackTrace();
                return new JsonArray();
            }
        }
    }

    /**
     * The widescreen pair combines a preset from the 4:3 map with one from the 16:9 map, both read
     * by key from the maps initPresets filled.
     */
    public static JsonArray getWidescreenPresets() {
        JsonArray _widescreenPresets = new JsonArray();
        try {
            _widescreenPresets.add(standardEncodings.get("h144p_w176p"));
            _widescreenPresets.add(widescreenEncodings.get("h360p_w640p"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _widescreenPresets;
    }

    /**
     * Picks two 4:3 presets by exact dimensions. 1440x1080 gets h240p_w320p and h480p_w640p,
     * 960x720 gets h144p_w176p and h480p_w640p, and every other size gets h144p_w176p and
     * h240p_w320p.
     */
    public static JsonArray getPresetsForSize(JsonObject dims) {
        JsonArray result = new JsonArray();

        try{
            if (dims.get("width").equals(1440) && dims.get("height").equals(1080)) {

                result.add(standardEncodings.get("h240p_w320p"));
                result.add(standardEncodings.get("h480p_w640p"));
            } else if (dims.get("width").equals(960) && dims.get("height").equals(720)) {
                result.add(standardEncodings.get("h144p_w176p"));
                result.add(standardEncodings.get("h480p_w640p"));
            } else {
                result.add(standardEncodings.get("h144p_w176p"));
                result.add(standardEncodings.get("h240p_w320p"));
            }
        } catch (JSONException ex){
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * Walks the candidates in map key order and returns the first whose width is at least the
     * track's longer edge, else the last candidate, else null. For 1280x720 with candidate widths
     * 320, 640 and 1280 it returns the 1280 one; for 1920x1080 it returns the last. The first
     * match is the smallest sufficient preset only if the candidates come in ascending width.
     */
    public static JsonObject findEncodingForSize(boolean isScreenShare, int width, int height) {

        JsonArray candidates = getCandidateEncodings(isScreenShare, width, height);

        JsonObject bestMatch = null;
        try {
            int targetEdge = Math.max(width, height);

            for (int i = 0; i < candidates.size(); i++) {
                JsonObject encoding = candidates.getObject(i);
                // Only width is compared against the longer edge, so a portrait track's height is
                // matched against preset widths.
                int edge = encoding.getInt("width");

                if (edge >= targetEdge) {
                    bestMatch = encoding;
                    break;
                }
            }
            if (bestMatch == null && candidates.size() > 0) {
                bestMatch = candidates.getObject(candidates.size() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bestMatch;
    }

    /**
     * scaleResolutionDownBy is the track's short edge, passed as height, over the layer's short
     * edge. A 720-high track with a
     * 180-high layer gives 4.0; the top layer gives 1.0.
     */
    public static JsonArray toRidEncodings(int height, JsonArray encodings, BitrateMode bitrate) {

        JsonArray result = new JsonArray();

        for (int i = 0; i < encodings.size(); i++) {
            // Only as many layers as there are rids get an entry.
            if (i >= rids.length)
                continue;

            try {
                JsonObject encoding = encodings.getObject(i);
                // Casting to double first avoids integer division: 720 over 480 gives 1.5 rather
                // than 1.
                double downscale = (double)height / Math.min(encoding.getInt("width"), encoding.getInt("height"));

                String rid = rids[i];

                JsonObject ridEncoding = new JsonObject();
                JsonUtils.putSafely(ridEncoding, "rid", rid);
                JsonUtils.putSafely(ridEncoding, "scaleResolutionDownBy", downscale);
                JsonObject OJO = encoding.getJSONObject("encoding");
                JsonUtils.putSafely(ridEncoding, "maxBitrate", OJO.get("maxBitrate"));
                JsonUtils.putSafely(ridEncoding,"maxFramerate", OJO.get("maxFramerate"));

                result.add(ridEncoding);
            } catch (JSONException e) {
                // When a layer lacks width, height or encoding fields, the fallback copies every
                // key of its encoding object plus the rid, without scaleResolutionDownBy. A layer
                // without an encoding object is dropped.
                try {
                    JsonObject encoding = encodings.getObject(i).optJSONObject("encoding");
                    if (encoding != null) {
                        JsonObject ridEncoding = new JsonObject();
                        Iterator<String> keys = encoding.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JsonUtils.putSafely(ridEncoding, key, encoding.get(key));
                        }
                        JsonUtils.putSafely(ridEncoding, "rid", rids[i]);
                        result.add(ridEncoding);
                    }
                } catch (JSONException ex) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Screen share considers all standard presets. Otherwise the track's long edge over its short
     * edge picks whichever of the widescreen or 4:3 maps has the nearer ratio. For example,
     * 1280x720 gives 1.78, nearer 16/9, and 640x480 gives 1.33, nearer 4/3.
     */
    public static JsonArray getCandidateEncodings( boolean isScreenshare, int width, int height) {
        JsonArray candidates = new JsonArray() ;
        if (isScreenshare) {

            try {
                Iterator<String> iterator = allEncodings.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    candidates.add(allEncodings.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return candidates;
        }

        double aspectRatio = width > height ? (double)width / height : (double)height / width;

        // The comparison is strict, so a ratio exactly midway between 16/9 and 4/3 goes to the 4:3
        // set.
        if (Math.abs(aspectRatio - 16.0 / 9)  < Math.abs(aspectRatio - 4.0 / 3)) {

            Iterator<String> iterator = widescreenEncodings.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    candidates.add(widescreenEncodings.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return candidates;
        }



        Iterator<String> iterator = standardEncodings.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                candidates.add(standardEncodings.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return candidates;

    }


    /**
     * Rebuilds all three maps from scratch, so entries from an earlier call are dropped. Video
     * presets take their maxBitrate from VideoSdk.bitrateMode at call time, so a later mode change
     * needs another call. Standard presets use their single bitrate field instead.
     */
    public static void initPresets() {
        widescreenEncodings = new JsonObject();
        standardEncodings = new JsonObject();
        allEncodings = new JsonObject();

        Iterator<String> iterator = CodecParams.getVideoPresets().keys();
        while (iterator.hasNext()) {
            String key = iterator.next();

            try {
                JsonObject preset = CodecParams.getVideoPresets().getJSONObject(key);
                if ("oneSixNine".equals(preset.optString("aspectRatio"))) {
                    widescreenEncodings.put(key, preset);
                } else if ("fourThree".equals(preset.optString("aspectRatio"))) {
                    standardEncodings.put(key, preset);
                }
                  JsonObject encoding = new JsonObject();

                  // A preset without a bitrates entry for the current mode throws here and gets no
                  // encoding, but it has already been put into its map.
                  Object  bitrate = preset.getJSONObject("bitrates").get(VideoSdk.bitrateMode.name());


                  encoding.put("maxBitrate", bitrate);
                  encoding.put("maxFramerate", preset.get("frameRate"));
                  preset.put("encoding", encoding);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        iterator = CodecParams.getStandardPresets().keys();
        while (iterator.hasNext()) {
            String key = iterator.next();

            try {
                JsonObject preset = CodecParams.getStandardPresets().getJSONObject(key);
                allEncodings.put(key, preset);
                JsonObject encoding = new JsonObject();
                encoding.put("maxBitrate", preset.get("bitrate"));
                encoding.put("maxFramerate", preset.get("frameRate"));
                preset.put("encoding", encoding);
            }  catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
