/*
 * Creates, tracks and stops MetricsProbe instances. Each probe's config merges the caller's keys
 * with a default config and carries the monitored object under monitoringObject. The default
 * config is either the one given to the constructor or built-in values. The probes list is public
 * and returned directly, so callers share it.
 */
package app.stats2;

import java.util.ArrayList;
import java.util.Iterator;

import json.JsonObject;

import org.json.JSONException;

import analytics.Analytics;

public class ProbeManager {
	
	public ArrayList probes;
	public static String logTag = "VideoSDKMetrics";
	public JsonObject defaultConfig;
	
	
	public ProbeManager(JsonObject defaultConfig)
	{
		probes = new ArrayList();
		
		// A null or empty config falls back to the built-in map, e.g. refreshEvery 2000 and name
		// "name", which each probe then inherits for any key it lacks.
		if (defaultConfig != null && defaultConfig.length() != 0)
		{
			this.defaultConfig = defaultConfig;
		}
		else
		{
			// no config given: fall back to built-in values
			JsonObject def = new JsonObject();
			JsonHelper.putQuietly(def, "refreshEvery", 2000);
			JsonHelper.putQuietly(def, "startAfter", 0);
			JsonHelper.putQuietly(def, "stopAfter", -1);
			JsonHelper.putQuietly(def, "verbose", false);
			JsonHelper.putQuietly(def, "peerId", "peerId");
			JsonHelper.putQuietly(def, "meetingId", "meetingId");
			JsonHelper.putQuietly(def, "name", "name");
			this.defaultConfig = def;
		}

		
		Analytics.log(logTag, "add state changed listener");
	}
	
	public MetricsProbe createProbe(Monitorable mon, JsonObject config)
	{
		if (mon == null)
		{
			throw new Error("undefined monitoring object");
		}
		
		
		JsonObject probeConfig = new JsonObject();
		JsonHelper.putQuietly(probeConfig, "monitoringObject", mon);
			
		// config must be non-null. Its keys are copied after monitoringObject, so a caller key
		// with that name replaces the monitored object. Example: {refreshEvery: 500} with built-in
		// defaults yields refreshEvery 500 and name "name".
		Iterator<String> keys = config.keys();
		
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				JsonHelper.putQuietly(probeConfig, key, config.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Defaults fill only what the caller's config leaves out.
		keys = this.defaultConfig.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				if (!probeConfig.has(key)) JsonHelper.putQuietly(probeConfig, key, this.defaultConfig.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		MetricsProbe probe = new MetricsProbe(probeConfig);
	
		this.probes.add(probe);
		
		Analytics.log(logTag, "add new probe");

		return probe;	
	}
	
	public ArrayList getProbes()
	{
		return this.probes;
	}
	
	public void removeProbe(MetricsProbe probe)
	{
		if (probe == null)
		{
			throw new Error("undefined probe");
		}
		
		// The probe is stopped even when it is not in the list.
		probe.stop();
	    
		if (this.probes.contains(probe))
			this.probes.remove(probe);
	}
	
	
	/**
	 * Stops every probe but leaves them all in the list.
	 */
	public void stopAll()
	{
		for(int i = 0; i < this.probes.size(); i++)
		{
			((MetricsProbe)this.probes.get(i)).stop();
		}
	}

}
