/*
 * Lets a handler claim an OkHttp Request and fetch it through a coroutine Continuation.
 */
package app.provider;

import kotlin.coroutines.Continuation;
import okhttp3.Request;

public interface RequestHandler extends Provider2 {

    boolean canHandle(Request data);

    Object fetch(Request data, Continuation continuation);
}
