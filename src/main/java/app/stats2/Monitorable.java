/*
 * Implemented by objects given to createProbe; getMonitor returns a JsonArray.
 */
package app.stats2;

import json.JsonArray;

public interface Monitorable {
	public JsonArray getMonitor();
}
