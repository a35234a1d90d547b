package app.socket;

import gx.m_2;

import io.reactivex.Observable;

import java.util.HashMap;

import o40.b_2;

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
    void configure(b_2 request);
  }

  // 🔄 Reusable emitter bridging socket acknowledgements to an Observable
  public final void emitWithCallback(String event, b_2 data, m_2 emitter) {
    socket.emit(event, data, new SocketManager.AckCallback() {
      @Override
      public void onSuccess(Object... arg0) {
        try {
          if (arg0 != null && arg0.length > 0) {
            String formatted;

            var fls = arg0[0];

            if (fls == null) {
              formatted = new b_2().put("status", "acknowledged").toString();
            } else if (fls instanceof b_2) {
              formatted = ((b_2) fls).toString();
            } else {
              formatted = String.valueOf(fls);
            }

            if (!emitter.isDisposed()) {
              emitter.onNext(formatted);
              emitter.onComplete();
            }

          } else {
            String formatted = new b_2()
                .put("status", "acknowledged")
                .toString();

            if (!emitter.isDisposed()) {
              emitter.onNext(formatted);
              emitter.onComplete();
            }
          }
        } catch (Exception e) {
          // Formatting failures become errors whose message is the exception's toString, not
          // getMessage.
          onError2(e);
        }
      }

      @Override
      public void onError2(Object... arg0) {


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
    b_2 data = new b_2();
    setupFn.configure(data);
    return emitObservableData(event, data);
  }


  // Observable implementation
  public final Observable<String> emitObservableData(String event, b_2 data) {
    // Each subscription sends a new request; nothing is sent until subscribe.
    return Observable.create(emitter -> emitWithCallback(event, data, emitter));
  }

  // 🔹 Sync empty
  public String emitSync(String event) throws Exception {
    return emitSyncData(event, new b_2());
  }


  // 🔹 Sync builder-based
  public String emitSyncWith(String event, Configurer setupFn) throws Exception {
    b_2 data = new b_2();
    setupFn.configure(data);
    return emitSyncData(event, data);
  }

  public final String emitSyncData(String event, b_2 data) throws Exception {
    var req = new HashMap<String, Object>();

    req.put("method", event);

    try {
      // Blocks until the acknowledgement arrives. SocketManager delivers every callback through
      // the main-thread Handler, so calling this on the main thread would never return.
      return emitObservableData(event, data)
          .blockingFirst();
    } catch (Throwable e) {
      // Only the message is kept; the cause and its type are dropped.
      throw new Exception(e.getMessage());
    }
  }

}
