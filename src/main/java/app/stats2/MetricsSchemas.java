/*
 * Builds fresh JsonObject lookup maps and metric templates for stats reporting. The lookup maps
 * turn constant-style keys into output strings for states, track states, report types, categories,
 * stat field names, directions and network labels. The four templates hold the metrics for one
 * audio or video track per direction, with counters at 0 and descriptive fields put as null.
 * createMergeStats builds a combined stats object. Every method returns a newly built top-level
 * object. All writes go through JsonHelper.putQuietly, so a failed write is printed and skipped,
 * while JSONException comes from reads such as getString.
 */
package app.stats2;

import java.util.Iterator;

import json.JsonObject;

import org.json.JSONException;

public class MetricsSchemas {
	
	/**
	 * Three entries map upper-case state names to lower-case labels, e.g. MUTED gives "muted". Any
	 * other key is not in the map.
	 */
	public static JsonObject createStateMap() {
		JsonObject stateToString = new JsonObject();	
		JsonHelper.putQuietly(stateToString, "IDLE", "idle");
		JsonHelper.putQuietly(stateToString, "RUNNING", "running");
		JsonHelper.putQuietly(stateToString, "MUTED", "muted");
		return stateToString;
	}
	
	
	/**
	 * SUCCEEDED, AUDIO and VIDEO map to their lower-case forms, and the map is built anew on each
	 * call.
	 */
	public static JsonObject createTrackStateMap() {
		JsonObject trackStateToString = new JsonObject();

		JsonHelper.putQuietly(trackStateToString, "SUCCEEDED", "succeeded");
		JsonHelper.putQuietly(trackStateToString, "AUDIO", "audio");
		JsonHelper.putQuietly(trackStateToString, "VIDEO", "video");

		return trackStateToString;
	}
	
	/**
	 * Report type names, where underscores become hyphens and letters become lower case, e.g.
	 * REMOTE_INBOUND_RTP gives "remote-inbound-rtp" and TRACK gives "track".
	 */
	public static JsonObject createStatsTypeMap() {
		JsonObject statsTypeToString = new JsonObject();

		JsonHelper.putQuietly(statsTypeToString, "CANDIDATE_PAIR", "candidate-pair");
		JsonHelper.putQuietly(statsTypeToString, "CODEC", "codec");
		JsonHelper.putQuietly(statsTypeToString, "INBOUND_RTP", "inbound-rtp");
		JsonHelper.putQuietly(statsTypeToString, "LOCAL_CANDIDATE", "local-candidate");
		JsonHelper.putQuietly(statsTypeToString, "MEDIA_SOURCE", "media-source");
		JsonHelper.putQuietly(statsTypeToString, "OUTBOUND_RTP", "outbound-rtp");
		JsonHelper.putQuietly(statsTypeToString, "REMOTE_CANDIDATE", "remote-candidate");
		JsonHelper.putQuietly(statsTypeToString, "REMOTE_INBOUND_RTP", "remote-inbound-rtp");
		JsonHelper.putQuietly(statsTypeToString, "REMOTE_OUTBOUND_RTP", "remote-outbound-rtp");
		JsonHelper.putQuietly(statsTypeToString, "TRACK", "track");

		return statsTypeToString;
	}
	
	/**
	 * AUDIO, VIDEO, NETWORK and DATA map to the same lower-case names that createMergeStats uses
	 * for its audio, video, network and data sections.
	 */
	public static JsonObject createStatsCategoryMap() {
		JsonObject statsCategoryToString = new JsonObject();

		JsonHelper.putQuietly(statsCategoryToString, "AUDIO", "audio");
		JsonHelper.putQuietly(statsCategoryToString, "VIDEO", "video");
		JsonHelper.putQuietly(statsCategoryToString, "NETWORK", "network");
		JsonHelper.putQuietly(statsCategoryToString, "DATA", "data");

		return statsCategoryToString;
	}
	
