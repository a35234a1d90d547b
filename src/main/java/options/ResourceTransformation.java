package options;

import android.content.Context;

import dj.u_2;

/**
 * As a CacheKey, each transformation must also supply equals, hashCode and a digest contribution.
 */
public interface ResourceTransformation extends CacheKey {

    u_2 transform(Context context, u_2 resource, int outWidth, int outHeight);
}
