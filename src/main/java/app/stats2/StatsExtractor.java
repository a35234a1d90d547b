/*
 * Turns one raw stats entry at a time into a flat JSON array of labelled metric entries, each an
 * object with a "type" category label, a one-key "value" object and, for media, the "ssrc".
 * analyze2 picks a branch by the entry's type and kind, fetches the stored per-ssrc state from
 * currentValues and previousExtracted through buildSsrcStats, and passes it with the entry to the
 * build helpers. It then renames the helpers' intermediate objects into output keys. Totals are
 * rebased on the previous snapshot, deltas subtract the current stored totals, and rates divide a
 * delta by the time since the stored timestamp. Field names and labels all come from
 * MetricsSchemas maps.
 */
package app.stats2;

import java.util.Calendar;
import java.util.Iterator;

import json.JsonArray;
import json.JsonObject;
import analytics.Analytics;

import org.json.JSONException;

/**
 * Only static members: TAG is the single field, so separate calls share no state beyond the JSON
 * objects the caller passes in and what MetricsSchemas returns.
 */
public class StatsExtractor {


	/**
	 * Log tag for every Analytics.log call in analyze2. It is public, static and not final, so any
	 * code can reassign it.
	 */
	public static String TAG = "Extractor";

	/**
	 * Maps one raw entry to its output entries. currentValues is the stored state that deltas are
	 * measured from, and it must be non-null for every branch that emits output. previousExtracted
	 * is an older snapshot used to rebase totals and may be null. statsRef only appears in log
	 * text. An unknown type, a pair or local candidate that fails its filter, a kind other than
	 * audio or video, media source and track entries, and any JSONException all end in an empty
	 * array rather than null.
	 */
	public static JsonArray analyze2(JsonObject bunch,JsonObject currentValues, String statsRef, JsonObject previousExtracted) {
		
		// A null entry returns an empty array before any schema lookup or logging.
		if(bunch == null) return new JsonArray();
		try {
			// The name map translates logical field names such as TYPE, SSRC or KIND into the
			// entry's own keys; every read of the raw entry below goes through it.
			JsonObject statsNameMap = MetricsSchemas.createStatsNameMap();
			// The category map supplies the strings written under "type" in each output entry:
			// audio and video for media, network and data for the pair and candidate branches.
			JsonObject mediaKindMap = MetricsSchemas.createStatsCategoryMap();
			String audioCategory = mediaKindMap.getString("AUDIO");
			String videoCategory = mediaKindMap.getString("VIDEO");
			// Candidate pair branch: connection-wide byte counters and the connectivity round
			// trip. A pair that fails the checks below leaves the else-if chain without returning
			// and ends in the empty array.
			if(MetricsSchemas.createStatsTypeMap().getString("CANDIDATE_PAIR").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				JsonArray networkDatabatchs = new JsonArray();
				Boolean validBatch = false;
				
				// A pair counts only when its nominated flag is present and true and its state
				// equals the SUCCEEDED value of the track state map. The state is read only after
				// nominated passed, and a missing state then throws and empties the result.
				if(bunch.has(statsNameMap.getString("NOMINATED")) && bunch.getBoolean(statsNameMap.getString("NOMINATED")) && bunch.getString(statsNameMap.getString("STATE")).equals(MetricsSchemas.createTrackStateMap().getString("SUCCEEDED"))) {
					Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
		
					// a pair without a "selected" flag counts as selected
					if (!bunch.has(statsNameMap.getString("SELECTED")) || bunch.getBoolean(statsNameMap.getString("SELECTED"))) {
						validBatch = true;
					}
				}
				// Example: nominated true, state succeeded and no selected key passes; the same
				// pair with selected false does not, and yields nothing.
				if(validBatch) {
					
					// Both candidate ids are required; getString throws when either is missing, so
					// such a pair yields an empty array.
					String localId = bunch.getString(statsNameMap.getString("LOCAL_CANDIDATE_ID"));			
					String remoteId = bunch.getString(statsNameMap.getString("REMOTE_CANDIDATE_ID"));
					String networkLabel = mediaKindMap.getString("NETWORK");
					
					// The transport helper reads the "data" sub-object of currentValues and, when
					// it is non-null, of previousExtracted. A currentValues without "data" makes
					// it return an empty object.
					JsonObject transport = buildTransportStats(bunch, currentValues, previousExtracted);
					JsonObject bandwidth = buildBandwidthStats(bunch);
					// Argument order: previousExtracted goes into the helper's third parameter and
					// currentValues into its fourth. Inside, the fourth supplies the running total
					// a new sample is added to, and the third is subtracted from totals the entry
					// reports itself. Only the "rtt" key of the result is emitted below.
					JsonObject rttConnectivity = buildConnectivityRttStats(bunch, "data", previousExtracted, currentValues);
					
					
					// Each output entry wraps exactly one metric in a one-key "value" object
					// beside its "type" label. The candidate ids go under the network label and
					// every figure after them under the data label.
					JsonObject localProps = new JsonObject();
					JsonHelper.putQuietly(localProps, "local_candidate_id", localId);
					JsonObject localType = new JsonObject();
					JsonHelper.putQuietly(localType, "type",networkLabel);
					JsonHelper.putQuietly(localType, "value",localProps);
					networkDatabatchs.put(localType);
					
					JsonObject remoteProps = new JsonObject();
					JsonHelper.putQuietly(remoteProps, "remote_candidate_id", remoteId);
					JsonObject remoteType = new JsonObject();
					JsonHelper.putQuietly(remoteType, "type",networkLabel);
					JsonHelper.putQuietly(remoteType, "value",remoteProps);
					networkDatabatchs.put(remoteType);
					
					String dataLabel = mediaKindMap.getString("DATA");
					JsonObject incomingMb = new JsonObject();
					// optDouble falls back to 0 only for the received total. The sent, delta and
					// rate keys use getDouble, which throws when the transport helper returned an
					// empty object, so that case still ends in the empty array.
					JsonHelper.putQuietly(incomingMb, "total_KBytes_in", transport.optDouble("total_KBytes_received",0));
					JsonObject dataIn = new JsonObject();
					JsonHelper.putQuietly(dataIn, "type",dataLabel);
					JsonHelper.putQuietly(dataIn, "value",incomingMb);
					networkDatabatchs.put(dataIn);
					
					JsonObject outgoingMb = new JsonObject();
					JsonHelper.putQuietly(outgoingMb, "total_KBytes_out", transport.getDouble("total_KBytes_sent"));
					JsonObject outgoingData = new JsonObject();
					JsonHelper.putQuietly(outgoingData, "type",dataLabel);
					JsonHelper.putQuietly(outgoingData, "value",outgoingMb);
					networkDatabatchs.put(outgoingData);
					
					
					
					JsonObject inDataDiff = new JsonObject();
					// The delta is this entry's rebased received total minus the received total
					// stored in currentValues' "data"; the worked numbers are at
					// buildTransportStats.
					JsonHelper.putQuietly(inDataDiff, "delta_KBytes_in", transport.getDouble("delta_KBytes_received"));
					JsonObject outDataIn = new JsonObject();
					JsonHelper.putQuietly(outDataIn, "type",dataLabel);
					JsonHelper.putQuietly(outDataIn, "value",inDataDiff);
					networkDatabatchs.put(outDataIn);
					
					JsonObject outDataDiff = new JsonObject();
					JsonHelper.putQuietly(outDataDiff, "delta_KBytes_out", transport.getDouble("delta_KBytes_sent"));
					JsonObject outDatatType = new JsonObject();
					JsonHelper.putQuietly(outDatatType, "type",dataLabel);
					JsonHelper.putQuietly(outDatatType, "value",outDataDiff);
					networkDatabatchs.put(outDatatType);
					
					JsonObject incomingKbs = new JsonObject();
					// Rates are kilobits per second and are 0 whenever no earlier timestamp was
					// available or the elapsed time was not positive.
					JsonHelper.putQuietly(incomingKbs, "delta_kbs_in", transport.getDouble("kbs_speed_received"));
					JsonObject kbsInType = new JsonObject();
					JsonHelper.putQuietly(kbsInType, "type",dataLabel);
					JsonHelper.putQuietly(kbsInType, "value",incomingKbs);
					networkDatabatchs.put(kbsInType);
					

					JsonObject outgoingKbs = new JsonObject();
					JsonHelper.putQuietly(outgoingKbs, "delta_kbs_out", transport.getDouble("kbs_speed_sent"));
					JsonObject dataOutType = new JsonObject();
					JsonHelper.putQuietly(dataOutType, "type",dataLabel);
					JsonHelper.putQuietly(dataOutType, "value",outgoingKbs);
					networkDatabatchs.put(dataOutType);

					JsonObject connectivityRtt = new JsonObject();
					// Milliseconds from the entry's current round trip time, or 0 when the entry
					// has none; get throws if the helper returned an empty object.
					JsonHelper.putQuietly(connectivityRtt, "delta_rtt_connectivity_ms", rttConnectivity.get("rtt"));
					JsonObject rttType = new JsonObject();
					JsonHelper.putQuietly(rttType, "type",dataLabel);
					JsonHelper.putQuietly(rttType, "value",connectivityRtt);
					networkDatabatchs.put(rttType);
					// Nine entries in fixed order: local id, remote id, received and sent totals,
					// received and sent deltas, received and sent rates, round trip.
					return networkDatabatchs;
				}
			}
			
			else if(MetricsSchemas.createStatsTypeMap().getString("LOCAL_CANDIDATE").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				         		
					// Local candidate branch: only the candidate whose id currentValues already
					// stores under network.local_candidate_id is reported, so nothing comes out
					// until that id has been stored. Any other candidate, or a state without a
					// "network" object, gives the empty array. The ids are compared with equals on
					// the values get returns, so stored and reported ids must share a Java type as
					// well as a value.
					if(currentValues.getJSONObject("network").has("local_candidate_id")) {
						if(bunch.get(statsNameMap.getString("ID")).equals(currentValues.getJSONObject("network").get("local_candidate_id"))) {
							JsonArray networkDatabatchs = new JsonArray();
							String networkLabel = mediaKindMap.getString("NETWORK");
							
							JsonObject infrastructure = new JsonObject();
							// getString throws if the network type is missing, emptying the
							// result, whereas a missing protocol below becomes an empty string.
							JsonHelper.putQuietly(infrastructure, "infrastructure", bunch.getString(statsNameMap.getString("NETWORK_TYPE")));
							JsonObject infrastructureType = new JsonObject();
							JsonHelper.putQuietly(infrastructureType, "type",networkLabel);
							JsonHelper.putQuietly(infrastructureType, "value",infrastructure);
							networkDatabatchs.put(infrastructureType);
							JsonObject localProt = new JsonObject();
							JsonHelper.putQuietly(localProt, "local_candidate_protocol",bunch.has(statsNameMap.getString("PROTOCOL"))?bunch.getString(statsNameMap.getString("PROTOCOL")):"");
							JsonObject protType = new JsonObject();
							JsonHelper.putQuietly(protType, "type",networkLabel);
							JsonHelper.putQuietly(protType, "value",localProt);
							networkDatabatchs.put(protType);
							
							// Empty unless the candidate type is "relay"; see getRelayProtocol.
							String relayType = getRelayProtocol(bunch);
							JsonObject relayProtocol = new JsonObject();
							JsonHelper.putQuietly(relayProtocol, "local_candidate_relay_protocol",relayType);
							JsonObject relayTypeInfo = new JsonObject();
							JsonHelper.putQuietly(relayTypeInfo, "type",networkLabel);
							JsonHelper.putQuietly(relayTypeInfo, "value",relayProtocol);
							networkDatabatchs.put(relayTypeInfo);
							// Three network entries: infrastructure, protocol and relay protocol.
							return networkDatabatchs;
						}
					}
			}
			
			else if(MetricsSchemas.createStatsTypeMap().getString("INBOUND_RTP").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				// Inbound RTP branch: per-ssrc receive counters. The entry is logged before its
				// ssrc or kind is read, so an entry that throws afterwards still appears in the
				// log.
				Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
				JsonArray inMediaData = new JsonArray();
				String ssrcName = bunch.getString(statsNameMap.getString("SSRC"));
				// The wrapper holds an audio and a video sub-object for this ssrc. Each is the
				// stored object or, for an ssrc not stored yet, the inbound default. The wrapper
				// is null only when currentValues is null.
				JsonObject ssrcData = buildSsrcStats(ssrcName, currentValues, MetricsSchemas.createDirectionMap().getString("INBOUND"));
				if(ssrcData!=null) {
					// The snapshot time goes on the wrapper, not on the stored per-ssrc objects,
					// and the rate computations use it as the earlier sample time. Without it they
					// fall back to previousExtracted's time.
					if(currentValues.has("timestamp")) JsonHelper.putQuietly(ssrcData, "timestamp", currentValues.getLong("timestamp"));
				} 	
				// Null when previousExtracted is null; otherwise get throws if previousExtracted
				// lacks "timestamp", which empties the result.
				JsonObject previousSsrc = buildSsrcStats(ssrcName, previousExtracted, MetricsSchemas.createDirectionMap().getString("INBOUND"));
				if(previousSsrc!=null) {
					JsonHelper.putQuietly(previousSsrc, "timestamp", previousExtracted.get("timestamp"));
				} 
				// KIND must be present; a kind that is neither the audio nor the video value of
				// the track state map falls through to the empty array.
				if(bunch.getString(statsNameMap.getString("KIND")).equals(MetricsSchemas.createTrackStateMap().getString("AUDIO"))) {
			
					// The same helper serves both kinds; it reads only the sub-object its
					// mediaType names, here the audio one.
					JsonObject inboundAudio = buildInboundAudioStats(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"),ssrcData, previousSsrc);
					
					// Jitter in milliseconds, or 0 when the entry has no jitter or its timestamp
					// equals the stored timestamp_out.
					Double jitter = getJitterMs(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"),ssrcData);
					
					// A missing codec id becomes an empty string here, whereas the video and
					// outbound branches pass null.
					String codecId = bunch.has(statsNameMap.getString("CODEC_ID"))?bunch.getString(statsNameMap.getString("CODEC_ID")):"";
					
					// Concealment deltas are measured against the totals stored for this ssrc's
					// audio; worked numbers at buildConcealmentStats.
					JsonObject concealment = buildConcealmentStats(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"), ssrcData ,  previousSsrc);
					
					
					// Every media entry also carries the reported ssrc, so values from different
					// streams of the same kind stay apart.
					JsonObject audioCodecIn = new JsonObject();
					JsonHelper.putQuietly(audioCodecIn, "codec_id_in", codecId);
					JsonObject codecType = new JsonObject();
					JsonHelper.putQuietly(codecType, "ssrc", ssrcName);
					JsonHelper.putQuietly(codecType, "type",audioCategory);
					JsonHelper.putQuietly(codecType, "value",audioCodecIn);
					inMediaData.put(codecType);
					
					JsonObject totalPacketsAudioIncoming = new JsonObject();
					// get throws if the helper returned an empty object, for instance when the
					// stored audio state lacks total_KBytes_in, and the call then returns the
					// empty array.
					JsonHelper.putQuietly(totalPacketsAudioIncoming, "total_packets_in", inboundAudio.get("packetsReceived"));
					JsonObject packetsInType = new JsonObject();
					JsonHelper.putQuietly(packetsInType, "ssrc", ssrcName);
					JsonHelper.putQuietly(packetsInType, "type",audioCategory);
					JsonHelper.putQuietly(packetsInType, "value",totalPacketsAudioIncoming);
					inMediaData.put(packetsInType);
					
					JsonObject deltaPacketsAudioIncoming = new JsonObject();
					JsonHelper.putQuietly(deltaPacketsAudioIncoming, "delta_packets_in", inboundAudio.get("deltaPacketsReceived"));
					JsonObject deltaPacketsInType = new JsonObject();
					JsonHelper.putQuietly(deltaPacketsInType, "ssrc", ssrcName);
					JsonHelper.putQuietly(deltaPacketsInType, "type",audioCategory);
					JsonHelper.putQuietly(deltaPacketsInType, "value",deltaPacketsAudioIncoming);
					inMediaData.put(deltaPacketsInType);
					
					JsonObject totalPacketsAudioLost = new JsonObject();
					JsonHelper.putQuietly(totalPacketsAudioLost, "total_packets_lost_in", inboundAudio.get("packetsLost"));
					JsonObject totalPacketsInType = new JsonObject();
					JsonHelper.putQuietly(totalPacketsInType, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalPacketsInType, "type",audioCategory);
					JsonHelper.putQuietly(totalPacketsInType, "value",totalPacketsAudioLost);
					inMediaData.put(totalPacketsInType);
					
					JsonObject totalPacketsAudioLostDelta = new JsonObject();
					JsonHelper.putQuietly(totalPacketsAudioLostDelta, "delta_packets_lost_in", inboundAudio.get("deltaPacketsLost"));
					JsonObject totalPcktsType = new JsonObject();
					JsonHelper.putQuietly(totalPcktsType, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalPcktsType, "type",audioCategory);
					JsonHelper.putQuietly(totalPcktsType, "value",totalPacketsAudioLostDelta);
					inMediaData.put(totalPcktsType);
					
					JsonObject packetLoss = new JsonObject();
					// A share of the packets accounted for since the stored snapshot, not a
					// lifetime ratio; the worked numbers are in buildInboundAudioStats.
					JsonHelper.putQuietly(packetLoss, "percent_packets_lost_in", inboundAudio.get("percentPacketsLost"));
					JsonObject packetLossType = new JsonObject();
					JsonHelper.putQuietly(packetLossType, "ssrc", ssrcName);
					JsonHelper.putQuietly(packetLossType, "type",audioCategory);
					JsonHelper.putQuietly(packetLossType, "value",packetLoss);
					inMediaData.put(packetLossType);
					
					JsonObject totalKbsReceived = new JsonObject();
					// KBytesReceived is computed from the report when buildInboundAudioStats found
					// packets received, packets lost and bytes received; otherwise it is the stored total.
					JsonHelper.putQuietly(totalKbsReceived, "total_KBytes_in", inboundAudio.getDouble("KBytesReceived"));
					JsonObject totalKbsReceivedType = new JsonObject();
					JsonHelper.putQuietly(totalKbsReceivedType, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalKbsReceivedType, "type",audioCategory);
					JsonHelper.putQuietly(totalKbsReceivedType, "value",totalKbsReceived);
					inMediaData.put(totalKbsReceivedType);
		
					JsonObject deltaKbsReceived = new JsonObject();
					JsonHelper.putQuietly(deltaKbsReceived, "delta_KBytes_in", inboundAudio.get("deltaKBytesReceived"));
					JsonObject deltaKbs = new JsonObject();
					JsonHelper.putQuietly(deltaKbs, "ssrc", ssrcName);
					JsonHelper.putQuietly(deltaKbs, "type",audioCategory);
					JsonHelper.putQuietly(deltaKbs, "value",deltaKbsReceived);
					inMediaData.put(deltaKbs);
					
					JsonObject deltaKbsPersec = new JsonObject();
					// Kilobits per second since the stored timestamp, or 0 when no positive
					// elapsed time was known.
					JsonHelper.putQuietly(deltaKbsPersec, "delta_kbs_in", inboundAudio.get("kbsReceived"));
					JsonObject kbsPersecond = new JsonObject();
					JsonHelper.putQuietly(kbsPersecond, "ssrc", ssrcName);
					JsonHelper.putQuietly(kbsPersecond, "type",audioCategory);
					JsonHelper.putQuietly(kbsPersecond, "value",deltaKbsPersec);
					inMediaData.put(kbsPersecond);
					
					JsonObject deltaJitterMs = new JsonObject();
					JsonHelper.putQuietly(deltaJitterMs, "delta_jitter_ms_in", jitter);
					JsonObject jitterMs = new JsonObject();
					JsonHelper.putQuietly(jitterMs, "ssrc", ssrcName);
					JsonHelper.putQuietly(jitterMs, "type",audioCategory);
					JsonHelper.putQuietly(jitterMs, "value",deltaJitterMs);
					inMediaData.put(jitterMs);
					
					JsonObject totalConcealmentEvents = new JsonObject();
					// Concealment figures are emitted for audio only; the video branch adds pause
					// and freeze counters in their place.
					JsonHelper.putQuietly(totalConcealmentEvents, "total_concealment_events", concealment.get("totalConcealmentEvents"));
					JsonObject totalConsealEventsType = new JsonObject();
					JsonHelper.putQuietly(totalConsealEventsType, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalConsealEventsType, "type",audioCategory);
					JsonHelper.putQuietly(totalConsealEventsType, "value",totalConcealmentEvents);
					inMediaData.put(totalConsealEventsType);
					
					JsonObject deltaConcealmentEvents = new JsonObject();
					JsonHelper.putQuietly(deltaConcealmentEvents, "delta_concealment_events", concealment.get("deltaConcealmentEvents"));
					JsonObject consealEventsType = new JsonObject();
					JsonHelper.putQuietly(consealEventsType, "ssrc", ssrcName);
					JsonHelper.putQuietly(consealEventsType, "type",audioCategory);
					JsonHelper.putQuietly(consealEventsType, "value",deltaConcealmentEvents);
					inMediaData.put(consealEventsType);
					
					
					JsonObject totalInsertedSamplesForDecelaration = new JsonObject();
					JsonHelper.putQuietly(totalInsertedSamplesForDecelaration, "total_inserted_samples_for_decelaration", concealment.get("totalInsertedSamplesForDecelaration"));
					JsonObject totalInsertedSamplesType = new JsonObject();
					JsonHelper.putQuietly(totalInsertedSamplesType, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalInsertedSamplesType, "type",audioCategory);
					JsonHelper.putQuietly(totalInsertedSamplesType, "value",totalInsertedSamplesForDecelaration);
					inMediaData.put(totalInsertedSamplesType);
					
					
					JsonObject deltaInsertedSamplesForDecelaration = new JsonObject();
					JsonHelper.putQuietly(deltaInsertedSamplesForDecelaration, "delta_inserted_samples_for_decelaration", concealment.get("deltaInsertedSamplesForDecelaration"));
					JsonObject insertedSamplesType = new JsonObject();
					JsonHelper.putQuietly(insertedSamplesType, "ssrc", ssrcName);
					JsonHelper.putQuietly(insertedSamplesType, "type",audioCategory);
					JsonHelper.putQuietly(insertedSamplesType, "value",deltaInsertedSamplesForDecelaration);
					inMediaData.put(insertedSamplesType);
					
					JsonObject totalRemovedSamplesForAccelaration = new JsonObject();
					JsonHelper.putQuietly(totalRemovedSamplesForAccelaration, "total_removed_samples_for_accelaration", concealment.get("totalRemovedSamplesForAccelaration"));
					JsonObject samplesForAccelarationType = new JsonObject();
					JsonHelper.putQuietly(samplesForAccelarationType, "ssrc", ssrcName);
					JsonHelper.putQuietly(samplesForAccelarationType, "type",audioCategory);
					JsonHelper.putQuietly(samplesForAccelarationType, "value",totalRemovedSamplesForAccelaration);
					inMediaData.put(samplesForAccelarationType);
					
					JsonObject deltaRemovedSampleForAccelaration = new JsonObject();
					JsonHelper.putQuietly(deltaRemovedSampleForAccelaration, "delta_removed_samples_for_accelaration", concealment.get("deltaRemovedSampleForAccelaration"));
					JsonObject removedSamplesForAccelarationType = new JsonObject();
					JsonHelper.putQuietly(removedSamplesForAccelarationType, "ssrc", ssrcName);
					JsonHelper.putQuietly(removedSamplesForAccelarationType, "type",audioCategory);
					JsonHelper.putQuietly(removedSamplesForAccelarationType, "value",deltaRemovedSampleForAccelaration);
					inMediaData.put(removedSamplesForAccelarationType);
				
					
					// Sixteen audio entries in fixed order, each tagged with the ssrc.
					return inMediaData;	
				}
				else if (bunch.getString(statsNameMap.getString("KIND")).equals(MetricsSchemas.createTrackStateMap().getString("VIDEO"))) {
					buildDecodeStats(bunch, ssrcData);
					// All three size fields are null unless the entry reports both width and
					// height.
					JsonObject frameSizeIn = buildFrameSizeStats(bunch);
					// Video reuses the inbound helper with the video mediaType, so its deltas come
					// from the video sub-object of the stored state.
					JsonObject inboundVideo = buildInboundAudioStats(bunch, MetricsSchemas.createTrackStateMap().getString("VIDEO"), ssrcData, previousSsrc);
			        Double jitter = getJitterMs(bunch, MetricsSchemas.createTrackStateMap().getString("VIDEO"),ssrcData);
			        
					String codecId = bunch.has(statsNameMap.getString("CODEC_ID"))?bunch.getString(statsNameMap.getString("CODEC_ID")):null;
					buildInboundRtcpStats(bunch, ssrcData, previousSsrc);
					String trackId = bunch.optString("trackId");
					// With an empty trackId no track entry is added, and the first video entry is
					// then the codec id.
					if(!trackId.isEmpty()) {
						JsonObject mediaTrack = new JsonObject();
						JsonObject mediaTrackId = new JsonObject();
						JsonHelper.putQuietly(mediaTrackId, "trackId", trackId);
						JsonHelper.putQuietly(mediaTrack, "ssrc", ssrcName);
						JsonHelper.putQuietly(mediaTrack, "type",videoCategory);
						JsonHelper.putQuietly(mediaTrack, "value",mediaTrackId);
						inMediaData.put(mediaTrack);
					}
					
					JsonObject videoCodecIdIn = new JsonObject();
					JsonHelper.putQuietly(videoCodecIdIn, "codec_id_in", codecId);
					JsonObject videoCodec = new JsonObject();
					JsonHelper.putQuietly(videoCodec, "ssrc", ssrcName);
					JsonHelper.putQuietly(videoCodec, "type",videoCategory);
					JsonHelper.putQuietly(videoCodec, "value",videoCodecIdIn);
					inMediaData.put(videoCodec);
					
					JsonObject totalPacketsIn = new JsonObject();
					JsonHelper.putQuietly(totalPacketsIn, "total_packets_in", inboundVideo.get("packetsReceived"));
					JsonObject packetsReceived = new JsonObject();
					JsonHelper.putQuietly(packetsReceived, "ssrc", ssrcName);
					JsonHelper.putQuietly(packetsReceived, "type",videoCategory);
					JsonHelper.putQuietly(packetsReceived, "value",totalPacketsIn);
					inMediaData.put(packetsReceived);
					
					JsonObject packetsIn = new JsonObject();
					JsonHelper.putQuietly(packetsIn, "delta_packets_in", inboundVideo.get("deltaPacketsReceived"));
					JsonObject deltaPacketsReceived = new JsonObject();
					JsonHelper.putQuietly(deltaPacketsReceived, "ssrc", ssrcName);
					JsonHelper.putQuietly(deltaPacketsReceived, "type",videoCategory);
					JsonHelper.putQuietly(deltaPacketsReceived, "value",packetsIn);
					inMediaData.put(deltaPacketsReceived);
					
					JsonObject packetsLostIn = new JsonObject();
					JsonHelper.putQuietly(packetsLostIn, "total_packets_lost_in", inboundVideo.get("packetsLost"));
					JsonObject totalPacketsLostIn = new JsonObject();
					JsonHelper.putQuietly(totalPacketsLostIn, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalPacketsLostIn, "type",videoCategory);
					JsonHelper.putQuietly(totalPacketsLostIn, "value",packetsLostIn);
					inMediaData.put(totalPacketsLostIn);
					
					
					JsonObject deltaPacketsLostIn = new JsonObject();
					JsonHelper.putQuietly(deltaPacketsLostIn, "delta_packets_lost_in", inboundVideo.get("deltaPacketsLost"));
					JsonObject deltaPacketstype = new JsonObject();
					JsonHelper.putQuietly(deltaPacketstype, "ssrc", ssrcName);
					JsonHelper.putQuietly(deltaPacketstype, "type",videoCategory);
					JsonHelper.putQuietly(deltaPacketstype, "value",deltaPacketsLostIn);
					inMediaData.put(deltaPacketstype);
					
					JsonObject percentPacketsLost = new JsonObject();
					JsonHelper.putQuietly(percentPacketsLost, "percent_packets_lost_in", inboundVideo.get("percentPacketsLost"));
					JsonObject packetsLostPercent = new JsonObject();
					JsonHelper.putQuietly(packetsLostPercent, "ssrc", ssrcName);
					JsonHelper.putQuietly(packetsLostPercent, "type",videoCategory);
					JsonHelper.putQuietly(packetsLostPercent, "value",percentPacketsLost);
					inMediaData.put(packetsLostPercent);
					
					JsonObject videoKbsReceived = new JsonObject();
					JsonHelper.putQuietly(videoKbsReceived, "total_KBytes_in", inboundVideo.getDouble("KBytesReceived"));
					JsonObject totalVideoKbsReceived = new JsonObject();
					JsonHelper.putQuietly(totalVideoKbsReceived, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalVideoKbsReceived, "type",videoCategory);
					JsonHelper.putQuietly(totalVideoKbsReceived, "value",videoKbsReceived);
					inMediaData.put(totalVideoKbsReceived);
					
					JsonObject deltaVideoKbs = new JsonObject();
					JsonHelper.putQuietly(deltaVideoKbs, "delta_KBytes_in", inboundVideo.get("deltaKBytesReceived"));
					JsonObject deltaKbsVideoType = new JsonObject();
					JsonHelper.putQuietly(deltaKbsVideoType, "ssrc", ssrcName);
					JsonHelper.putQuietly(deltaKbsVideoType, "type",videoCategory);
					JsonHelper.putQuietly(deltaKbsVideoType, "value",deltaVideoKbs);
					inMediaData.put(deltaKbsVideoType);
					
					JsonObject videoKbsReceivedType = new JsonObject();
					JsonHelper.putQuietly(videoKbsReceivedType, "delta_kbs_in", inboundVideo.get("kbsReceived"));
					JsonObject kbsReceivedType = new JsonObject();
					JsonHelper.putQuietly(kbsReceivedType, "ssrc", ssrcName);
					JsonHelper.putQuietly(kbsReceivedType, "type",videoCategory);
					JsonHelper.putQuietly(kbsReceivedType, "value",videoKbsReceivedType);
					inMediaData.put(kbsReceivedType);
					
					JsonObject videoJitter = new JsonObject();
					JsonHelper.putQuietly(videoJitter, "delta_jitter_ms_in", jitter);
					JsonObject videoJitterType = new JsonObject();
					JsonHelper.putQuietly(videoJitterType, "ssrc", ssrcName);
					JsonHelper.putQuietly(videoJitterType, "type",videoCategory);
					JsonHelper.putQuietly(videoJitterType, "value",videoJitter);
					inMediaData.put(videoJitterType);
					
					JsonObject videoInFrameSize = new JsonObject();
					JsonHelper.putQuietly(videoInFrameSize, "size_in", frameSizeIn);
					JsonObject videoIncomingFrameSize = new JsonObject();
					JsonHelper.putQuietly(videoIncomingFrameSize, "ssrc", ssrcName);
					JsonHelper.putQuietly(videoIncomingFrameSize, "type",videoCategory);
					JsonHelper.putQuietly(videoIncomingFrameSize, "value",videoInFrameSize);
					inMediaData.put(videoIncomingFrameSize);
					
					JsonObject pauseCount = new JsonObject();
					double pauseCountVal = bunch.optDouble("pauseCount");
					// A NaN from optDouble is written as 0, so a number is passed for each pause,
					// freeze and duration entry.
					JsonHelper.putQuietly(pauseCount, "pause_count", Double.isNaN(pauseCountVal) ? 0 : pauseCountVal);
					JsonObject pauseCountType = new JsonObject();
					JsonHelper.putQuietly(pauseCountType, "ssrc", ssrcName);
					JsonHelper.putQuietly(pauseCountType, "type",videoCategory);
					JsonHelper.putQuietly(pauseCountType, "value",pauseCount);
					inMediaData.put(pauseCountType);
					
					JsonObject totalPauseDuration = new JsonObject();
					double totalPauseDurationVal = bunch.optDouble("totalPausesDuration");
					JsonHelper.putQuietly(totalPauseDuration, "total_pauses_duration", Double.isNaN(totalPauseDurationVal) ? 0 : totalPauseDurationVal);
					JsonObject totalPauseDurationType = new JsonObject();
					JsonHelper.putQuietly(totalPauseDurationType, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalPauseDurationType, "type",videoCategory);
					JsonHelper.putQuietly(totalPauseDurationType, "value",totalPauseDuration);
					inMediaData.put(totalPauseDurationType);
					
					JsonObject freezeCount = new JsonObject();
					double freezeCountVal = bunch.optDouble("freezeCount");
					JsonHelper.putQuietly(freezeCount, "freeze_count", Double.isNaN(freezeCountVal) ? 0 : freezeCountVal);
					JsonObject freezeCountType = new JsonObject();
					JsonHelper.putQuietly(freezeCountType, "ssrc", ssrcName);
					JsonHelper.putQuietly(freezeCountType, "type",videoCategory);
					JsonHelper.putQuietly(freezeCountType, "value",freezeCount);
					inMediaData.put(freezeCountType);
					
					JsonObject totalFreezeDuration = new JsonObject();
					double totalFreezeDurationVal = bunch.optDouble("totalFreezesDuration");
					JsonHelper.putQuietly(totalFreezeDuration, "total_freezes_duration", Double.isNaN(totalFreezeDurationVal) ? 0 : totalFreezeDurationVal);
					JsonObject totalFreezeDurationType = new JsonObject();
					JsonHelper.putQuietly(totalFreezeDurationType, "ssrc", ssrcName);
					JsonHelper.putQuietly(totalFreezeDurationType, "type",videoCategory);
					JsonHelper.putQuietly(totalFreezeDurationType, "value",totalFreezeDuration);
					inMediaData.put(totalFreezeDurationType);
					
					
					// Fifteen video entries, or sixteen when a track id leads them.
					return inMediaData;
				}
			}
			else if(MetricsSchemas.createStatsTypeMap().getString("OUTBOUND_RTP").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				// Outbound RTP branch: per-ssrc send counters, matched against the stored outbound
				// state; an ssrc not stored yet gets the outbound defaults.
				Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
				String ssrcName  = bunch.getString(statsNameMap.getString("SSRC"));
				JsonObject ssrcData = buildSsrcStats(ssrcName, currentValues, MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
				if(ssrcData!=null) {
					if(currentValues.has("timestamp")) JsonHelper.putQuietly(ssrcData, "timestamp", currentValues.getLong("timestamp"));
				} 	
				JsonObject previousSsrc = buildSsrcStats(ssrcName, previousExtracted, MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
				if(previousSsrc!=null) {
					JsonHelper.putQuietly(previousSsrc, "timestamp", previousExtracted.get("timestamp"));
				}
				if(bunch.getString(statsNameMap.getString("KIND")).equals(MetricsSchemas.createTrackStateMap().getString("AUDIO"))){
						
						JsonArray rtpDataOut = new JsonArray();
						String codecId = bunch.has(statsNameMap.getString("CODEC_ID"))?bunch.getString(statsNameMap.getString("CODEC_ID")):null;
						// When the entry lacks either sent counter, the helper returns only
						// packetsSent, packetsLost and bytesSent. The getDouble on
						// deltaPacketsSent below then throws and the call returns the empty array.
						JsonObject audioOutbound = buildOutboundAudioStats(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"), ssrcData, previousSsrc);
						
						JsonObject codecOutProps = new JsonObject();
						JsonHelper.putQuietly(codecOutProps, "codec_id_out", codecId);
						JsonObject codecOut = new JsonObject();
						JsonHelper.putQuietly(codecOut, "ssrc", ssrcName);
						JsonHelper.putQuietly(codecOut, "type",audioCategory);
						JsonHelper.putQuietly(codecOut, "value",codecOutProps);
						rtpDataOut.put(codecOut);
						
						JsonObject packetsSentinfo = new JsonObject();
						JsonHelper.putQuietly(packetsSentinfo, "total_packets_out", audioOutbound.getDouble("packetsSent"));
						JsonObject totalPacketsInType = new JsonObject();
						JsonHelper.putQuietly(totalPacketsInType, "ssrc", ssrcName);
						JsonHelper.putQuietly(totalPacketsInType, "type",audioCategory);
						JsonHelper.putQuietly(totalPacketsInType, "value",packetsSentinfo);
						rtpDataOut.put(totalPacketsInType);
						
						JsonObject deltaPacketsSent = new JsonObject();
						JsonHelper.putQuietly(deltaPacketsSent, "delta_packets_out", audioOutbound.getDouble("deltaPacketsSent"));
						JsonObject deltaPacketsOutType = new JsonObject();
						JsonHelper.putQuietly(deltaPacketsOutType, "ssrc", ssrcName);
						JsonHelper.putQuietly(deltaPacketsOutType, "type",audioCategory);
						JsonHelper.putQuietly(deltaPacketsOutType, "value",deltaPacketsSent);
						rtpDataOut.put(deltaPacketsOutType);

						JsonObject totalKbsSent = new JsonObject();
						// KBytesSent is rebased on the previous snapshot's total_KBytes_out when
						// present; worked numbers at buildOutboundAudioStats.
						JsonHelper.putQuietly(totalKbsSent, "total_KBytes_out", audioOutbound.getDouble("KBytesSent"));
						JsonObject totalKbsType = new JsonObject();
						JsonHelper.putQuietly(totalKbsType, "ssrc", ssrcName);
						JsonHelper.putQuietly(totalKbsType, "type",audioCategory);
						JsonHelper.putQuietly(totalKbsType, "value",totalKbsSent);
						rtpDataOut.put(totalKbsType);
						
						JsonObject deltaKbsSent = new JsonObject();
						JsonHelper.putQuietly(deltaKbsSent, "delta_KBytes_out", audioOutbound.getDouble("deltaKBytesSent"));
						JsonObject deltaKbsOutType = new JsonObject();
						JsonHelper.putQuietly(deltaKbsOutType, "ssrc", ssrcName);
						JsonHelper.putQuietly(deltaKbsOutType, "type",audioCategory);
						JsonHelper.putQuietly(deltaKbsOutType, "value",deltaKbsSent);
						rtpDataOut.put(deltaKbsOutType);
						
						JsonObject deltaKbsOutPersec = new JsonObject();
						JsonHelper.putQuietly(deltaKbsOutPersec, "delta_kbs_out", audioOutbound.getDouble("kbsSent"));
						JsonObject deltaKbsPerSecond = new JsonObject();
						JsonHelper.putQuietly(deltaKbsPerSecond, "ssrc", ssrcName);
						JsonHelper.putQuietly(deltaKbsPerSecond, "type",audioCategory);
						JsonHelper.putQuietly(deltaKbsPerSecond, "value",deltaKbsOutPersec);
						rtpDataOut.put(deltaKbsPerSecond);
						
						// Six audio entries: codec id, total and delta packets, total and delta
						// kilobytes, and the send rate.
						return rtpDataOut;

				} 
				else if(bunch.getString(statsNameMap.getString("KIND")).equals(MetricsSchemas.createTrackStateMap().getString("VIDEO"))) {
						JsonArray rtpVideoOut = new JsonArray();
						String codecId = bunch.has(statsNameMap.getString("CODEC_ID"))?bunch.getString(statsNameMap.getString("CODEC_ID")):null;
						
						JsonObject qualityOut = buildEncodeStats(bunch,ssrcData);						
						// Frame size uses the same entry fields as the inbound side and is emitted
						// as size_out.
						JsonObject encodeStats = buildFrameSizeStats(bunch);
						// Limitation durations arrive in whole seconds, truncated by integer
						// division.
						JsonObject outgoingVideoVal = buildQualityLimitationStats(bunch);
						JsonObject videoRtcpOut = buildOutboundRtcpStats(bunch,ssrcData,previousSsrc);
						
						// Video reuses the outbound helper with the video mediaType, so the same
						// missing-counter rule ends in the empty array.
						JsonObject outboundVideo = buildOutboundAudioStats(bunch, MetricsSchemas.createTrackStateMap().getString("VIDEO"), ssrcData, previousSsrc);
						
						JsonObject videoOutProps = new JsonObject();
						JsonHelper.putQuietly(videoOutProps, "codec_id_out", codecId);
						JsonObject videoCodecOut = new JsonObject();
						JsonHelper.putQuietly(videoCodecOut, "ssrc", ssrcName);
						JsonHelper.putQuietly(videoCodecOut, "type",videoCategory);
						JsonHelper.putQuietly(videoCodecOut, "value",videoOutProps);
						rtpVideoOut.put(videoCodecOut);
						
						JsonObject packetsSentVideo = new JsonObject();
						JsonHelper.putQuietly(packetsSentVideo, "total_packets_out", outboundVideo.getDouble("packetsSent"));
						JsonObject totalPacketCount = new JsonObject();
						JsonHelper.putQuietly(totalPacketCount, "ssrc", ssrcName);
						JsonHelper.putQuietly(totalPacketCount, "type",videoCategory);
						JsonHelper.putQuietly(totalPacketCount, "value",packetsSentVideo);
						rtpVideoOut.put(totalPacketCount);
						
						JsonObject deltaPacketsVideoSent = new JsonObject();
						JsonHelper.putQuietly(deltaPacketsVideoSent, "delta_packets_out", outboundVideo.getDouble("deltaPacketsSent"));
						JsonObject totalVideoPacketCount = new JsonObject();
						JsonHelper.putQuietly(totalVideoPacketCount, "ssrc", ssrcName);
						JsonHelper.putQuietly(totalVideoPacketCount, "type",videoCategory);
						JsonHelper.putQuietly(totalVideoPacketCount, "value",deltaPacketsVideoSent);
						rtpVideoOut.put(totalVideoPacketCount);
						
						JsonObject packetsVideoTotalKb = new JsonObject();
						JsonHelper.putQuietly(packetsVideoTotalKb, "total_KBytes_out", outboundVideo.getDouble("KBytesSent"));
						JsonObject totalKbsSent = new JsonObject();
						JsonHelper.putQuietly(totalKbsSent, "ssrc", ssrcName);
						JsonHelper.putQuietly(totalKbsSent, "type",videoCategory);
						JsonHelper.putQuietly(totalKbsSent, "value",packetsVideoTotalKb);
						rtpVideoOut.put(totalKbsSent);
						
						JsonObject videoOutKb = new JsonObject();
						JsonHelper.putQuietly(videoOutKb, "delta_KBytes_out", outboundVideo.getDouble("deltaKBytesSent"));
						JsonObject deltaVideoKbs = new JsonObject();
						JsonHelper.putQuietly(deltaVideoKbs, "ssrc", ssrcName);
						JsonHelper.putQuietly(deltaVideoKbs, "type",videoCategory);
						JsonHelper.putQuietly(deltaVideoKbs, "value",videoOutKb);
						rtpVideoOut.put(deltaVideoKbs);
							
						JsonObject deltaKbsOut = new JsonObject();
						JsonHelper.putQuietly(deltaKbsOut, "delta_kbs_out", outboundVideo.getDouble("kbsSent"));
						JsonObject deltaKbsPersecond = new JsonObject();
						JsonHelper.putQuietly(deltaKbsPersecond, "ssrc", ssrcName);
						JsonHelper.putQuietly(deltaKbsPersecond, "type",videoCategory);
						JsonHelper.putQuietly(deltaKbsPersecond, "value",deltaKbsOut);
						rtpVideoOut.put(deltaKbsPersecond);
						
						JsonObject encodeStatsOutgoing = new JsonObject();
						JsonHelper.putQuietly(encodeStatsOutgoing, "size_out", encodeStats);
						JsonObject videoEncodeStats = new JsonObject();
						JsonHelper.putQuietly(videoEncodeStats, "ssrc", ssrcName);
						JsonHelper.putQuietly(videoEncodeStats, "type",videoCategory);
						JsonHelper.putQuietly(videoEncodeStats, "value",encodeStatsOutgoing);
						rtpVideoOut.put(videoEncodeStats);
						
						JsonObject outgoingVideoLimitation = new JsonObject();
						JsonHelper.putQuietly(outgoingVideoLimitation, "limitation_out", outgoingVideoVal);
						JsonObject limitationOutType = new JsonObject();
						JsonHelper.putQuietly(limitationOutType, "ssrc", ssrcName);
						JsonHelper.putQuietly(limitationOutType, "type",videoCategory);
						JsonHelper.putQuietly(limitationOutType, "value",outgoingVideoLimitation);
						rtpVideoOut.put(limitationOutType);
						
						// Eight video entries: codec id, packet and kilobyte totals and deltas,
						// send rate, frame size and limitation.
						return rtpVideoOut;
				}
			}
			else if(MetricsSchemas.createStatsTypeMap().getString("MEDIA_SOURCE").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				// Media source entries are only logged and produce no output.
				Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
			}
			
			else if(MetricsSchemas.createStatsTypeMap().getString("TRACK").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				// Track entries are also only logged and produce no output.
				Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
			}
			
			else if(MetricsSchemas.createStatsTypeMap().getString("CODEC").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				// Codec branch: a codec entry carries no ssrc, so its id is compared with the
				// codec_id_in and codec_id_out stored for each ssrc. Every stored audio ssrc is
				// checked first, then every video ssrc.
				JsonArray codecData = new JsonArray();
				// getJSONObject throws if currentValues lacks the audio sub-object, which also
				// skips the video loop and empties the whole result through the outer catch.
				Iterator<String> outIn = currentValues.getJSONObject(MetricsSchemas.createTrackStateMap().getString("AUDIO")).keys();
				while(outIn.hasNext()) {
					String ssrc = outIn.next();

					
					// The try sits inside the loop, so a stored ssrc that throws is logged and
					// skipped while the rest are still matched, and entries already added are
					// kept.
					try {
						JsonObject curSsrc = currentValues.getJSONObject(MetricsSchemas.createTrackStateMap().getString("AUDIO")).getJSONObject(ssrc);
						String codecId = bunch.getString(statsNameMap.getString("ID"));
						// One codec id may match several ssrcs; each match adds its own entry.
						if(codecId.equals(curSsrc.optString("codec_id_in")) || codecId.equals(curSsrc.optString("codec_id_out"))) {
							Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
							JsonObject mediaCodec = buildCodecStats(bunch);
						
							// When the id equals both stored ids, only the codec_in entry is
							// added.
							if(bunch.getString(statsNameMap.getString("ID")).equals(curSsrc.optString("codec_id_in"))) {
								JsonObject audioCodecBodyIn = new JsonObject();
								JsonHelper.putQuietly(audioCodecBodyIn, "codec_in", mediaCodec);
								JsonObject audioCodecIn = new JsonObject();
								// The ssrc is read from the stored object's own "ssrc" key, not
								// from the iteration key; a stored object without it throws and is
								// skipped.
								JsonHelper.putQuietly(audioCodecIn, "ssrc", curSsrc.get("ssrc"));
								JsonHelper.putQuietly(audioCodecIn, "type",audioCategory);
								JsonHelper.putQuietly(audioCodecIn, "value",audioCodecBodyIn);
								codecData.put(audioCodecIn);
							} else {
								JsonObject audioCodecOutProps = new JsonObject();
								JsonHelper.putQuietly(audioCodecOutProps, "codec_out", mediaCodec);
								JsonObject audioCodecOut = new JsonObject();
								JsonHelper.putQuietly(audioCodecOut, "ssrc", curSsrc.get("ssrc"));
								JsonHelper.putQuietly(audioCodecOut, "type",audioCategory);
								JsonHelper.putQuietly(audioCodecOut, "value",audioCodecOutProps);
								codecData.put(audioCodecOut);
							}
						}
						
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Iterator<String> inOut = currentValues.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).keys();
				while(inOut.hasNext()) {
					String ssrc = inOut.next();
					
					try {
						JsonObject curSsrc = currentValues.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getJSONObject(ssrc);
						String codecId = bunch.getString(statsNameMap.getString("ID"));
						if(codecId.equals(curSsrc.optString("codec_id_in")) || codecId.equals(curSsrc.optString("codec_id_out"))) {
							
							Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
							
							// Video codecs carry only clock rate and mime type, against the four
							// audio fields.
							JsonObject videoCodecStats = buildVideoCodecStats(bunch);
							if(bunch.getString(statsNameMap.getString("ID")).equals(curSsrc.optString("codec_id_in"))) {
								JsonObject videoCodecBodyIn = new JsonObject();
								JsonHelper.putQuietly(videoCodecBodyIn, "codec_in", videoCodecStats);
								JsonObject videoCodecIn = new JsonObject();
								JsonHelper.putQuietly(videoCodecIn, "ssrc", curSsrc.get("ssrc"));
								JsonHelper.putQuietly(videoCodecIn, "type",videoCategory);
								JsonHelper.putQuietly(videoCodecIn, "value",videoCodecBodyIn);
								codecData.put(videoCodecIn);
							} else {
								JsonObject videoCodecOutProps = new JsonObject();
								JsonHelper.putQuietly(videoCodecOutProps, "codec_out", videoCodecStats);
								JsonObject videoCodecOut = new JsonObject();
								JsonHelper.putQuietly(videoCodecOut, "ssrc", curSsrc.get("ssrc"));
								JsonHelper.putQuietly(videoCodecOut, "type",videoCategory);
								JsonHelper.putQuietly(videoCodecOut, "value",videoCodecOutProps);
								codecData.put(videoCodecOut);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// Empty when no stored ssrc uses this codec id.
				return codecData;
				
			}
			
			else if(MetricsSchemas.createStatsTypeMap().getString("REMOTE_INBOUND_RTP").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				// Remote inbound branch: the far side's report on a stream this side sends, so it
				// is matched against the stored outbound state with outbound defaults.
				Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
				String ssrcName = bunch.getString(statsNameMap.getString("SSRC"));
				JsonObject ssrcData = buildSsrcStats(ssrcName, currentValues, MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
				
				JsonObject previousSsrc  = buildSsrcStats(ssrcName, previousExtracted, MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
				if (bunch.getString(statsNameMap.getString("KIND")).equals(MetricsSchemas.createTrackStateMap().getString("AUDIO"))) {
						JsonArray audioInfo = new JsonArray();
						// Previous snapshot first, current second, matching the helper's parameter
						// order; only rtt is emitted from the result.
						JsonObject remoteOutboundStats = buildRemoteOutboundRttStats(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"),previousSsrc, ssrcData);
		        
						Double jitter = getJitterMs(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"),ssrcData);
						
						// Loss figures come from the far side's counters and are measured against
						// the stored total_packets_lost_out; the percent is already scaled by 100.
						JsonObject inboundRemoteLoss = buildRemoteInboundLossStats(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"),ssrcData ,  previousSsrc);
						
						
						JsonObject rttAudioOutProps = new JsonObject();
						// getDouble throws if the rtt helper returned an empty object, for example
						// when the stored state lacks total_rtt_ms_out, emptying the result.
						JsonHelper.putQuietly(rttAudioOutProps, "delta_rtt_ms_out", remoteOutboundStats.getDouble("rtt"));
						JsonObject rttAudioOut = new JsonObject();
						JsonHelper.putQuietly(rttAudioOut, "ssrc", ssrcName);
						JsonHelper.putQuietly(rttAudioOut, "type",audioCategory);
						JsonHelper.putQuietly(rttAudioOut, "value",rttAudioOutProps);
						audioInfo.put(rttAudioOut);
						
						JsonObject jitterVal = new JsonObject();
						JsonHelper.putQuietly(jitterVal, "delta_jitter_ms_out", jitter);
						JsonObject jitterReceived = new JsonObject();
						JsonHelper.putQuietly(jitterReceived, "ssrc", ssrcName);
						JsonHelper.putQuietly(jitterReceived, "type",audioCategory);
						JsonHelper.putQuietly(jitterReceived, "value",jitterVal);
						audioInfo.put(jitterReceived);
						
						JsonObject timestampOutVal = new JsonObject();
						// The entry's own timestamp is emitted as timestamp_out, and getLong
						// throws when it is missing. getJitterMs and buildRemoteOutboundRttStats
						// compare an entry timestamp with a stored timestamp_out and report
						// nothing new when they are equal.
						JsonHelper.putQuietly(timestampOutVal, "timestamp_out", bunch.getLong(statsNameMap.getString("TIMESTAMP")));
						JsonObject timestampOutgoing = new JsonObject();
						JsonHelper.putQuietly(timestampOutgoing, "ssrc", ssrcName);
						JsonHelper.putQuietly(timestampOutgoing, "type",audioCategory);
						JsonHelper.putQuietly(timestampOutgoing, "value",timestampOutVal);
						audioInfo.put(timestampOutgoing);
						
						JsonObject totalPacketsLostOut = new JsonObject();
						JsonHelper.putQuietly(totalPacketsLostOut, "total_packets_lost_out", inboundRemoteLoss.getDouble("packetsLost"));
						JsonObject packetsLostOut = new JsonObject();
						JsonHelper.putQuietly(packetsLostOut, "ssrc", ssrcName);
						JsonHelper.putQuietly(packetsLostOut, "type",audioCategory);
						JsonHelper.putQuietly(packetsLostOut, "value",totalPacketsLostOut);
						audioInfo.put(packetsLostOut);
						
						JsonObject deltaPackesLostOut = new JsonObject();
						JsonHelper.putQuietly(deltaPackesLostOut, "delta_packets_lost_out", inboundRemoteLoss.get("deltaPacketsLost"));
						JsonObject remotePacketsLost = new JsonObject();
						JsonHelper.putQuietly(remotePacketsLost, "ssrc", ssrcName);
						JsonHelper.putQuietly(remotePacketsLost, "type",audioCategory);
						JsonHelper.putQuietly(remotePacketsLost, "value",deltaPackesLostOut);
						audioInfo.put(remotePacketsLost);
						
						JsonObject totalPercentLost = new JsonObject();
						JsonHelper.putQuietly(totalPercentLost, "percent_packets_lost_out", inboundRemoteLoss.getDouble("fractionLost"));
						JsonObject fractionLossOut = new JsonObject();
						JsonHelper.putQuietly(fractionLossOut, "ssrc", ssrcName);
						JsonHelper.putQuietly(fractionLossOut, "type",audioCategory);
						JsonHelper.putQuietly(fractionLossOut, "value",totalPercentLost);
						audioInfo.put(fractionLossOut);
						
						// Six audio entries: round trip, jitter, timestamp, total and delta lost
						// packets, and loss percent.
						return audioInfo;
				}
				else if (bunch.getString(statsNameMap.getString("KIND")).equals(MetricsSchemas.createTrackStateMap().getString("VIDEO"))) {
						JsonArray videoInfo = new JsonArray();
						JsonObject remoteOutboundStats = buildRemoteOutboundRttStats(bunch, MetricsSchemas.createTrackStateMap().getString("VIDEO"), previousSsrc, ssrcData);
			        
						Double jitter = getJitterMs( bunch, MetricsSchemas.createTrackStateMap().getString("VIDEO"),ssrcData);
						
						JsonObject inboundRemoteLoss = buildRemoteInboundLossStats(bunch, MetricsSchemas.createTrackStateMap().getString("VIDEO"),ssrcData, previousSsrc);
						
						JsonObject remoteVideoRttOut = new JsonObject();
						JsonHelper.putQuietly(remoteVideoRttOut, "delta_rtt_ms_out", remoteOutboundStats.getDouble("rtt"));
						JsonObject remoteVideoRttProps = new JsonObject();
						JsonHelper.putQuietly(remoteVideoRttProps, "ssrc", ssrcName);
						JsonHelper.putQuietly(remoteVideoRttProps, "type",videoCategory);
						JsonHelper.putQuietly(remoteVideoRttProps, "value",remoteVideoRttOut);
						videoInfo.put(remoteVideoRttProps);
						
						JsonObject remoteVideoJitter = new JsonObject();
						JsonHelper.putQuietly(remoteVideoJitter, "delta_jitter_ms_out", jitter);
						JsonObject remoteVideoJitterProps = new JsonObject();
						JsonHelper.putQuietly(remoteVideoJitterProps, "ssrc", ssrcName);
						JsonHelper.putQuietly(remoteVideoJitterProps, "type",videoCategory);
						JsonHelper.putQuietly(remoteVideoJitterProps, "value",remoteVideoJitter);
						videoInfo.put(remoteVideoJitterProps);
						
						JsonObject resultTimestamp = new JsonObject();
						JsonHelper.putQuietly(resultTimestamp, "timestamp_out", bunch.getLong(statsNameMap.getString("TIMESTAMP")));
						JsonObject remoteVideoTimestamp = new JsonObject();
						JsonHelper.putQuietly(remoteVideoTimestamp, "ssrc", ssrcName);
						JsonHelper.putQuietly(remoteVideoTimestamp, "type",videoCategory);
						JsonHelper.putQuietly(remoteVideoTimestamp, "value",resultTimestamp);
						videoInfo.put(remoteVideoTimestamp);
						
						JsonObject inboundVideoTotalPacketsLost = new JsonObject();
						JsonHelper.putQuietly(inboundVideoTotalPacketsLost, "total_packets_lost_out", inboundRemoteLoss.getDouble("packetsLost"));
						JsonObject videoTotalPcketsReceived = new JsonObject();
						JsonHelper.putQuietly(videoTotalPcketsReceived, "ssrc", ssrcName);
						JsonHelper.putQuietly(videoTotalPcketsReceived, "type",videoCategory);
						JsonHelper.putQuietly(videoTotalPcketsReceived, "value",inboundVideoTotalPacketsLost);
						videoInfo.put(videoTotalPcketsReceived);
						
						JsonObject videoTotalPackets = new JsonObject();
						JsonHelper.putQuietly(videoTotalPackets, "delta_packets_lost_out", inboundRemoteLoss.get("deltaPacketsLost"));
						JsonObject remoteVideoTotalPacketsReceived = new JsonObject();
						JsonHelper.putQuietly(remoteVideoTotalPacketsReceived, "ssrc", ssrcName);
						JsonHelper.putQuietly(remoteVideoTotalPacketsReceived, "type",videoCategory);
						JsonHelper.putQuietly(remoteVideoTotalPacketsReceived, "value",videoTotalPackets);
						videoInfo.put(remoteVideoTotalPacketsReceived);
						
						JsonObject percentPackets = new JsonObject();
						JsonHelper.putQuietly(percentPackets, "percent_packets_lost_out", inboundRemoteLoss.getDouble("fractionLost"));
						JsonObject percentPacketsReceived = new JsonObject();
						JsonHelper.putQuietly(percentPacketsReceived, "ssrc", ssrcName);
						JsonHelper.putQuietly(percentPacketsReceived, "type",videoCategory);
						JsonHelper.putQuietly(percentPacketsReceived, "value",percentPackets);
						videoInfo.put(percentPacketsReceived);
						
						// Six video entries in the same order as audio.
						return videoInfo;
				}
						
			}
			else if(MetricsSchemas.createStatsTypeMap().getString("REMOTE_OUTBOUND_RTP").equals(bunch.getString(statsNameMap.getString("TYPE")))) {
				// Remote outbound branch: only audio produces output, and a video entry falls
				// through to the empty array. The round trip is read against the stored outbound
				// state, so the repeat check compares with the stored timestamp_out.
				Analytics.log(TAG, "analyze() - got stats - " + bunch.getString(statsNameMap.getString("TYPE")) + "for " + statsRef + "bunch " + bunch);
				String ssrcName = bunch.getString(statsNameMap.getString("SSRC"));
				JsonObject ssrcData = buildSsrcStats(ssrcName, currentValues, MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
	
				JsonObject previousSsrc  = buildSsrcStats(ssrcName, previousExtracted, MetricsSchemas.createDirectionMap().getString("OUTBOUND"));
				if (bunch.getString(statsNameMap.getString("KIND")).equals(MetricsSchemas.createTrackStateMap().getString("AUDIO"))) {						
						JsonArray audioInfo = new JsonArray();
						JsonObject rttIncoming = buildRemoteOutboundRttStats(bunch, MetricsSchemas.createTrackStateMap().getString("AUDIO"), previousSsrc, ssrcData);
						JsonObject rttInProps = new JsonObject();
						// Emitted as an incoming round trip in milliseconds, or 0 when the helper
						// found no new measurement.
						JsonHelper.putQuietly(rttInProps, "delta_rtt_ms_in", rttIncoming.get("rtt"));
						JsonObject rttInMs = new JsonObject();
						JsonHelper.putQuietly(rttInMs, "ssrc", ssrcName);
						JsonHelper.putQuietly(rttInMs, "type",audioCategory);
						JsonHelper.putQuietly(rttInMs, "value",rttInProps);
						audioInfo.put(rttInMs);
						
						JsonObject incomingTimestamp = new JsonObject();
						JsonHelper.putQuietly(incomingTimestamp, "timestamp_in", bunch.getLong(statsNameMap.getString("TIMESTAMP")));
						JsonObject timestampIn = new JsonObject();
						JsonHelper.putQuietly(timestampIn, "ssrc", ssrcName);
						JsonHelper.putQuietly(timestampIn, "type",audioCategory);
						JsonHelper.putQuietly(timestampIn, "value",incomingTimestamp);
						audioInfo.put(timestampIn);
						
					   // Two audio entries: round trip and the entry timestamp as timestamp_in.
					   return audioInfo;
					
				
				}
			}
		} catch (JSONException e) {
			// Any JSONException from the branches lands here, so a missing key in the entry or
			// stored state discards the entries built so far and the method returns the empty
			// array below.
			e.printStackTrace();
		}
		
    	return new JsonArray();
  }
	
	/**
	 * Copies channels, clock rate, mime type and fmtp line from a codec entry into an object with
	 * snake_case keys, passing null for any field the entry lacks; analyze2 uses it for audio
	 * codecs only.
	 */
	public static JsonObject buildCodecStats(JsonObject origin) {
		JsonObject audioCodec = new JsonObject();
		try {
			JsonHelper.putQuietly(audioCodec, "channels", origin.has(MetricsSchemas.createStatsNameMap().getString("CHANNELS"))?origin.get(MetricsSchemas.createStatsNameMap().getString("CHANNELS")):null);
			JsonHelper.putQuietly(audioCodec, "clock_rate", origin.has(MetricsSchemas.createStatsNameMap().getString("CLOCK_RATE"))?origin.get(MetricsSchemas.createStatsNameMap().getString("CLOCK_RATE")):null);
			JsonHelper.putQuietly(audioCodec, "mime_type", origin.has(MetricsSchemas.createStatsNameMap().getString("MIME_TYPE"))?origin.get(MetricsSchemas.createStatsNameMap().getString("MIME_TYPE")):null);
			JsonHelper.putQuietly(audioCodec, "sdp_fmtp_line",origin.has(MetricsSchemas.createStatsNameMap().getString("SDP_FMTP_LINE"))?origin.get(MetricsSchemas.createStatsNameMap().getString("SDP_FMTP_LINE")):null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return audioCodec;
	}
	
	/**
	 * Reads three cumulative concealment counters from the entry, each 0 when absent, and
	 * subtracts the totals stored in currentAudioStats' mediaType sub-object, also 0 when absent.
	 * Example: entry 12 concealment events and 9 stored give total 12 and delta 3; with nothing
	 * stored the delta equals the total. A missing mediaType sub-object throws before any put,
	 * leaving the result empty.
	 */
	public static JsonObject buildConcealmentStats(JsonObject origin, String mediaType, JsonObject currentAudioStats, JsonObject previousAudioStats)  {
		JsonObject results = new JsonObject();
		try {   
				Double totalConcealmentEvents = origin.has(MetricsSchemas.createStatsNameMap().getString("CONCEALMENT_EVENTS"))?origin.getDouble(MetricsSchemas.createStatsNameMap().getString("CONCEALMENT_EVENTS")):0;
				Double deltaConcealmentEvents = totalConcealmentEvents - (currentAudioStats.getJSONObject(mediaType).has("total_concealment_events")?currentAudioStats.getJSONObject(mediaType).getDouble("total_concealment_events"):0);
				
				Double totalInsertedSamplesForDecelaration  = origin.has(MetricsSchemas.createStatsNameMap().getString("INSERTED_SAMPLES_FOR_DECELARATION"))?origin.getDouble(MetricsSchemas.createStatsNameMap().getString("INSERTED_SAMPLES_FOR_DECELARATION")):0;
				Double deltaInsertedSamplesForDecelaration = totalInsertedSamplesForDecelaration - (currentAudioStats.getJSONObject(mediaType).has("total_inserted_samples_for_decelaration")?currentAudioStats.getJSONObject(mediaType).getDouble("total_inserted_samples_for_decelaration"):0);

				Double totalRemovedSamplesForAccelaration =  origin.has(MetricsSchemas.createStatsNameMap().getString("REMOVED_SAMPLES_FOR_ACCELARATION"))?origin.getDouble(MetricsSchemas.createStatsNameMap().getString("REMOVED_SAMPLES_FOR_ACCELARATION")):0;
				Double deltaRemovedSampleForAccelaration =  totalRemovedSamplesForAccelaration - (currentAudioStats.getJSONObject(mediaType).has("total_removed_samples_for_accelaration")?currentAudioStats.getJSONObject(mediaType).getDouble("total_removed_samples_for_accelaration"):0);
				
				JsonHelper.putQuietly(results, "totalConcealmentEvents", totalConcealmentEvents);
				JsonHelper.putQuietly(results, "deltaConcealmentEvents", deltaConcealmentEvents);
				JsonHelper.putQuietly(results, "totalInsertedSamplesForDecelaration", totalInsertedSamplesForDecelaration);
				JsonHelper.putQuietly(results, "deltaInsertedSamplesForDecelaration", deltaInsertedSamplesForDecelaration);
				JsonHelper.putQuietly(results, "totalRemovedSamplesForAccelaration", totalRemovedSamplesForAccelaration);
				JsonHelper.putQuietly(results, "deltaRemovedSampleForAccelaration", deltaRemovedSampleForAccelaration);
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
	
 
	/**
	 * Starts from the stored total_packets_lost_out of the mediaType sub-object, so without a
	 * reported count the total echoes the stored one with delta 0. With a count, the delta is
	 * reported minus stored: reported 40 and stored 35 give 5. The fraction lost is multiplied by
	 * 100, so 0.05 becomes 5, and without it the percent is 0. A stored state lacking
	 * total_packets_lost_out throws on the first read and the result stays empty.
	 */
	public static JsonObject buildRemoteInboundLossStats(JsonObject origin, String mediaType, JsonObject currentfractionLossOut, JsonObject previousfractionLossOut){
		JsonObject results = new JsonObject();
		try {
			
			double packetsLost = currentfractionLossOut.getJSONObject(mediaType).getDouble("total_packets_lost_out");
			double deltaPacketsLost = 0;
			double fractionLost = 0;
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("PACKETS_LOST"))) {
				packetsLost = origin.getDouble(MetricsSchemas.createStatsNameMap().getString("PACKETS_LOST"));
				deltaPacketsLost = packetsLost - currentfractionLossOut.getJSONObject(mediaType).getDouble("total_packets_lost_out");
			}
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("FRACTION_LOST"))) {
				fractionLost = 100*origin.getDouble(MetricsSchemas.createStatsNameMap().getString("FRACTION_LOST"));
			}
			JsonHelper.putQuietly(results, "packetsLost", packetsLost);
			JsonHelper.putQuietly(results, "deltaPacketsLost", deltaPacketsLost);
			JsonHelper.putQuietly(results, "fractionLost", fractionLost);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return results;
	}
	
	/**
	 * Computes receive totals, deltas, loss share and rate for one media kind from an inbound
	 * entry. Deltas are measured against currentAudioStats' mediaType sub-object, and the byte
	 * total is rebased on previousAudioStats, which may be null.
	 */
	public static JsonObject buildInboundAudioStats(JsonObject origin, String mediaType, JsonObject currentAudioStats, JsonObject previousAudioStats) {
		JsonObject results = new JsonObject();
		try {
			// All three counters are needed for the full computation. Otherwise the stored values
			// are echoed back under the keys percentPacketsLost and KBytesReceived, and the delta
			// and rate keys are 0.
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("PACKETS_RECEIVED")) && origin.has(MetricsSchemas.createStatsNameMap().getString("PACKETS_LOST"))  && origin.has(MetricsSchemas.createStatsNameMap().getString("BYTES_RECEIVED"))) {
				Double packetsReceived = origin.getDouble(MetricsSchemas.createStatsNameMap().getString("PACKETS_RECEIVED"));
				Double packetsLost = origin.optDouble(MetricsSchemas.createStatsNameMap().getString("PACKETS_LOST") , 0);
				
				// optDouble makes a missing stored total count as 0, so the first report for an
				// ssrc counts all its packets as new.
				Double deltaPacketsLost = packetsLost - currentAudioStats.getJSONObject(mediaType).optDouble("total_packets_lost_in", 0);
				Double deltaPacketsReceived = packetsReceived - currentAudioStats.getJSONObject(mediaType).optDouble("total_packets_in", 0);
				
				double percentPacketsLost  = 0;
				// Computed only when the received count moved. Example: stored 900 received and 10
				// lost, entry 990 received and 20 lost, gives deltas 90 and 10, so 100*10/(10+90)
				// is 10 percent. An unchanged received count gives 0.
				if (packetsReceived != currentAudioStats.getJSONObject(mediaType).optDouble("total_packets_in", 0)){
					percentPacketsLost =  100*deltaPacketsLost/(deltaPacketsLost + deltaPacketsReceived);
				}
				
				// Bytes become kilobytes by dividing by 1024, then the previous snapshot's
				// total_KBytes_in is subtracted. Example: 204800 bytes is 200 KB; a previous total
				// of 50 makes it 150, and with 120 stored now the delta is 30. A non-null previous
				// snapshot must hold total_KBytes_in, as must the current state.
				Double KBytesReceived = (origin.getDouble(MetricsSchemas.createStatsNameMap().getString("BYTES_RECEIVED")) / 1024) - ((previousAudioStats != null)?previousAudioStats.getJSONObject(mediaType).getDouble("total_KBytes_in"):0);
				Double deltaKBytesReceived = KBytesReceived - currentAudioStats.getJSONObject(mediaType).getDouble("total_KBytes_in");
				
				// The entry's timestamp is preferred; the wall clock in milliseconds is used only
				// when the entry has none.
				Long currentTime = origin.has(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP"))?origin.getLong(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP")):Calendar.getInstance().getTimeInMillis();
				Long previousSnapTimestamp = (previousAudioStats!=null && previousAudioStats.has("timestamp"))?previousAudioStats.getLong("timestamp"):0;
				Long currentPreviousTimestamp = currentAudioStats.has("timestamp")?currentAudioStats.getLong("timestamp"):0;
				// The earlier sample time is the one analyze2 put on currentAudioStats from
				// currentValues. The previous snapshot's time is used only when that one is absent
				// or 0, and with neither the elapsed time is 0 and no rate is computed.
				Long previousSnapShotAvailable = (currentPreviousTimestamp == 0 && previousSnapTimestamp != 0)? previousSnapTimestamp : currentPreviousTimestamp;
				double lapsedTimeBetweenEvaluations = (previousSnapShotAvailable != 0)?(currentTime - previousSnapShotAvailable):0;//ms 
				
				double kbsReceived = 0;
				if(lapsedTimeBetweenEvaluations > 0) {
					// Kilobytes times 1024 gives bytes, times 0.008 gives kilobits, and dividing
					// by milliseconds then multiplying by 1000 gives kilobits per second. Example:
					// 50 KB over 2000 ms is 0.008*51200/2000*1000, which is 204.8.
					kbsReceived = (0.008 * deltaKBytesReceived*1024/(lapsedTimeBetweenEvaluations))*1000; //kb/s
				}
				JsonHelper.putQuietly(results, "percentPacketsLost", percentPacketsLost);
				JsonHelper.putQuietly(results, "packetsReceived", packetsReceived);
				JsonHelper.putQuietly(results, "deltaPacketsReceived", deltaPacketsReceived);
				JsonHelper.putQuietly(results, "packetsLost", packetsLost);
				JsonHelper.putQuietly(results, "deltaPacketsLost", deltaPacketsLost);
				JsonHelper.putQuietly(results, "KBytesReceived", KBytesReceived);
				JsonHelper.putQuietly(results, "deltaKBytesReceived", deltaKBytesReceived);
				JsonHelper.putQuietly(results, "kbsReceived", kbsReceived);
				
			} else {
	
					// Fallback: stored totals are echoed with zero deltas; get throws when the
					// stored state lacks any of these keys, leaving only what was put before.
					JsonHelper.putQuietly(results, "percentPacketsLost", currentAudioStats.getJSONObject(mediaType).get("percent_packets_lost_in"));
					JsonHelper.putQuietly(results, "packetsReceived", currentAudioStats.getJSONObject(mediaType).get("total_packets_in"));
					JsonHelper.putQuietly(results, "packetsLost", currentAudioStats.getJSONObject(mediaType).get("total_packets_lost_in"));
					JsonHelper.putQuietly(results, "KBytesReceived", currentAudioStats.getJSONObject(mediaType).getDouble("total_KBytes_in"));
					JsonHelper.putQuietly(results, "deltaPacketsReceived", 0);
					JsonHelper.putQuietly(results, "deltaPacketsLost", 0);
					JsonHelper.putQuietly(results, "deltaKBytesReceived", 0);
					JsonHelper.putQuietly(results, "kbsReceived", 0);
	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * Outbound counterpart of buildInboundAudioStats: sent totals, deltas and rate for one media
	 * kind, with no loss figures.
	 */
	public static JsonObject buildOutboundAudioStats(JsonObject origin, String mediaType, JsonObject currentAudioStats, JsonObject previousAudioStats) {
		JsonObject results = new JsonObject();
		try {
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("PACKETS_SENT")) &&  origin.has(MetricsSchemas.createStatsNameMap().getString("BYTES_SENT"))) {
				Double packetsSent =  origin.getDouble(MetricsSchemas.createStatsNameMap().getString("PACKETS_SENT"));
				// Unlike the inbound helper, the stored total_packets_out and total_KBytes_out are
				// required here; getDouble throws without them and the result stays empty.
				Double deltaPacketsSent = packetsSent - currentAudioStats.getJSONObject(mediaType).getDouble("total_packets_out");
				// The previous snapshot's total_KBytes_out is subtracted only when present, so a
				// snapshot without it leaves the total unrebased. Example: 1048576 bytes is 1024
				// KB; minus a previous 24 gives 1000.
				Double KBytesSent = (origin.getDouble(MetricsSchemas.createStatsNameMap().getString("BYTES_SENT")) / 1024) - ((previousAudioStats!=null && previousAudioStats.getJSONObject(mediaType).has("total_KBytes_out"))?previousAudioStats.getJSONObject(mediaType).getDouble("total_KBytes_out"): 0);
				Double deltaKBytesSent = KBytesSent - currentAudioStats.getJSONObject(mediaType).getDouble("total_KBytes_out");

				Long currentTime = origin.has(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP"))?origin.getLong(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP")):Calendar.getInstance().getTimeInMillis();
				Long previousSnapTimestamp = (previousAudioStats!=null && previousAudioStats.has("timestamp"))?previousAudioStats.getLong("timestamp"):0;
				Long currentPreviousTimestamp = currentAudioStats.has("timestamp")?currentAudioStats.getLong("timestamp"):0;
				// Same rule as the inbound helper: the time analyze2 placed on the current wrapper
				// wins, and the previous snapshot's time is the fallback.
				Long previousSnapShotAvailable = (currentPreviousTimestamp == 0 && previousSnapTimestamp != 0)? previousSnapTimestamp : currentPreviousTimestamp;
				
				long lapsedTimeBetweenEvaluations = (previousSnapShotAvailable != 0)?(currentTime - previousSnapShotAvailable):0L;//ms 
		
				double kbsSent = 0;
				if(lapsedTimeBetweenEvaluations > 0) {
					// Same conversion as the inbound rate: 10 KB over 500 ms gives
					// 0.008*10240/500*1000, which is 163.84 kilobits per second.
					kbsSent = (0.008 * deltaKBytesSent*1024/(lapsedTimeBetweenEvaluations))*1000; //kb/s
				}
				
				JsonHelper.putQuietly(results, "packetsSent", packetsSent);
				JsonHelper.putQuietly(results, "deltaPacketsSent", deltaPacketsSent);
				JsonHelper.putQuietly(results, "KBytesSent", KBytesSent);
				JsonHelper.putQuietly(results, "deltaKBytesSent", deltaKBytesSent);
				JsonHelper.putQuietly(results, "kbsSent", kbsSent);
			} else {
				// Fallback when either sent counter is missing: only packetsSent, packetsLost and
				// bytesSent are set, the last holding the stored kilobyte total, and no delta or
				// rate keys exist.
				JsonHelper.putQuietly(results, "packetsSent", currentAudioStats.getJSONObject(mediaType).getDouble("total_packets_out"));
				JsonHelper.putQuietly(results, "packetsLost", currentAudioStats.getJSONObject(mediaType).getDouble("total_packets_lost_out"));
				JsonHelper.putQuietly(results, "bytesSent", currentAudioStats.getJSONObject(mediaType).getDouble("total_KBytes_out"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * Converts the available incoming and outgoing bitrates by dividing by 1024, each 0 when
	 * absent. Example: 2048000 becomes 2000.
	 */
	public static JsonObject buildBandwidthStats(JsonObject origin) {
		JsonObject bandwidthStats = new JsonObject();
		try {
			Double kbsIncomingBandwidth = origin.has(MetricsSchemas.createStatsNameMap().getString("AVAILABLE_INCOMING_BITRATE"))?(origin.getDouble(MetricsSchemas.createStatsNameMap().getString("AVAILABLE_INCOMING_BITRATE")) / 1024):0; // bps to kbps
			Double kbsOutgoingBandwidth = origin.has(MetricsSchemas.createStatsNameMap().getString("AVAILABLE_OUTGOING_BITRATE"))?(origin.getDouble(MetricsSchemas.createStatsNameMap().getString("AVAILABLE_OUTGOING_BITRATE")) / 1024):0; // bps to kbps
			JsonHelper.putQuietly(bandwidthStats, "kbs_incoming_bandwidth", kbsIncomingBandwidth);
			JsonHelper.putQuietly(bandwidthStats, "kbs_outgoing_bandwidth", kbsOutgoingBandwidth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bandwidthStats;
	}

	/**
	 * Connection-wide counterpart of the media helpers, working on the "data" sub-object of both
	 * snapshots. Byte totals are rebased on the previous snapshot, deltas are taken against the
	 * current state, and rates run over the elapsed time.
	 */
	public static JsonObject buildTransportStats(JsonObject origin, JsonObject currentTransportStats, JsonObject previousTransportStats) {
		JsonObject transportStats = new JsonObject();
		try {
			// A missing byte counter counts as 0. Bytes are converted to KB by dividing by 1024,
			// then rebased on the previous snapshot's total_KBytes_in (received) and total_KBytes_out
			// (sent).
			Double totalKBytesReceived = (origin.has(MetricsSchemas.createStatsNameMap().getString("BYTES_RECEIVED"))?origin.getDouble(MetricsSchemas.createStatsNameMap().getString("BYTES_RECEIVED")):0) / 1024 - ((previousTransportStats!=null && previousTransportStats.getJSONObject("data").has("total_KBytes_in"))?previousTransportStats.getJSONObject("data").getDouble("total_KBytes_in"):0);
			Double totalKBytesSent = (origin.has(MetricsSchemas.createStatsNameMap().getString("BYTES_SENT"))?origin.getDouble(MetricsSchemas.createStatsNameMap().getString("BYTES_SENT")):0) / 1024 - ((previousTransportStats!=null && previousTransportStats.getJSONObject("data").has("total_KBytes_out"))?previousTransportStats.getJSONObject("data").getDouble("total_KBytes_out"):0);
			
			// The entry's timestamp is preferred; the wall clock is used only when it is absent.
			Long currentTime = origin.has(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP"))?origin.getLong(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP")): Calendar.getInstance().getTimeInMillis();
			
			// optDouble lets a current state without stored totals treat the whole rebased total
			// as new. Example: 102400 received bytes is 100 KB; minus a previous 40 gives 60, and
			// minus a stored 45 gives a delta of 15.
			Double deltaKBytesReceived = totalKBytesReceived - currentTransportStats.getJSONObject("data").optDouble("total_KBytes_in", 0);
			Double deltaKBytesSent = totalKBytesSent - currentTransportStats.getJSONObject("data").optDouble("total_KBytes_out", 0);
			Long previousSnapTimestamp = (previousTransportStats!=null && previousTransportStats.has("timestamp"))?previousTransportStats.getLong("timestamp"):0;
			Long currentPreviousTimestamp = currentTransportStats.has("timestamp")?currentTransportStats.getLong("timestamp"):0;
			// The current state's timestamp wins and the previous snapshot's is the fallback; with
			// neither, no rate is computed.
			Long previousSnapShotAvailable = (currentPreviousTimestamp == 0 && previousSnapTimestamp != 0)? previousSnapTimestamp : currentPreviousTimestamp;
			
			long lapsedTimeBetweenEvaluations = (previousSnapShotAvailable!=0)?(currentTime - previousSnapShotAvailable):0L; // ms
			
			double kbsSpeedReceived = 0;
			double kbsSpeedSent = 0;
			if(lapsedTimeBetweenEvaluations > 0) {
				// Example: a delta of 15 KB over 1000 ms gives 0.008*15360/1000*1000, which is
				// 122.88 kilobits per second.
				kbsSpeedReceived = (0.008*deltaKBytesReceived*1024/lapsedTimeBetweenEvaluations)*1000; //kbs
				kbsSpeedSent = (0.008*deltaKBytesSent*1024/lapsedTimeBetweenEvaluations)*1000;//kbs
			}
			
			JsonHelper.putQuietly(transportStats,"total_KBytes_received", totalKBytesReceived);
			JsonHelper.putQuietly(transportStats,"total_KBytes_sent", totalKBytesSent);
			JsonHelper.putQuietly(transportStats,"delta_KBytes_received", deltaKBytesReceived);
			JsonHelper.putQuietly(transportStats,"delta_KBytes_sent", deltaKBytesSent);
			JsonHelper.putQuietly(transportStats,"kbs_speed_received", kbsSpeedReceived);
			JsonHelper.putQuietly(transportStats,"kbs_speed_sent", kbsSpeedSent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return transportStats;
	}
	
	/**
	 * Computes the average decode time per frame since the stored state from the cumulative frames
	 * decoded and total decode time. It always reads the video sub-object of currentData.
	 */
	public static JsonObject buildDecodeStats(JsonObject origin, JsonObject currentData) {
		JsonObject dStats = new JsonObject();
		
		try {
			// Either counter missing: the stored values are echoed through getInt, which throws if
			// the stored video state lacks them.
			if(!origin.has(MetricsSchemas.createStatsNameMap().getString("FRAMES_DECODED")) || !origin.has(MetricsSchemas.createStatsNameMap().getString("TOTAL_DECODE_TIME"))) {
				JsonHelper.putQuietly(dStats, "delta_ms_decode_frame", currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("delta_ms_decode_frame_in"));
				JsonHelper.putQuietly(dStats, "frames_decoded", currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_frames_decoded_in"));
				JsonHelper.putQuietly(dStats, "total_decode_time", currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_time_decoded_in"));
			} else {
				int framesDecoded = origin.getInt(MetricsSchemas.createStatsNameMap().getString("FRAMES_DECODED"));
				int totalDecodeTime = origin.getInt(MetricsSchemas.createStatsNameMap().getString("TOTAL_DECODE_TIME"));
				
				int deltaTotalDecodeTime = totalDecodeTime - currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_time_decoded_in");
				int deltaFramesDecoded = framesDecoded - currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_frames_decoded_in");
				
				// Integer arithmetic throughout: a decode time delta of 3 over 90 new frames gives
				// 3000/90, which is 33. No new frames gives 0 instead of a division by zero.
				JsonHelper.putQuietly(dStats,"delta_ms_decode_frame", (deltaFramesDecoded > 0)? ((deltaTotalDecodeTime * 1000)/deltaFramesDecoded):0);
				JsonHelper.putQuietly(dStats, "frames_decoded", framesDecoded);
				JsonHelper.putQuietly(dStats, "total_decode_time", totalDecodeTime);
				
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return dStats;
	}
	
	/**
	 * Mirrors buildDecodeStats for the encoder, using the outgoing stored keys.
	 */
	public static JsonObject buildEncodeStats(JsonObject origin, JsonObject currentData) {
		JsonObject eStats = new JsonObject();
		
		try {
			if (!origin.has(MetricsSchemas.createStatsNameMap().getString("FRAMES_ENCODED")) || !origin.has(MetricsSchemas.createStatsNameMap().getString("TOTAL_ENCODE_TIME"))) {
				JsonHelper.putQuietly(eStats, "delta_ms_encode_frame", currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("delta_ms_encode_frame_out"));
				JsonHelper.putQuietly(eStats, "frames_encoded", currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_frames_encoded_out"));
				JsonHelper.putQuietly(eStats, "total_encode_time", currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_time_encoded_out"));
			} else {
				int framesEncoded = origin.getInt(MetricsSchemas.createStatsNameMap().getString("FRAMES_ENCODED"));
				int totalEncodeTime = origin.getInt(MetricsSchemas.createStatsNameMap().getString("TOTAL_ENCODE_TIME"));
				
				int deltaTotalEncodeTime = totalEncodeTime - currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_time_encoded_out");
				int deltaFramesEncoded = framesEncoded - currentData.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_frames_encoded_out");
				
				// Example: an encode time delta of 2 over 60 frames gives 2000/60, which is 33
				// after integer division.
				JsonHelper.putQuietly(eStats,"delta_ms_encode_frame", (deltaFramesEncoded > 0)? ((deltaTotalEncodeTime * 1000)/deltaFramesEncoded):0);
				JsonHelper.putQuietly(eStats, "frames_encoded", framesEncoded);
				JsonHelper.putQuietly(eStats, "total_encode_time", totalEncodeTime);
				
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return eStats;
	}
	
	/**
	 * Returns jitter in milliseconds, reading the stored timestamp_out from the mediaType
	 * sub-object of currentJitterData.
	 */
	public static Double getJitterMs(JsonObject origin, String mediaType, JsonObject currentJitterData) {
		try {
			// An entry whose timestamp equals the stored timestamp_out is treated as carrying no
			// new sample and gives 0.
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP")) && currentJitterData.getJSONObject(mediaType).has("timestamp_out") && origin.getLong(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP")) == currentJitterData.getJSONObject(mediaType).getLong("timestamp_out")) {
				return 0.0;
			}
			if(!origin.has(MetricsSchemas.createStatsNameMap().getString("JITTER"))){
				return 0.0; 
			}
			// Seconds to milliseconds: 0.012 gives 12.0. A JSONException, for example from a
			// missing mediaType sub-object, is logged and 0.0 returned.
			return 1000*origin.getDouble(MetricsSchemas.createStatsNameMap().getString("JITTER"));
			
		} catch(JSONException e) {
			e.printStackTrace();

		}
		return 0.0;
	}

	/**
	 * PLI and NACK counts for outbound video; only the video sub-objects of both states are read.
	 */
	public static JsonObject buildOutboundRtcpStats(JsonObject origin, JsonObject currentRtcpOut, JsonObject previousRtcpOut){
		JsonObject results = new JsonObject();
		try {
			// Both counters are required; otherwise the stored totals are echoed with zero deltas.
			if( !origin.has(MetricsSchemas.createStatsNameMap().getString("PLI")) ||  !origin.has(MetricsSchemas.createStatsNameMap().getString("NACK"))) {
				JsonHelper.putQuietly(results, "pliCount", currentRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).get("total_pli_received_out"));
				JsonHelper.putQuietly(results, "nackCount", currentRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).get("total_nack_received_out"));
				JsonHelper.putQuietly(results, "deltaPliCount", 0);
				JsonHelper.putQuietly(results, "deltaNackCount", 0);
				return results;
			} else {
				// Totals are rebased on the previous snapshot when it has them. Example: reported
				// 15 PLI and a previous 5 give 10, and with 8 stored now the delta is 2. NACK
				// follows the same steps.
				int pli = origin.getInt(MetricsSchemas.createStatsNameMap().getString("PLI")) - ((previousRtcpOut!=null && previousRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).has("total_pli_received_out"))?previousRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_pli_received_out"):0);
				int nack = origin.getInt(MetricsSchemas.createStatsNameMap().getString("NACK")) - ((previousRtcpOut!=null && previousRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).has("total_nack_received_out"))?previousRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_nack_received_out"):0);
			
				JsonHelper.putQuietly(results, "pliCount", pli);
				JsonHelper.putQuietly(results, "nackCount", nack);
				JsonHelper.putQuietly(results, "deltaPliCount", pli - currentRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_pli_received_out"));
				JsonHelper.putQuietly(results, "deltaNackCount", nack - currentRtcpOut.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_nack_received_out"));

			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		return results;
	}
	
	/**
	 * Same steps as buildOutboundRtcpStats, for the inbound side with the _sent_in keys.
	 */
	public static JsonObject buildInboundRtcpStats(JsonObject origin, JsonObject currentOutRtcp, JsonObject previousInRtcp) {
		JsonObject results = new JsonObject();
		try {
			if( !origin.has(MetricsSchemas.createStatsNameMap().getString("PLI")) ||  !origin.has(MetricsSchemas.createStatsNameMap().getString("NACK"))) {
				JsonHelper.putQuietly(results, "pliCount", currentOutRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).get("total_pli_sent_in"));
				JsonHelper.putQuietly(results, "nackCount", currentOutRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).get("total_nack_sent_in"));
				JsonHelper.putQuietly(results, "deltaPliCount", 0);
				JsonHelper.putQuietly(results, "deltaNackCount", 0);
				return results;
			} else {
				int pli = origin.getInt(MetricsSchemas.createStatsNameMap().getString("PLI")) - ((previousInRtcp!=null && previousInRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).has("total_pli_sent_in"))?previousInRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_pli_sent_in"):0);
				int nack = origin.getInt(MetricsSchemas.createStatsNameMap().getString("NACK")) - ((previousInRtcp!=null && previousInRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).has("total_nack_sent_in"))?previousInRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_nack_sent_in"):0);
			
				JsonHelper.putQuietly(results, "pliCount", pli);
				JsonHelper.putQuietly(results, "nackCount", nack);
				JsonHelper.putQuietly(results, "deltaPliCount", pli - currentOutRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_pli_sent_in"));
				JsonHelper.putQuietly(results, "deltaNackCount", nack - currentOutRtcp.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getInt("total_nack_sent_in"));

			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * Collects the quality limitation reason, null if absent, and the resolution change count, 0
	 * if absent. It also collects the per-limitation durations, or null when the entry has none.
	 */
	public static JsonObject buildQualityLimitationStats(JsonObject origin) {
		JsonObject results = new JsonObject();
		try {
			String reason = null;
			int resolutionChanges = 0;
			JsonObject durations = null;
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("QUALITY_LIMITATION_REASON"))) {
				reason = origin.getString(MetricsSchemas.createStatsNameMap().getString("QUALITY_LIMITATION_REASON"));
			}
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("QUALITY_LIMITATION_RESOLUTION_CHANGES"))) {
				resolutionChanges = origin.getInt(MetricsSchemas.createStatsNameMap().getString("QUALITY_LIMITATION_RESOLUTION_CHANGES"));
			}
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("QUALITY_LIMITATION_DURATIONS"))) {
				durations = new JsonObject(origin.get(MetricsSchemas.createStatsNameMap().getString("QUALITY_LIMITATION_DURATIONS")).toString());
			}
			
			if(durations != null) {
				Iterator<String> limitationDurationsIterator = durations.keys();
				while(limitationDurationsIterator.hasNext()) {
					String limitation = limitationDurationsIterator.next();
					try {
						// Each value is divided, using integer division (on a copy, so the report
						// keeps its own): 4500 becomes 4 and 800 becomes 0. A value getInt cannot
						// read is logged and left as it is.
						durations.put(limitation,durations.getInt(limitation)/1000); //ms to s
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			JsonHelper.putQuietly(results, "reason", reason);
			JsonHelper.putQuietly(results, "durations", durations);
			JsonHelper.putQuietly(results, "resolutionChanges", resolutionChanges);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * Round trip in milliseconds for the remote side, plus running totals. Starting totals come
	 * from currentRemoteOutboundRttStats' mediaType sub-object, and both stored keys must be
	 * present or the result stays empty.
	 */
	public static JsonObject buildRemoteOutboundRttStats(JsonObject origin, String mediaType, JsonObject previousRemoteOutboundRttStats, JsonObject currentRemoteOutboundRttStats){
		Boolean totalRTTMeasuresFromWebrtc = false;
		JsonObject result = new JsonObject();
		try {
				
			Double totalRTT = currentRemoteOutboundRttStats.getJSONObject(mediaType).getDouble("total_rtt_ms_out");
			Double rtt = 0D;
			Double totalRttMeasures = currentRemoteOutboundRttStats.getJSONObject(mediaType).getDouble("total_rtt_measure_out");
			Double currentTotalRttMeasures = 0D;
			
			// The previous snapshot's totals, 0 when absent, rebase the totals the entry reports
			// itself.
			Double previousTotalRTT = (previousRemoteOutboundRttStats!=null && previousRemoteOutboundRttStats.getJSONObject(mediaType).has("total_rtt_ms_out"))? previousRemoteOutboundRttStats.getJSONObject(mediaType).getDouble("total_rtt_ms_out") : 0;
			Double previousTotalRttMeasures = (previousRemoteOutboundRttStats!=null && previousRemoteOutboundRttStats.getJSONObject(mediaType).has("total_rtt_measure_out"))? previousRemoteOutboundRttStats.getJSONObject(mediaType).getDouble("total_rtt_measure_out"): 0;
	
			// returned unchanged when there is no new measurement
			JsonObject unchanged = new JsonObject();
			JsonHelper.putQuietly(unchanged, "rtt", 0);
			JsonHelper.putQuietly(unchanged, "totalRTT", totalRTT);
			JsonHelper.putQuietly(unchanged, "totalRTTMeasurements", totalRttMeasures);
	
			// Repeat check: an entry whose timestamp equals the stored timestamp_out returns the
			// unchanged object with rtt 0.
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP")) && currentRemoteOutboundRttStats.getJSONObject(mediaType).has("timestamp_out") && origin.getLong(MetricsSchemas.createStatsNameMap().getString("TIMESTAMP")) == currentRemoteOutboundRttStats.getJSONObject(mediaType).getLong("timestamp_out")) {
				return unchanged;
			}
			if(!origin.has(MetricsSchemas.createStatsNameMap().getString("ROUND_TRIP_TIME"))) {
				return unchanged;
			}
			
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("TOTAL_ROUND_TRIP_TIME_MEASUREMENTS"))) {
				totalRTTMeasuresFromWebrtc = true;
				currentTotalRttMeasures = origin.getDouble(MetricsSchemas.createStatsNameMap().getString("TOTAL_ROUND_TRIP_TIME_MEASUREMENTS"));
				// With a reported measurement count, no new measurement also means unchanged: a
				// count of 0, or a count whose rebased value equals the stored count. Example:
				// previous 10, stored 4 and reported 14 give 14-10=4, unchanged. Reported 15
				// carries on and sets the count to 5.
				if(currentTotalRttMeasures == 0 || currentTotalRttMeasures - previousTotalRttMeasures == totalRttMeasures) {
					return unchanged;
				}
			}
			  
			// Seconds to milliseconds: 0.045 gives 45.
			rtt = 1000 * origin.getDouble(MetricsSchemas.createStatsNameMap().getString("ROUND_TRIP_TIME"));
			
			// Without a reported count the totals grow by this sample and one measurement; with a
			// count they are replaced below.
			totalRTT += rtt;
			totalRttMeasures += 1;
			
			if( totalRTTMeasuresFromWebrtc) {
				// The reported cumulative round trip in milliseconds, minus the previous total:
				// 2.0 s reported and a previous 1500 ms give 500. TOTAL_ROUND_TRIP_TIME must be
				// present whenever the count is, otherwise getDouble throws and the result stays
				// empty.
				totalRTT = 1000 * origin.getDouble(MetricsSchemas.createStatsNameMap().getString("TOTAL_ROUND_TRIP_TIME")) - previousTotalRTT;
				totalRttMeasures = origin.getDouble(MetricsSchemas.createStatsNameMap().getString("TOTAL_ROUND_TRIP_TIME_MEASUREMENTS")) - previousTotalRttMeasures;
			}
			JsonHelper.putQuietly(result, "rtt", rtt);
			JsonHelper.putQuietly(result, "totalRTT", totalRTT);
			JsonHelper.putQuietly(result, "totalRTTMeasurements", totalRttMeasures);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * Connectivity round trip for the candidate pair. The fourth parameter supplies the running
	 * totals a new sample extends, and the third is subtracted from totals the entry reports;
	 * analyze2 passes currentValues fourth and previousExtracted third.
	 */
	public static JsonObject buildConnectivityRttStats(JsonObject origin, String mediaType, JsonObject currentConnectivityStats, JsonObject previousConnectivityStats) {
		JsonObject result = new JsonObject();
		try {
			// Without a current round trip, rtt is 0 and the stored totals are echoed;
			// total_rtt_connectivity_ms must be stored, while the measure count defaults to 0.
			if(!origin.has(MetricsSchemas.createStatsNameMap().getString("CURRENT_ROUND_TRIP_TIME"))) {
				JsonHelper.putQuietly(result, "rtt", 0);
				JsonHelper.putQuietly(result, "totalRTT", previousConnectivityStats.getJSONObject(mediaType).getDouble("total_rtt_connectivity_ms"));
				JsonHelper.putQuietly(result, "totalRTTMeasurements", previousConnectivityStats.getJSONObject(mediaType).optDouble("total_rtt_connectivity_measure",0));
				
				return result;
			}
			Double currentRttMs = origin.getDouble(MetricsSchemas.createStatsNameMap().getString("CURRENT_ROUND_TRIP_TIME"))*1000;
			Double totalRtt = previousConnectivityStats.getJSONObject(mediaType).getDouble("total_rtt_connectivity_ms") + currentRttMs;
			// Example: 0.03 s gives 30 ms, and a stored 300 ms over 10 measurements becomes 330
			// over 11.
			Double totalMeasurements = previousConnectivityStats.getJSONObject(mediaType).optDouble("total_rtt_connectivity_measure",0) + 1;
			
			Double totalRttDiff = totalRtt;
			Double totalMeasurementsDiff = totalMeasurements;
			
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("TOTAL_ROUND_TRIP_TIME"))) {
				// A reported cumulative total replaces the running one, rebased on the third
				// parameter's stored total, which is 0 when absent: 1.5 s reported and 1200 stored
				// give 300.
				totalRttDiff = 1000 * origin.getDouble(MetricsSchemas.createStatsNameMap().getString("TOTAL_ROUND_TRIP_TIME")) - ((currentConnectivityStats!=null && currentConnectivityStats.getJSONObject(mediaType).has("total_rtt_connectivity_ms"))?currentConnectivityStats.getJSONObject(mediaType).getDouble("total_rtt_connectivity_ms"):0);
			}
			
			if(origin.has(MetricsSchemas.createStatsNameMap().getString("RESPONSES_RECEIVED"))) {
			  // Likewise, the responses received count replaces the measurement count: 25 reported
			  // minus 20 stored gives 5.
			  totalMeasurementsDiff = origin.getDouble(MetricsSchemas.createStatsNameMap().getString("RESPONSES_RECEIVED")) - ((currentConnectivityStats!=null && currentConnectivityStats.getJSONObject(mediaType).has("total_rtt_connectivity_measure"))?currentConnectivityStats.getJSONObject(mediaType).getDouble("total_rtt_connectivity_measure"):0);
			}
			
			JsonHelper.putQuietly(result, "rtt", currentRttMs);
			JsonHelper.putQuietly(result, "totalRTT", totalRttDiff);
			JsonHelper.putQuietly(result, "totalRTTMeasurements", totalMeasurementsDiff);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	
	/**
	 * Returns the relay protocol only for a relay candidate and an empty string otherwise. A
	 * missing candidate type throws, is logged, and also gives an empty string.
	 */
	public static String getRelayProtocol(JsonObject origin) {
		try {
			String r = origin.getString(MetricsSchemas.createStatsNameMap().getString("CANDIDATE_TYPE"));
			if(r!=null && !r.equals("relay")){
				return "";
			}
			return origin.has(MetricsSchemas.createStatsNameMap().getString("RELAY_PROTOCOL"))?origin.getString(MetricsSchemas.createStatsNameMap().getString("RELAY_PROTOCOL")):"";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Copies clock rate and mime type from a codec entry, null for either when absent; analyze2
	 * uses it for video codecs.
	 */
	public static JsonObject buildVideoCodecStats(JsonObject origin) {
		JsonObject videoCodec = new JsonObject();
		try {
			JsonHelper.putQuietly(videoCodec, "clock_rate", origin.has(MetricsSchemas.createStatsNameMap().getString("CLOCK_RATE"))?origin.get(MetricsSchemas.createStatsNameMap().getString("CLOCK_RATE")):null);
			JsonHelper.putQuietly(videoCodec, "mime_type", origin.has(MetricsSchemas.createStatsNameMap().getString("MIME_TYPE"))?origin.get(MetricsSchemas.createStatsNameMap().getString("MIME_TYPE")):null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoCodec;
	}
	
	/**
	 * Width and height pass through as reported, and the frame rate is read as an int, 0 when
	 * absent. If either dimension is missing, all three are put as null.
	 */
	public static JsonObject buildFrameSizeStats(JsonObject origin) {
		JsonObject frameSize = new JsonObject();
		try {	
			if(!origin.has(MetricsSchemas.createStatsNameMap().getString("FRAME_HEIGHT")) || !origin.has(MetricsSchemas.createStatsNameMap().getString("FRAME_WIDTH"))) {
				JsonHelper.putQuietly(frameSize,"width", null);
				JsonHelper.putQuietly(frameSize, "height" , null);
				JsonHelper.putQuietly(frameSize, "framerate", null);
			} else {
				JsonHelper.putQuietly(frameSize,"width", origin.get(MetricsSchemas.createStatsNameMap().getString("FRAME_WIDTH")));
				JsonHelper.putQuietly(frameSize, "height" ,origin.get(MetricsSchemas.createStatsNameMap().getString("FRAME_HEIGHT")));
				JsonHelper.putQuietly(frameSize, "framerate", origin.optInt(MetricsSchemas.createStatsNameMap().getString("FRAMES_PER_SECOND"),0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return frameSize;
	}
	
	/**
	 * Builds the per-ssrc state wrapper that analyze2 passes to the helpers. It holds an audio and
	 * a video sub-object for the given ssrc, each looked up independently under the same key in
	 * the matching part of in, or a fresh MetricsSchemas default when absent.
	 */
	public static JsonObject buildSsrcStats(String ssrc, JsonObject in, String direction) {
		// Null only for a null in, which is how a missing previous snapshot reaches the helpers.
		if(in == null) return null;
		JsonObject results = new JsonObject();
		try { 
			JsonObject codecData = null;
			
			
			if(in.getJSONObject(MetricsSchemas.createTrackStateMap().getString("AUDIO")).has(ssrc)) {
				codecData = in.getJSONObject(MetricsSchemas.createTrackStateMap().getString("AUDIO")).getJSONObject(ssrc);
			}
			if(codecData == null) {
				// Inbound defaults only for the INBOUND direction value; any other direction
				// string gets the outbound defaults.
				if(direction.equals(MetricsSchemas.createDirectionMap().getString("INBOUND"))) {
					codecData =MetricsSchemas.createAudioInboundStats();
				} else {
					codecData =MetricsSchemas.createAudioOutboundStats();
				}
			}

			results.put(MetricsSchemas.createTrackStateMap().getString("AUDIO"), codecData);
			
			JsonObject videoData = null;
			if(in.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).has(ssrc)) {
				videoData = in.getJSONObject(MetricsSchemas.createTrackStateMap().getString("VIDEO")).getJSONObject(ssrc);
			}
			if(videoData == null) {
				if(direction.equals(MetricsSchemas.createDirectionMap().getString("INBOUND"))) {
					videoData =MetricsSchemas.createVideoInboundStats();
				} else {
					videoData =MetricsSchemas.createVideoOutboundStats();
				}
			}
			results.put(MetricsSchemas.createTrackStateMap().getString("VIDEO"), videoData);
			
		} catch (JSONException e) {
			// If in lacks the audio or video sub-object, the exception is logged and the wrapper
			// is returned without that part, so helpers reading it throw in turn.
			e.printStackTrace();
		}
		return results;
	}	

}
