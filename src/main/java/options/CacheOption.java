package options;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/** A keyed option whose key bytes and a value can be passed to an updater together with a message digest. */

public final class CacheOption {
    public final String key;
    /**
     * Cached encoding of key; volatile publishes the array once written. Two threads may both
     * encode, each getting equal bytes.
     */
    public volatile byte[] keyBytes;

    public final CacheKeyUpdater updater;
    public final Object object;
    /**
     * Options using this updater add nothing to the digest, so their values never change the disk
     * cache key.
     */
    public static final CacheKeyUpdater NO_OP_UPDATER = new CacheKeyUpdater() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
            // No Op.
        }
    };

    public CacheOption(
            String id, Object value, CacheKeyUpdater updater) {
        key = Preconditions.checkNotEmpty(id);
        object = value;
        this.updater = (CacheKeyUpdater) Preconditions.checkNotNull(updater);
    }

    /**
     * Returns a new option for the given key, default value and updater.
     */
    public static <T> CacheOption of(
            String key, T object, CacheKeyUpdater updater) {
        return new CacheOption(key, object, updater);
    }

    /**
     * Returns the shared updater that does nothing.
     */
    @SuppressWarnings("unchecked")
    public static CacheKeyUpdater noOpUpdater() {
        // The raw cast lets one shared instance serve options of any value type.
        return (CacheKeyUpdater) NO_OP_UPDATER;
    }

    /**
     * Returns a new option for the given key with a null default value and the no-op updater.
     */
    public static CacheOption ofKey(String key) {
        // getObject() returns null for options built this way.
        return new CacheOption(key, null, CacheOption.noOpUpdater());
    }

    /**
     * Returns a new option for the given key and default value with the no-op updater.
     */
    public static <T> CacheOption ofKeyValue(String key, T object) {
        return new CacheOption(key, object, CacheOption.noOpUpdater());
    }

    /**
     * Returns the default value this option was created with.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Returns the key as bytes, encoded once and then reused.
     */
    public final byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(CacheKey.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        // Only the key is compared, so options with the same key but different defaults or
        // updaters count as the same option.
        if (o instanceof CacheOption) {
            CacheOption other = (CacheOption) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Passes the key bytes and the given value to the updater.
     */
    @SuppressWarnings("unchecked")
    public void update(Object value, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
