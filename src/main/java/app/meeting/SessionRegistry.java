package app.meeting;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.character.CharacterListener;
import app.meeting2.MeetingSession;
import app.meeting2.RoomListener;
import app.stats2.ProbeManager;
import zendanex.viewmodel.ZendanexViewModel;

/**
 * Process-wide static session state. All fields are public and mutable, and the lists are plain
 * ArrayLists with no synchronization.
 */
public class SessionRegistry {

    // Private constructor to prevent instantiation
    private SessionRegistry() {
    }

    // Static variable
    public static Handler mainHandler;
    public static final List<CharacterListener> observers = new ArrayList<>();
    public static ZendanexViewModel session;
    public static MeetingSession meetingSession;
    public static ProbeManager reporter;
    /**
     * Participants add their dispatcher here, and VideoSdk iterates this list to broadcast errors.
     * A participant made while the list is iterated (an AI character joining) adds to it then.
     */
    public static List<RoomListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static boolean sdkReady = false;


    public static void addObserver(CharacterListener observer) {
        observers.add(observer);
    }

    public static void addListener(RoomListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(RoomListener listener) {
        listeners.remove(listener);
    }

    public static List<CharacterListener> getObservers() {
        return observers;
    }

    public static List<RoomListener> getListeners() {
        return listeners;
    }

    /**
     * Creates the Handler lazily on the main Looper. The null check is not synchronized, so racing
     * first calls may each build a Handler, all bound to the same looper.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static ProbeManager getReporter() {
        return reporter;
    }

    public static void setReporter(ProbeManager reporterAB) {
        reporter = reporterAB;
    }

    /** The backend log output of the joined meeting, if it has one. */
    public static app.telemetry.TelemetryLogger telemetryLogger;

    public static app.telemetry.TelemetryLogger getTelemetryLogger() {
        return telemetryLogger;
    }
}
