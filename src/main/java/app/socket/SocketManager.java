/*
 * Owns one Socket.IO client connection. The constructor sets up websocket transport with seven
 * reconnection attempts 5000 ms apart, registers lifecycle and application event handlers, starts
 * a worker HandlerThread and connects. Incoming application events are wrapped as JSON carrying
 * method and data, then posted to the main thread for the SocketListener. Outgoing calls go
 * through emit: it hops to the worker thread, sends a request envelope and posts the parsed
 * acknowledgement to an AckCallback on the main thread. The volatile connected flag, written by
 * connection callbacks, gates sending. A session RoomListener tears everything down.
 */
package app.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.HashMap;

import live.videosdk.rtc.android.lib.LeaveReason;

import org.json.JSONObject;

import org.json.JSONException;

import app.meeting2.RoomListener;

import app.meeting.SessionRegistry;

/**
 * <p>
 * Handles connection, events, reconnection, and message emission.
 */
public class SocketManager {

  /// Socket instance
  public final Socket socket;

  /// Main thread handler for UI updates
  public final Handler mainHandler;

  /// Worker thread handler for background processing
  public final Handler workerHandler;

  /// Event dispatcher for notifications
  public SocketListener listener;

  /// Connection state flag
  public volatile boolean connected = false;

  /**
   * Disconnect listener for cleanup
   */
  public final RoomListener disconnectListener = new RoomListener() {
    // Runs when SessionRegistry fires this listener: it disconnects, removes every socket
    // listener, clears the flag and stops the worker.
    @Override
    public void onStarted() {
      TelemetryHub.logComponent("Socket disconnecting...", EventCategory.NETWORK);
      if (socket != null) {
        socket.disconnect();
        socket.off();
      }
      connected = false;
      // quitSafely lets requests already queued run, then ends the worker; after that
      // workerHandler.post returns false, which emit reports as not connected.
      workerHandler.getLooper().quitSafely();
      listener.onDisconnect();
    }
  };

  /**
   * Initializes the socket manager.
   *
   * @param url       WebSocket server URL
   * @param listener  Event callback dispatcher
   * @param namespace prefix for the Socket.IO path (optional)
   * @throws RuntimeException if socket initialization fails
   */
  public SocketManager(String url, SocketListener listener, String namespace) {
    // Stored before the socket exists, so handlers registered below already find a listener.
    this.listener = listener;

    try {
      // Transport and reconnection settings
      var options = new IO.Options();
      options.transports = new String[]{"websocket"};
      options.reconnection = true;
      options.reconnectionAttempts = 7;
      options.reconnectionDelay = 5000;

      // Prefix the Socket.IO path when a namespace is given
      if (namespace != null && !namespace.isEmpty() && !namespace.equals("null")) {
        options.path = namespace + "/socket.io";
      } else {
        options.path = "/socket.io";
      }

      socket = IO.socket(url, options);
      registerAllEvents();
    } catch (Exception ex) {
      // IO.socket throws the checked URISyntaxException for a bad URL, so it is rethrown unchecked
      // here.
      throw new RuntimeException(ex);
    }

    // Both handlers exist before connect below, because event callbacks post to them.
    mainHandler = new Handler(Looper.getMainLooper());

    // Worker thread for socket operations
    var work = new HandlerThread("SocketWorker");
    work.start();
    workerHandler = new Handler(work.getLooper());

    // Register for session cleanup
    SessionRegistry.addListener(disconnectListener);

    // Connecting comes last, once every handler is registered and both loopers are ready.
    connect(listener);
  }


  // Connects the socket
  public void connect(SocketListener listener) {
    TelemetryHub.logComponent("Socket connecting...", EventCategory.NETWORK);

    // Later callbacks go to this listener, replacing the one passed earlier.
    this.listener = listener;

    socket.connect();
  }

  // Event handlers
  public static void onOpen(Object[] args) {
    // Intentionally ignored
  }

  /**
   * Prefers an Exception's message, otherwise the first argument's toString; with no arguments the
   * result is "Unknown connection error".
   */
  public final String extractError(Object[] args) {
    if (args != null && args.length > 0) {
      var errObj = args[0];

      if (errObj instanceof Exception) {
        return ((Exception) errObj).getMessage();
      }

      return errObj.toString();
    }

    return "Unknown connection error";
  }

