package live.videosdk.rtc.android;

public final class R {

  /**
   * Private constructor to prevent instantiation.
   */
  private R() {
  }
}
