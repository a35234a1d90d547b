package options;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

/**
 * As a CacheKey, each transformation must also supply equals, hashCode and a digest contribution.
 */
public interface ResourceTransformation extends CacheKey {

    Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
