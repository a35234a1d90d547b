package callbacks

/** The chat list's holder of callbacks; the list makes one and calls nothing on it. */
class CallbackHelper