	/**
	 * Maps constant-style field names to camelCase keys. Most follow the constant word for word,
	 * e.g. BYTES_SENT gives "bytesSent". Some differ, e.g. TOTAL_ROUND_TRIP_TIME_MEASUREMENTS
	 * gives "roundTripTimeMeasurements", and key and value spellings do not always match. Read
	 * values from this map rather than deriving them from the key.
	 */
	public static JsonObject createStatsNameMap() {
		JsonObject statsNameToString = new JsonObject();

		JsonHelper.putQuietly(statsNameToString, "AUDIO_LEVEL", "audioLevel");
		JsonHelper.putQuietly(statsNameToString, "AVAILABLE_OUTGOING_BITRATE", "availableOutgoingBitrate");
		JsonHelper.putQuietly(statsNameToString, "AVAILABLE_INCOMING_BITRATE", "availableIncomingBitrate");
		JsonHelper.putQuietly(statsNameToString, "BYTES_RECEIVED", "bytesReceived");
		JsonHelper.putQuietly(statsNameToString, "BYTES_SENT", "bytesSent");
		JsonHelper.putQuietly(statsNameToString, "CANDIDATE_TYPE", "candidateType");
		JsonHelper.putQuietly(statsNameToString, "CHANNELS", "channels");
		JsonHelper.putQuietly(statsNameToString, "CLOCK_RATE", "clockRate");
		JsonHelper.putQuietly(statsNameToString, "CODEC_ID", "codecId");
		JsonHelper.putQuietly(statsNameToString, "CURRENT_ROUND_TRIP_TIME", "currentRoundTripTime");
		JsonHelper.putQuietly(statsNameToString, "ROUND_TRIP_TIME", "roundTripTime");
		JsonHelper.putQuietly(statsNameToString, "FRACTION_LOST", "fractionLost");
		JsonHelper.putQuietly(statsNameToString, "FRAME_HEIGHT", "frameHeight");
		JsonHelper.putQuietly(statsNameToString, "FRAME_WIDTH", "frameWidth");
		JsonHelper.putQuietly(statsNameToString, "QUALITY_LIMITATION_REASON", "qualityLimitationReason");
		JsonHelper.putQuietly(statsNameToString, "QUALITY_LIMITATION_DURATIONS", "qualityLimitationDurations");
		JsonHelper.putQuietly(statsNameToString, "QUALITY_LIMITATION_RESOLUTION_CHANGES", "qualityLimitationResolutionChanges");
		JsonHelper.putQuietly(statsNameToString, "ID", "id");
		JsonHelper.putQuietly(statsNameToString, "JITTER", "jitter");
		JsonHelper.putQuietly(statsNameToString, "KIND", "kind");
		JsonHelper.putQuietly(statsNameToString, "MEDIA_TYPE", "mediaType");
		JsonHelper.putQuietly(statsNameToString, "MIME_TYPE", "mimeType");
		JsonHelper.putQuietly(statsNameToString, "LOCAL_CANDIDATE_ID", "localCandidateId");
		JsonHelper.putQuietly(statsNameToString, "NETWORK_TYPE", "networkType");
		JsonHelper.putQuietly(statsNameToString, "RELAY_PROTOCOL", "relayProtocol");
		JsonHelper.putQuietly(statsNameToString, "NOMINATED", "nominated");
		JsonHelper.putQuietly(statsNameToString, "PACKETS_LOST", "packetsLost");
		JsonHelper.putQuietly(statsNameToString, "PACKETS_RECEIVED", "packetsReceived");
		JsonHelper.putQuietly(statsNameToString, "PACKETS_SENT", "packetsSent");
		JsonHelper.putQuietly(statsNameToString, "PROTOCOL", "protocol");
		JsonHelper.putQuietly(statsNameToString, "PORT", "port");
		JsonHelper.putQuietly(statsNameToString, "REMOTE_CANDIDATE_ID", "remoteCandidateId");
		JsonHelper.putQuietly(statsNameToString, "REMOTE_SOURCE", "remoteSource");
		JsonHelper.putQuietly(statsNameToString, "RESPONSES_RECEIVED", "responsesReceived");
		JsonHelper.putQuietly(statsNameToString, "SDP_FMTP_LINE", "sdpFmtpLine");
		JsonHelper.putQuietly(statsNameToString, "SSRC", "ssrc");
		JsonHelper.putQuietly(statsNameToString, "SELECTED", "selected");
		JsonHelper.putQuietly(statsNameToString, "STATE", "state");
		JsonHelper.putQuietly(statsNameToString, "TIMESTAMP", "timestamp");
		JsonHelper.putQuietly(statsNameToString, "TOTAL_ROUND_TRIP_TIME", "totalRoundTripTime");
		JsonHelper.putQuietly(statsNameToString, "TOTAL_ROUND_TRIP_TIME_MEASUREMENTS", "roundTripTimeMeasurements");
		JsonHelper.putQuietly(statsNameToString, "TYPE", "type");
		JsonHelper.putQuietly(statsNameToString, "DECODER_IMPLEMENTATION", "decoderImplementation");
		JsonHelper.putQuietly(statsNameToString, "ENCODER_IMPLEMENTATION", "encoderImplementation");
		JsonHelper.putQuietly(statsNameToString, "FRAMES_DECODED", "framesDecoded");
		JsonHelper.putQuietly(statsNameToString, "FRAMES_ENCODED", "framesEncoded");
		JsonHelper.putQuietly(statsNameToString, "FRAMES_PER_SECOND", "framesPerSecond");
		JsonHelper.putQuietly(statsNameToString, "TOTAL_DECODE_TIME", "totalDecodeTime");
		JsonHelper.putQuietly(statsNameToString, "TOTAL_ENCODE_TIME", "totalEncodeTime");
		// PLI and NACK map to names with a Count suffix that the keys lack.
		JsonHelper.putQuietly(statsNameToString, "PLI", "pliCount");
		JsonHelper.putQuietly(statsNameToString, "NACK", "nackCount");
		JsonHelper.putQuietly(statsNameToString, "CONCEALMENT_EVENTS", "concealmentEvents");
		JsonHelper.putQuietly(statsNameToString, "INSERTED_SAMPLES_FOR_DECELARATION", "insertedSamplesForDeceleration");
		JsonHelper.putQuietly(statsNameToString, "REMOVED_SAMPLES_FOR_ACCELARATION", "removedSamplesForAcceleration");
		JsonHelper.putQuietly(statsNameToString, "PAUSE_COUNT", "pauseCount");
		JsonHelper.putQuietly(statsNameToString, "TOTAL_PAUSES_DURATION", "totalPausesDuration");
		JsonHelper.putQuietly(statsNameToString, "FREEZE_COUNT", "freezeCount");
		JsonHelper.putQuietly(statsNameToString, "TOTAL_FREEZES_DURATION", "totalFreezesDuration");

		return statsNameToString;
	}
	
