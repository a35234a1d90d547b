/*
 * Declares subscription by event name returning a cancel handle, value lookup by path, a property
 * map and a membership test.
 */
package app.messaging;

import java.util.Map;

import app.callbacks.RoleChangeCallback;

public interface Session {

    Cancellable subscribe(String eventName, RoleChangeCallback callback);

    Object getValue(String path);

    Map getProperties();

    boolean contains(Object value);



    interface Cancellable {

        void cancel();
    }




}
