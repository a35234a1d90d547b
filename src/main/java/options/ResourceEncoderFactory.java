package options;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * Also a FileEncoder; getEncoder picks an encoder from the same options type.
 */
public interface ResourceEncoderFactory extends FileEncoder {

  ResourceEncoder getEncoder(CacheOptions options);
}