	/**
	 * Unlike the other maps, the keys here are numeric codes held as strings and the values are
	 * upper-case network labels. A numeric code must be turned into its string form before lookup,
	 * e.g. 3 as "3", and codes not listed, such as "1", are absent.
	 */
	public static JsonObject createNetworkTypeMap() {
		JsonObject networkTypeToString = new JsonObject();

		JsonHelper.putQuietly(networkTypeToString, "0", "ETHERNET");
		JsonHelper.putQuietly(networkTypeToString, "2", "CELLULAR_5G");
		JsonHelper.putQuietly(networkTypeToString, "3", "WIFI");
		JsonHelper.putQuietly(networkTypeToString, "5", "CELLULAR_4G");
		JsonHelper.putQuietly(networkTypeToString, "10", "CELLULAR");

		return networkTypeToString;
	}
	
	/**
	 * Two entries. Each template below reads INBOUND or OUTBOUND from a fresh copy of this map to
	 * set its direction field to "inbound" or "outbound".
	 */
	public static JsonObject createDirectionMap() {
		JsonObject directionMap = new JsonObject();

		JsonHelper.putQuietly(directionMap, "INBOUND", "inbound");
		JsonHelper.putQuietly(directionMap, "OUTBOUND", "outbound");

		return directionMap;
	}
	
