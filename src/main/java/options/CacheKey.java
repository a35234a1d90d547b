package options;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface CacheKey {

  /**
   * Fixed UTF-8 keeps key bytes, and so digests, independent of the platform default charset.
   */
  Charset CHARSET = Charset.forName("UTF-8");

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();

  /**
   * Digest all relevant ids through the provided {@link MessageDigest}.
   */

  void updateDiskCacheKey(MessageDigest messageDigest);
}
