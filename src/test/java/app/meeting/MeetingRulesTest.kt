package app.meeting

import app.meeting2.BitrateMode
import app.meeting2.EncodingBuilder
import app.meeting2.ErrorCodes
import app.rtc.isPopout
import app.rtc.isTutor
import app.stats2.StatsExtractor
import app.telemetry.LogCategory
import app.telemetry.LogLevel
import app.telemetry.TelemetryHub
import app.telemetry.TelemetryListener
import app.telemetry.TelemetryTarget
import json.JsonObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The meeting SDK's tables and calculators: simulcast layers, error table, stats, telemetry. */
@RunWith(RobolectricTestRunner::class)
class MeetingRulesTest {

    private fun rids(width: Int, height: Int, layers: Int) =
        EncodingBuilder.createEncodings(false, width, height, JsonObject().put("simulcast", true) as JsonObject, layers, BitrateMode.BALANCED)
            .let { list -> (0 until list.length()).map { list.getJSONObject(it).let { e -> e.getString("rid") to e.getDouble("scaleResolutionDownBy") } } }

    @Test
    fun simulcastLayersFollowTheTrackSizeAndTheAllowedLayerCount() {
        EncodingBuilder.initPresets()
        val hd = rids(1280, 720, 3)
        assertEquals(listOf("q", "h", "f"), hd.map { it.first })
        assertEquals(listOf(5.0, 2.0, 1.0), hd.map { it.second })
        // Two layers drop the middle one: the full size takes rid "h".
        assertEquals(listOf("q", "h"), rids(1280, 720, 2).map { it.first })
        assertEquals(1.0, rids(1280, 720, 2).last().second, 0.0)
        assertEquals(listOf("q"), rids(1280, 720, 1).map { it.first })
        // Without simulcast or an explicit encoding nothing is set.
        assertEquals(0, EncodingBuilder.createEncodings(false, 1280, 720, JsonObject(), 3, BitrateMode.BALANCED).length())
    }

    @Test
    fun theErrorTableAnswersByCodeAndListsEveryTypeWithItsCode() {
        val error = ErrorCodes.getError(3001)
        assertEquals("ERROR_ACTION_PERFORMED_BEFORE_MEETING_JOINED", error.getString("type"))
        assertEquals(3001, error.getInt("code"))
        assertNull(ErrorCodes.getError(1234))
        val all = ErrorCodes.getAllErrors()
        assertEquals(3007, all.getInt("ERROR_CHANGE_WEBCAM"))
        assertEquals(ErrorCodes.errors.size, all.length())
    }

    @Test
    fun aSelectedCandidatePairGivesTheNetworkTotalsRatesAndRtt() {
        val pair = JsonObject().put("type", "candidate-pair").put("nominated", true).put("state", "succeeded")
            .put("localCandidateId", "L1").put("remoteCandidateId", "R1").put("bytesReceived", 51200)
            .put("bytesSent", 25600).put("timestamp", 1500L).put("currentRoundTripTime", 0.031) as JsonObject
        val current = JsonObject().put("timestamp", 1000L).put("data", JSONObject().put("total_rtt_connectivity_ms", 0)) as JsonObject
        val previous = JsonObject().put("data", JSONObject().put("total_KBytes_in", 10).put("total_KBytes_out", 5)) as JsonObject
        val out = StatsExtractor.analyze2(pair, current, "peer", previous)
        val values = (0 until out.length()).map { out.getJSONObject(it).getJSONObject("value") }
            .associate { v -> v.keys().next() to v.get(v.keys().next()).toString() }
        assertEquals("L1", values["local_candidate_id"])
        assertEquals("R1", values["remote_candidate_id"])
        assertEquals(40.0, values.getValue("total_KBytes_in").toDouble(), 1e-9)
        assertEquals(20.0, values.getValue("total_KBytes_out").toDouble(), 1e-9)
        // 40 KB in 500 ms is 655.36 kb/s; 20 KB is 327.68.
        assertEquals(655.36, values.getValue("delta_kbs_in").toDouble(), 1e-9)
        assertEquals(327.68, values.getValue("delta_kbs_out").toDouble(), 1e-9)
        assertEquals(31.0, values.getValue("delta_rtt_connectivity_ms").toDouble(), 1e-9)
        // A pair that is not nominated gives nothing.
        assertEquals(0, StatsExtractor.analyze2(pair.put("nominated", null) as JsonObject, current, "peer", previous).length())
    }