  public final void onConnectError(Object[] args) {
    connected = false;

    var errorMessage = extractError(args);

    // With reconnection enabled by the constructor options, this branch reports reconnecting
    // directly on the socket's thread. The else branch logs the error details instead.
    if (socket.io().reconnection()) {
      TelemetryHub.warnComponent(
          "Socket reconnecting...",
          EventCategory.NETWORK
      );

      listener.onReconnecting();
    } else {
      var extras = new HashMap<String, Object>();
      extras.put("error", errorMessage);

      TelemetryHub.logErrorDetails(
          "Socket connection error",
          EventCategory.NETWORK,
          extras
      );
    }

    // In both branches the listener also receives the error message, on the main thread.
    mainHandler.post(() -> notifyError(errorMessage));
  }

  public static void onReconnect(Object[] args) {
    // Intentionally ignored
  }

  public final void onConnected() {
    // Set before posting, so handleRequest on the worker sees the connection as soon as this runs.
    connected = true;
    TelemetryHub.logComponent("Socket connected successfully", EventCategory.NETWORK);
    mainHandler.post(() -> notifyConnected());
  }

  public static void onReconnectAttempt(Object[] args) {
    // Intentionally ignored
  }

  /**
   * Logs the failure, then answers the server's acknowledgement with {"error": message} when one
   * was given.
   */
  public final void logError(String all, Exception ex, Ack ack) {
    TelemetryHub.logErrorComponent(all + " Error: " + ex.getMessage(), EventCategory.NETWORK);

    if (ack != null) {
      try {
        ack.call(
            new JSONObject().put(
                "error",
                ex.getMessage()
            )
        );
      } catch (JSONException jsonEx) {
        throw new RuntimeException(jsonEx);
      }
    }
  }

  public final void onReconnectFailed(Object[] args) {
    // This fires once the seven reconnection attempts are used up.
    handleReconnectExhausted();
  }

  // Marks the socket disconnected once all reconnection attempts failed
  public final void handleReconnectExhausted() {
    connected = false;
    TelemetryHub.logErrorComponent(
        "Socket reconnection failed - max attempts exhausted",
        EventCategory.NETWORK
    );

    // The listener learns of this as onEventWithAck with a null ack and the
    // WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED name.
    mainHandler.post(() -> notifyReconnectExhausted());
  }

  public final void onConnectionSuccess(Object[] args) {
    onConnected();
  }

  /**
   * The listener computes stats asynchronously; a result goes back through the server's ack, and a
   * failure is logged and answered with an error object.
   */
  public final void onStatsData(String all, Ack ack) {
    if (listener != null) {
      listener.requestStats(all, new StatsCallback() {
        @Override
        public void onSuccess(JSONObject data) {
          if (ack != null) {
            ack.call(data);
          }
        }

        @Override
        public void onError3(Exception ex) {
          logError("statsData", ex, ack);
        }
      });
    }
  }

  public final void onNotification(String all, Ack ack) {
    // Notifications are one-way, so the ack is not passed on.
    listener.onMessage(all);
  }

  public final void onNewConsumer(String all, Ack ack) {
    listener.onEvent(all, ack);
  }

  public final void onEnableMic(String all, Ack ack) {
    listener.onEvent(all, ack);
  }

  public final void onDisableMic(String all, Ack ack) {
    listener.onEvent(all, ack);
  }

  public final void onEnableWebcam(String all, Ack ack) {
    listener.onEvent(all, ack);
  }

  public final void onDisableWebcam(String all, Ack ack) {
    listener.onEvent(all, ack);
  }

  public final void onPinStateChanged(String all, Ack ack) {
    listener.onEvent(all, ack);
  }

  public final void onClose(String all, Ack ack) {
    // Unlike the other events, close hands the ack first through onEventWithAck.
    listener.onEventWithAck(ack, all);
  }

  // Notifies connection success
  public final void notifyConnected() {
    if (listener != null) {
      listener.onConnected();
    }
  }

  // Notifies connection error
  public final void notifyError(String error) {
    if (listener != null) {
      listener.onError(error);
    }
  }

  // Handles exhausted reconnection attempts
  public final void notifyReconnectExhausted() {
    if (listener != null) {
      listener.onEventWithAck(null, LeaveReason.WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED.name());
    }
  }

