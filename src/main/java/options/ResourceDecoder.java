package options;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder {
  /**
   * Can throw IOException too, so checking whether a source is handled may fail like decoding.
   */
  boolean handles(Object data, CacheOptions options) throws IOException;

  Resource decode(Object source, int width, int height, CacheOptions options)
      throws IOException;
}