    @Test
    fun qualityLimitationDurationsAreAllTurnedToSecondsWithoutChangingTheReport() {
        val durations = JsonObject().put("cpu", 4500).put("bandwidth", 800)
        val report = JsonObject().put("qualityLimitationReason", "cpu").put("qualityLimitationDurations", durations) as JsonObject
        val out = StatsExtractor.buildQualityLimitationStats(report).getJSONObject("durations")
        assertEquals(4, out.getInt("cpu"))
        assertEquals(0, out.getInt("bandwidth"))
        assertEquals(4500, durations.getInt("cpu"))
    }

    @Test
    fun rolesComeFromMetadataFirstAndThenFromTheUserTypeInTheId() {
        fun peer(id: String, meta: String?) = Participant(id, id, false, "SEND_AND_RECV", meta?.let { JsonObject(it) })
        fun roles(p: Participant) = "${p.isTutor()} ${p.isPopout()}"
        assertEquals("true false", roles(peer("42_3", null)))
        assertEquals("false true", roles(peer("42_4", null)))
        assertEquals("false false", roles(peer("42_1", null)))
        assertEquals("false false", roles(peer("42", null)))
        // Metadata wins over the id.
        assertEquals("false false", roles(peer("42_3", "{\"roleName\":\"student\"}")))
        assertEquals("false true", roles(peer("42_3", "{\"roleName\":\"popout\"}")))
        assertEquals("true false", roles(peer("42_1", "{\"isTutor\":true}")))
    }

    private class Output(val raw: Boolean, val mask: Int) : TelemetryListener {
        val events = mutableListOf<Pair<String, Map<String, String>>>()
        override fun getKeys() = setOf(LogCategory.TELEMETRY)
        override fun isEnabled() = raw
        override fun getSampleRate() = mask
        override fun onSpanEnded(name: String, spanId: String, durationMs: Long, success: Boolean, error: String?, attributes: Map<String, String>, category: LogCategory, sampled: Boolean?) {}
        override fun onMetric(level: LogLevel) {}
        override fun onEvent(name: String, attributes: Map<String, String>, message: String?, category: LogCategory, important: Boolean?, sampled: Boolean?) {
            events += name to attributes
        }
        override fun onSpanStarted(name: String, spanId: String, parentSpanId: String?, attributes: Map<String, String>, category: LogCategory, sampled: Boolean?) {}
    }

    @Test
    fun theHubRedactsSecretsForOutputsThatDoNotTakeRawValuesAndRoutesByTarget() {
        val redacted = Output(false, TelemetryTarget.TO_INSPECTOR.bit)
        val raw = Output(true, TelemetryTarget.TO_LOGCAT.bit)
        TelemetryHub.addOutput(redacted)
        TelemetryHub.addOutput(raw)
        try {
            val details = mapOf("token" to "abcdefghijkl", "sessionId" to "s-1", "producerId" to "p-9", "peer" to "asha",
                "request" to "{\"jwt\":\"abcdefghijkl\",\"consumerId\":\"c-1\"}")
            TelemetryHub.sendEvent("join", details, null, LogCategory.TELEMETRY)
            val seen = redacted.events.single().second
            assertEquals("abc***jkl", seen["token"])
            assertEquals("[REDACTED]", seen["sessionId"])
            assertNull(seen["producerId"])
            assertEquals("asha", seen["peer"])
            assertEquals("{\"jwt\":\"abc***jkl\"}", seen["request"])
            assertEquals("abcdefghijkl", raw.events.single().second["token"])

            TelemetryHub.routedEvent("routed", null, null, TelemetryTarget.TO_LOGCAT.bit, LogCategory.TELEMETRY)
            assertEquals(listOf("join"), redacted.events.map { it.first })
            assertEquals(listOf("join", "routed"), raw.events.map { it.first })
        } finally {
            TelemetryHub.removeOutput(redacted)
            TelemetryHub.removeOutput(raw)
        }
    }
}