  /**
   * Safe event handler execution with error isolation.
   */
  public final void invokeHandler(EventHandler handler, JSONObject json, Ack ack,
                                  String eventType) {
    try {
      // The handler receives the envelope as text, and any exception it throws is logged and
      // answered to the ack instead of propagating.
      handler.handle(json.toString(), ack);
    } catch (Exception ex) {
      logError(eventType, ex, ack);
    }
  }

  /**
   * Generic event dispatcher with JSON conversion
   */
  public final void dispatchEvent(String eventType, EventHandler handler, Object[] args) {
    // For example, event "enableMic" with arguments [payload, ack] becomes
    // {"method":"enableMic","data":payload}, and the ack is passed along. An event with no
    // arguments is only logged.
    if (args.length > 0) {
      try {
        // Convert to JSON for consistent handling
        var json = new JSONObject();
        json.put("method", eventType);
        json.put("data", args[0]);

        // Extract acknowledgement if present
        Ack ack = null;
        if (args.length > 1 && args[1] instanceof Ack) {
          ack = (Ack) args[1];
        }

        // Dispatch on main thread
        Ack finalAck = ack;
        mainHandler.post(() -> invokeHandler(handler, json, finalAck, eventType));
      } catch (Exception ex) {
        TelemetryHub.logErrorComponent(
            "Error handling " + eventType + " event: " + ex.getMessage(),
            EventCategory.NETWORK
        );
      }
    } else {
      TelemetryHub.logComponent(
          "Received empty " + eventType + " event",
          EventCategory.NETWORK
      );
    }
  }

  // Acknowledgment callback for emit operations
  public interface AckCallback {
    void onSuccess(Object... arg0);

    void onError2(Object... arg0);
  }

  /**
   * Parses the first reply element, taking a JSONObject as is or parsing its text. A data object
   * with status "error" becomes "Error code: message", with defaults 0 and "Something went wrong",
   * so {"data":{"status":"error","message":"x"}} gives "Error 0: x". Any other data object goes to
   * onSuccess.
   */
  public final void handleResponse(AckCallback callback, Object[] response) {
    if (response.length > 0) {
      try {
        var resObj = response[0];

        JSONObject jsonResponse = null;

        if (resObj instanceof JSONObject) {
          jsonResponse = (JSONObject) resObj;
        } else {
          jsonResponse = new JSONObject(response[0].toString());
        }

        var data = jsonResponse.optJSONObject("data");
        if (data != null) {
          if ("error".equals(data.optString("status"))) {
            final var msg = data.optString("message", "Something went wrong");
            final var code = data.optInt("errorCode", 0);
            mainHandler.post(() -> notifyServerError(callback, code, msg));

          } else if ("ok".equals(data.optString("status"))) {
            final var data2 = data;
            mainHandler.post(() -> callback.onSuccess(data2));

          } else {
            final var data2 = data;
            mainHandler.post(() -> callback.onSuccess(data2));
          }
        } else {
          // A reply without a data object calls onSuccess with no arguments, which SocketClient
          // turns into an acknowledged status.
          mainHandler.post(callback::onSuccess);
        }
      } catch (Exception ignored) {
        // Covers a reply that is neither a JSONObject nor parseable JSON text.
        mainHandler.post(
            () -> callback.onError2("Invalid response format")
        );
      }
    } else {
      mainHandler.post(
          () -> callback.onError2("No response data")
      );
    }
  }


  /**
   * Runs on the worker thread. It sends {"method":eventType,"request":true,"data":data} as a
   * "request" event, and the server's acknowledgement is routed to handleResponse.
   */
  public final void handleRequest(AckCallback callback, String eventType, JSONObject data) {

    if (socket == null) {
      mainHandler.post(
          () -> notifySocketNull(callback)
      );

      return;
    }

    // Requests made while disconnected fail at once rather than being queued until reconnection.
    if (!connected) {
      mainHandler.post(
          () -> notifyNotConnected(callback)
      );

      return;
    }

    try {
      final var request = new JSONObject();
      request.put("method", eventType);
      request.put("request", true);
      request.put("data", data);

      socket.emit("request", new Object[]{request}, (Ack) resObj -> handleResponse(callback, resObj));
    } catch (Exception e) {
      mainHandler.post(
          () -> notifyEmitError(callback, e)
      );
    }
  }

