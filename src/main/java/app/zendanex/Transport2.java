/*
 * Plain holder for a transport's id, local and remote ids, direction and closed flag. Setters
 * store values as given, and closed starts false with nothing in this class changing it afterward.
 */
package app.zendanex;

public class Transport2 {
    public String getLocalId() {
        return localId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setLocalId(String id) {
        this.localId = id;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setId(String id) { this.id = id; }

    public String id;
    public String localId;
    public String remoteId;
    public String direction;
    public boolean closed;

    public Transport2() {
        this.closed = false;
    }
}
