/*
 * A tagged log message with a severity level and a six-character lowercase token from IdGenerator,
 * generated anew for each entry.
 */
package app.zendanex;

import app.meeting2.IdGenerator;

public class LogEntry {

    public LogEntry(String tag, String message) {
        this(tag, message, 0);
    }

    public LogEntry(String tag, String message, int level) {
        this.tag = tag;
        this.message = message;
        this.level = level;

        // no explicit value given: pick a default by tag
        if (level == 0) {
            // Only a zero level is replaced: "info" becomes 3000, "error" becomes 5000, and any
            // other tag keeps 0. A nonzero level passed in is always kept.
            if ("info".equals(tag)) {
                this.level = 3000;
            } else if ("error".equals(this.tag)){
                this.level = 5000;
            }
        }
    }

    public String token = IdGenerator.generate(6).toLowerCase();
    public String tag;
    public String message;
    public int level;
}