	/**
	 * Template for one outgoing video track. Every key except ssrc and direction ends in _out.
	 * Counters start at 0, with delta_ and total_ variants, but delta_rtt_ms_out is put as null.
	 * encoder_out and timestamp_out are also put as null. direction is read through getString from
	 * a new direction map, which is why the method declares JSONException.
	 */
	public static JsonObject createVideoOutboundStats() throws JSONException {
		JsonObject videoOutboundMetrics = new JsonObject();
		JsonHelper.putQuietly(videoOutboundMetrics, "codec_id_out", "");
		
		// size_out groups frame width, height and framerate, all put as null.
		JsonObject size = new JsonObject();
		JsonHelper.putQuietly(size, "width", null);
		JsonHelper.putQuietly(size, "height", null);
		JsonHelper.putQuietly(size, "framerate", null);
		JsonHelper.putQuietly(videoOutboundMetrics, "size_out", size);
		
		// codec
		JsonObject codec = new JsonObject();
		// codec_out holds mime_type and clock_rate, both put as null.
		JsonHelper.putQuietly(codec, "mime_type", null);
		JsonHelper.putQuietly(codec, "clock_rate", null);
		JsonHelper.putQuietly(videoOutboundMetrics, "codec_out", codec);
		
		// general
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_jitter_ms_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_rtt_ms_out", null);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_rtt_ms_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_rtt_measure_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "percent_packets_lost_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_packets_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_packets_lost_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_packets_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_packets_lost_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_KBytes_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_KBytes_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_kbs_out", 0);
		
		// video
		JsonHelper.putQuietly(videoOutboundMetrics, "encoder_out", null);
		// Encode-side counters: encode time per frame as a delta, total encode time, total frames
		// encoded, and nack and pli received as delta and total.
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_ms_encode_frame_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_time_encoded_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_frames_encoded_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_nack_received_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "delta_pli_received_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_nack_received_out", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "total_pli_received_out", 0);
		
		// limitation_out groups reason and durations, both put as null, with resolutionChanges at
		// 0.
		JsonObject limitation = new JsonObject();
		JsonHelper.putQuietly(limitation, "reason", null);
		JsonHelper.putQuietly(limitation, "durations", null);
		JsonHelper.putQuietly(limitation, "resolutionChanges", 0);
		JsonHelper.putQuietly(videoOutboundMetrics, "limitation_out", limitation);
		
		// general
		JsonHelper.putQuietly(videoOutboundMetrics, "timestamp_out", null);
		
		// mixed
		JsonHelper.putQuietly(videoOutboundMetrics, "ssrc", "");
		
		// type of track
		JsonHelper.putQuietly(videoOutboundMetrics, "direction", MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
		
		return videoOutboundMetrics;
	}
	
