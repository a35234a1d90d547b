package options;

import java.io.File;

public interface FileEncoder {

  /**
   * The options passed here can change how data is written to file.
   */
  boolean encode(Object data, File file, CacheOptions options);
}
