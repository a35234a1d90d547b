package callbacks;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceCallback {
    /**
     * Receives the resource together with isLoadSuccess; onLoadFailed carries no resource.
     */
    void onResourceReady(Resource resource, boolean isLoadSuccess);

    void onLoadFailed();

}
