/*
 * Turns SocketManager's callback-based emit into RxJava Observables and blocking calls.
 * emitWithCallback is the single bridge: it sends through SocketManager.emit and maps the
 * acknowledgement to one onNext followed by onComplete, or to onError. emitObservableData wraps
 * that bridge in Observable.create, so nothing is sent until subscription. The Configurer variants
 * fill a fresh JsonObject before sending, and the sync variants block for the first item.
 */
package app.socket;

import io.reactivex.ObservableEmitter;

import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONObject;

import json.JsonObject;

/**
 * <p>
 * Observable-based abstraction for socket communication.
 * Wraps socket requests in Observables and blocking calls.
 */
public class SocketClient {

  /// Socket manager instance
  public final SocketManager socket;

  public SocketClient(SocketManager socket) {
    this.socket = socket;
  }


  // Fills in the request data before it is emitted
  public interface Configurer {
    void configure(JsonObject request);
  }

  // 🔄 Reusable emitter bridging socket acknowledgements to an Observable
  public final void emitWithCallback(String event, JSONObject data, ObservableEmitter<String> emitter) {
    socket.emit(event, data, new SocketManager.AckCallback() {
      @Override
      public void onSuccess(Object... arg0) {
        try {
          // A success with no arguments, or with a null first argument, becomes the JSON text
          // {"status":"acknowledged"}.
          if (arg0 != null && arg0.length > 0) {
            String formatted;

            var fls = arg0[0];

            if (fls == null) {
              formatted = new JSONObject().put("status", "acknowledged").toString();
            } else if (fls instanceof JSONObject) {
              formatted = ((JSONObject) fls).toString();
            } else {
              // Anything that is neither null nor a JSONObject is passed on as its String.valueOf
              // text.
              formatted = String.valueOf(fls);
            }

            // Once the subscriber has disposed, the reply is dropped instead of emitted.
            if (!emitter.isDisposed()) {
              emitter.onNext(formatted);
              emitter.onComplete();
            }

          } else {
            String formatted = new JSONObject()
                .put("status", "acknowledged")
                .toString();

            if (!emitter.isDisposed()) {
              emitter.onNext(formatted);
              emitter.onComplete();
            }
          }
        } catch (Exception e) {
          // A JSON failure while formatting goes through the error path, so the Observable still
          // terminates.
          onError2(e);
        }
      }

      @Override
      public void onError2(Object... arg0) {


        // Used when the error carries no first argument, for example when SocketManager passes
        // none.
        var errorMessage = "Something went wrong";

        if (arg0 != null && arg0.length > 0 && arg0[0] != null) {
          errorMessage = arg0[0].toString();
        }

        if (!emitter.isDisposed()) {
          emitter.onError(new Exception(errorMessage));
        }
      }
    });
  }

  // builder-based API
  public Observable<String> emitObservable(String event, Configurer setupFn) {
    JsonObject data = new JsonObject();
    setupFn.configure(data);
    return emitObservableData(event, data);
  }


  // Observable implementation
  public final Observable<String> emitObservableData(String event, JSONObject data) {
    // Each subscription performs its own emit, so subscribing twice sends the request twice.
    return Observable.create(emitter -> emitWithCallback(event, data, emitter));
  }

  // 🔹 Sync empty
  public String emitSync(String event) throws Exception {
    return emitSyncData(event, new JsonObject());
  }


  // 🔹 Sync builder-based
  public String emitSyncWith(String event, Configurer setupFn) throws Exception {
    JsonObject data = new JsonObject();
    setupFn.configure(data);
    return emitSyncData(event, data);
  }

  public final String emitSyncData(String event, JSONObject data) throws Exception {
    var req = new HashMap<String, Object>();

    req.put("method", event);

    try {
      // This waits on the calling thread, while SocketManager posts every callback to the main
      // looper. Calling it on the main thread would therefore block the very thread that must
      // deliver the reply.
      return emitObservableData(event, data)
          .blockingFirst();
    } catch (Throwable e) {
      // Any failure is rethrown as a plain checked Exception that keeps only the message, for
      // example "Error 0: x" from a server error.
      throw new Exception(e.getMessage());
    }
  }

}