  public void emit(String eventType, JSONObject data, AckCallback callback) {
    // post returns false once the worker looper has quit, so the caller still receives an error
    // instead of waiting forever.
    if (!workerHandler.post(() -> handleRequest(callback, eventType, data))) {
      mainHandler.post(() -> notifyNotConnected(callback));
    }
  }

  public static void notifySocketNull(AckCallback callback) {
    callback.onError2("Socket is null");
  }

  public static void notifyNotConnected(AckCallback callback) {
    callback.onError2("Socket not connected - attempting reconnection");
  }

  public static void notifyServerError(
      AckCallback callback,
      int errorCode,
      String errorMessage
  ) {
    callback.onError2("Error " + errorCode + ": " + errorMessage);
  }

  public static void notifySuccess(AckCallback callback, JSONObject data) {
    callback.onSuccess(data);
  }

  public static void notifyResponse(AckCallback callback, JSONObject data) {
    callback.onSuccess(data);
  }

  public static void notifyEmpty(AckCallback softCallback) {
    softCallback.onSuccess();
  }

  public static void notifyInvalidFormat(AckCallback callback) {
    callback.onError2("Invalid response format");
  }

  public static void notifyNoData(AckCallback callback) {
    callback.onError2("No response data");
  }

  public static void notifyEmitError(
      AckCallback callback,
      Exception e
  ) {
    callback.onError2("Error during emit: " + e.getMessage());
  }

  /**
   * open and the reconnect events belong to the socket's Manager from io(), while the others are
   * socket-level. connected becomes true only on the server's connectionSuccess event, not on
   * Socket.IO's own connect.
   */
  public final void registerHandlers() {
    socket.io().on("open", (args) -> SocketManager.onOpen(args));
    socket.io().on("reconnect", (args) -> SocketManager.onReconnect(args));
    socket.io().on(
        "reconnect_attempt",
        (args) -> SocketManager.onReconnectAttempt(args)
    );
    socket.io().on(
        "reconnect_failed",
        SocketManager.this::onReconnectFailed
    );
    socket.on("connectionSuccess", SocketManager.this::onConnectionSuccess);
    socket.on("connect_error", SocketManager.this::onConnectError);
  }

  public final void registerEvent(String event, EventHandler handler) {
    // Every application event passes through dispatchEvent, which wraps it and moves it to the
    // main thread.
    socket.on(event, args -> dispatchEvent(event, handler, args));
  }

  public final void registerAllEvents() {
    registerHandlers();

    // HashMap iteration order is unspecified; each event name is distinct, so the order of
    // registration does not matter.
    final var events = new HashMap<String, EventHandler>();

    events.put("notification", SocketManager.this::onNotification);
    events.put("newConsumer", SocketManager.this::onNewConsumer);
    events.put("statsData", SocketManager.this::onStatsData);
    events.put("enableMic", SocketManager.this::onEnableMic);
    events.put("disableMic", SocketManager.this::onDisableMic);
    events.put("enableWebcam", SocketManager.this::onEnableWebcam);
    events.put("disableWebcam", SocketManager.this::onDisableWebcam);
    events.put("pinStateChanged", SocketManager.this::onPinStateChanged);
    events.put("close", SocketManager.this::onClose);

    for (var entry : events.entrySet()) {
      registerEvent(entry.getKey(), entry.getValue());
    }
  }


  /// Event handler function type
  public interface EventHandler {
    /**
     * response is the JSON envelope text built by dispatchEvent, and ack may be null.
     */
    void handle(String response, Ack ack);
  }

  /// Core socket event interface
  public interface SocketListener {
    // Connection established
    void onConnected();

    // Error occurred
    void onError(String error);

    // Server requesting stats
    void requestStats(String payload, StatsCallback callback);

    // Socket is reconnecting
    void onReconnecting();

    // Disconnection cleanup
    void onDisconnect();

    // Notification received
    void onMessage(String message);

    // Generic event with acknowledgement
    void onEvent(String parameter, Ack ack);

    // Event with acknowledgement passed first
    void onEventWithAck(Ack ack, String parameter);
  }

  /**
   * Lets the listener answer a statsData request asynchronously, with either a stats object or an
   * error.
   */
  public interface StatsCallback {
    void onSuccess(JSONObject stats);

    void onError3(Exception error);
  }
}
