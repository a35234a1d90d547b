/*
 * Runs one named stats probe: the constructor reads name, keeps the config and builds a
 * StatsCollector, listeners attach through that collector, and start has a Timer call collectStats
 * every refreshEvery milliseconds until stop cancels it. If name is missing, the error is printed
 * and config and collector stay null.
 */
package app.stats2;

import java.util.Timer;
import java.util.TimerTask;

import json.JsonObject;

import org.json.JSONException;

import app.listener.StatsListener;

import analytics.Analytics;

public class MetricsProbe{
	
	public Timer refreshTimer;
	public String probeName;
	public String logTag;
	public JsonObject config;
	public StatsCollector collector;
	
	public MetricsProbe(JsonObject config) {
		this.refreshTimer = new Timer();
		try {
			this.probeName = config.getString("name");
			this.logTag = this.probeName;
			this.config = config;
			this.collector = new StatsCollector(config, this.probeName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addStateListener(StatsListener sl)
	{
		collector.addListener(sl);
		Analytics.log(this.logTag, "add state changed listener");
	}

	public void start()
	{
		Analytics.log(this.logTag, "Probe Started");

		try {
			// The first run has delay 0, so it happens at once, and every run is on the Timer's
			// own thread. A cancelled Timer rejects new schedules, so a stopped probe cannot be
			// started again.
			refreshTimer.scheduleAtFixedRate(new TimerTask() {
			  
				@Override
				public void run() {
					collector.collectStats();
				}
			  
			},0,  this.config.getInt("refreshEvery"));
		} catch (JSONException e) {
			throw new IllegalArgumentException("refreshEvery missing or invalid", e);
		}
	}
	
	public void stop()
	{
		refreshTimer.cancel();
		Analytics.log(this.logTag, "Probe Stopped");
	}
	
}
