/*
 * Reports progress to a listener as a single float value.
 */
package app.callbacks;

public interface ProgressCallback {
    void onProgress(float progress);
}