	/**
	 * Inbound counterpart of the video outbound template, using _in suffixes. It has no rtt,
	 * limitation or timestamp fields, uses decoder_in where the outbound one has encoder_out, and
	 * counts nack and pli as sent rather than received. direction reads "inbound", and a failed
	 * getString propagates as JSONException.
	 */
	public static JsonObject createVideoInboundStats() throws JSONException {
		JsonObject videoInboundMetrics = new JsonObject();
		JsonHelper.putQuietly(videoInboundMetrics, "codec_id_in", "");
		
		JsonObject size = new JsonObject();
		JsonHelper.putQuietly(size, "width", null);
		JsonHelper.putQuietly(size, "height", null);
		JsonHelper.putQuietly(size, "framerate", null);
		JsonHelper.putQuietly(videoInboundMetrics, "size_in", size);
		
		// codec
		JsonObject codec = new JsonObject();
		JsonHelper.putQuietly(codec, "mime_type", null);
		JsonHelper.putQuietly(codec, "clock_rate", null);
		JsonHelper.putQuietly(videoInboundMetrics, "codec_in", codec);
		
		// general
		JsonHelper.putQuietly(videoInboundMetrics, "delta_jitter_ms_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "percent_packets_lost_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "delta_packets_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "delta_packets_lost_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "total_packets_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "total_packets_lost_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "total_KBytes_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "delta_KBytes_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "delta_kbs_in", 0);
		
		// video
		JsonHelper.putQuietly(videoInboundMetrics, "decoder_in", null);
		// Decode-side counters: decode time per frame as a delta, total frames decoded, total
		// decode time, and nack and pli sent as delta and total.
		JsonHelper.putQuietly(videoInboundMetrics, "delta_ms_decode_frame_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "total_frames_decoded_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "total_time_decoded_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "delta_nack_sent_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "delta_pli_sent_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "total_nack_sent_in", 0);
		JsonHelper.putQuietly(videoInboundMetrics, "total_pli_sent_in", 0);
		
		// mixed
		JsonHelper.putQuietly(videoInboundMetrics, "ssrc", "");
		
		// type of track
		JsonHelper.putQuietly(videoInboundMetrics, "direction", MetricsSchemas.createDirectionMap().getString("INBOUND"));
		
		return videoInboundMetrics;
	}
	
	/**
	 * Builds a combined stats object. With non-null stats, every top-level entry is copied first.
	 * audio and video are then replaced by new objects that are refilled entry by entry from the
	 * audio and video of stats, and data and network are set from stats. With null stats the
	 * result holds empty audio and video plus the default data and network groups. A JSONException
	 * while reading stats is printed, and an empty object is returned.
	 */
	public static JsonObject createMergeStats(JsonObject stats) {
		try
		{
			JsonObject defaultStats = new JsonObject();
			JsonHelper.putQuietly(defaultStats, "name", "");
			JsonHelper.putQuietly(defaultStats, "meetingId", "");
			JsonHelper.putQuietly(defaultStats, "peerId", "");
			JsonHelper.putQuietly(defaultStats, "timestamp", null);
			JsonHelper.putQuietly(defaultStats, "count", 0);
			
			JsonHelper.putQuietly(defaultStats, "audio", new JsonObject());
			JsonHelper.putQuietly(defaultStats, "video", new JsonObject());
			
			// Default network group, whose infrastructure is the label "WIFI".
			JsonObject network = new JsonObject();
			JsonHelper.putQuietly(network, "infrastructure", "WIFI");
			
			JsonHelper.putQuietly(defaultStats, "network", network);
			
			// Default data group: both bandwidth deltas at 0, delta_rtt_connectivity_ms put as
			// null and total_rtt_connectivity_ms at 0.
			JsonObject data = new JsonObject();
			JsonHelper.putQuietly(data, "delta_kbs_bandwidth_in", 0);
			JsonHelper.putQuietly(data, "delta_kbs_bandwidth_out", 0);
			JsonHelper.putQuietly(data, "delta_rtt_connectivity_ms", null);
			JsonHelper.putQuietly(data, "total_rtt_connectivity_ms", 0);
			
			JsonHelper.putQuietly(defaultStats, "data", data);
			
			JsonObject mergeStats = new JsonObject();
			
			if (stats != null) {
				// The first pass copies every key, including the audio, video, data and network
				// entries of stats, which the lines after the loop overwrite.
				Iterator<String> keys = stats.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					try {
						JsonHelper.putQuietly(mergeStats, key, stats.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// New containers replace the copied audio and video, so the loops below fill
				// objects created here. These puts must come before the loops, which fetch the
				// containers back with getJSONObject.
				JsonHelper.putQuietly(mergeStats, "audio", new JsonObject());
				JsonHelper.putQuietly(mergeStats, "video", new JsonObject());
				// data and network are set straight from stats.getJSONObject, with no defaults
				// merged in, so a sub-field missing in stats is missing in the result.
				JsonHelper.putQuietly(mergeStats, "data", stats.getJSONObject("data"));
				JsonHelper.putQuietly(mergeStats, "network", stats.getJSONObject("network"));
				
				
				// Audio entries are copied one at a time. A key whose read fails is printed and
				// skipped, and the other keys still get copied.
				Iterator<String> keysForAudio = stats.getJSONObject("audio").keys();
				while (keysForAudio.hasNext()) {
					String key = keysForAudio.next();
					try {
						JsonHelper.putQuietly(mergeStats.getJSONObject("audio"), key, stats.getJSONObject("audio").get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// The same per-key copy is done for video, so one unreadable entry is left out
				// rather than ending the merge.
				Iterator<String> keysForVideo = stats.getJSONObject("video").keys();
				while (keysForVideo.hasNext()) {
					String key = keysForVideo.next();
					try {
						JsonHelper.putQuietly(mergeStats.getJSONObject("video"), key, stats.getJSONObject("video").get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				// With no input, the result has at most four keys: empty audio and video, plus
				// data and network from the defaults, e.g. data.delta_kbs_bandwidth_in is 0 and
				// network.infrastructure is "WIFI".
				JsonHelper.putQuietly(mergeStats, "audio", new JsonObject());
				JsonHelper.putQuietly(mergeStats, "video", new JsonObject());
				JsonHelper.putQuietly(mergeStats, "data", defaultStats.getJSONObject("data"));
				JsonHelper.putQuietly(mergeStats, "network", defaultStats.getJSONObject("network"));
			}
			return mergeStats;
		}
		catch (JSONException e) {
			// The fallback is an empty object with no audio, video, data or network keys, so
			// callers cannot assume those sections exist.
			e.printStackTrace();
			return new JsonObject();
		}
	}
	
	
	/**
	 * Template for one outgoing audio track. It shares the codec, rtt, packet and byte fields of
	 * the video outbound template, and codec_out also gets sdp_fmtp_line. It adds level_out,
	 * mos_out and mos_emodel_out at 0, and timestamp_out put as null. It has no size, encoder or
	 * limitation groups. direction reads "outbound", and a failed getString propagates.
	 */
	public static JsonObject createAudioOutboundStats() throws JSONException {
		JsonObject audioOutboundMetrics = new JsonObject();
		JsonHelper.putQuietly(audioOutboundMetrics, "level_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "codec_id_out", "");
		
		// codec
		JsonObject codec = new JsonObject();
		JsonHelper.putQuietly(codec, "mime_type", null);
		JsonHelper.putQuietly(codec, "clock_rate", null);
		JsonHelper.putQuietly(codec, "sdp_fmtp_line", null);
		JsonHelper.putQuietly(audioOutboundMetrics, "codec_out", codec);
		
		// general
		JsonHelper.putQuietly(audioOutboundMetrics, "delta_jitter_ms_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "delta_rtt_ms_out", null);
		JsonHelper.putQuietly(audioOutboundMetrics, "total_rtt_ms_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "total_rtt_measure_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "percent_packets_lost_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "delta_packets_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "delta_packets_lost_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "total_packets_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "total_packets_lost_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "total_KBytes_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "delta_KBytes_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "delta_kbs_out", 0);
				
		// general
		JsonHelper.putQuietly(audioOutboundMetrics, "timestamp_out", null);
		
		// mos
		JsonHelper.putQuietly(audioOutboundMetrics, "mos_out", 0);
		JsonHelper.putQuietly(audioOutboundMetrics, "mos_emodel_out", 0);
	
		// mixed
		JsonHelper.putQuietly(audioOutboundMetrics, "ssrc", "");;
		
		// type of track
		JsonHelper.putQuietly(audioOutboundMetrics, "direction", MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
		
		return audioOutboundMetrics;
	}
	
	
	/**
	 * Template for one incoming audio track. Unlike the other three templates, it declares no
	 * exception. Any failure inside the try, including the direction lookup, is printed, and the
	 * partly filled object is returned, so keys after the failing step, such as direction, may be
	 * absent.
	 */
	public static JsonObject createAudioInboundStats() {
		JsonObject audioInboundMetrics = new JsonObject();
		
		try
		{
			JsonHelper.putQuietly(audioInboundMetrics, "codec_id_in", "");
			
			// codec
			JsonObject codec = new JsonObject();
			JsonHelper.putQuietly(codec, "mime_type", null);
			JsonHelper.putQuietly(codec, "clock_rate", null);
			JsonHelper.putQuietly(codec, "sdp_fmtp_line", null);
			JsonHelper.putQuietly(audioInboundMetrics, "codec_in", codec);
			
			// general
			JsonHelper.putQuietly(audioInboundMetrics, "delta_jitter_ms_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "delta_rtt_ms_out", null);
			JsonHelper.putQuietly(audioInboundMetrics, "total_rtt_ms_out", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "total_rtt_measure_out", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "percent_packets_lost_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "delta_packets_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "delta_packets_lost_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "total_packets_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "total_packets_lost_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "total_KBytes_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "delta_KBytes_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "delta_kbs_in", 0);
			
			// general
			JsonHelper.putQuietly(audioInboundMetrics, "timestamp_in", null);
			
			// mos
			JsonHelper.putQuietly(audioInboundMetrics, "mos_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "mos_emodel_in", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "ssrc", "");
			
			// audio
			JsonHelper.putQuietly(audioInboundMetrics, "total_concealment_events", 0);
			// Audio playout counters for concealment events and for inserted and removed samples,
			// each with total_ and delta_ forms starting at 0.
			JsonHelper.putQuietly(audioInboundMetrics, "delta_concealment_events", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "total_inserted_samples_for_decelaration", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "delta_inserted_samples_for_decelaration", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "total_removed_samples_for_accelaration", 0);
			JsonHelper.putQuietly(audioInboundMetrics, "delta_removed_samples_for_accelaration", 0);
			
			// type of track
			JsonHelper.putQuietly(audioInboundMetrics, "direction", MetricsSchemas.createDirectionMap().getString("INBOUND"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return audioInboundMetrics;
	}
	

}
