package options;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * Holds values keyed by CacheOption; equality and hashing follow the stored values, so different
 * settings give different keys.
 */
public final class CacheOptions implements CacheKey {
    public final ArrayMap values = new CachedHashCodeArrayMap();

    public static void updateOption(
            CacheOption option, Object value, MessageDigest messageDigest) {
        option.update(value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Entries reach the digest in index order, and a digest depends on input order, so
        // reordering changes the key.
        for (int i = 0; i < values.size(); i++) {
            CacheOption option = (CacheOption) values.keyAt(i);
            Object value = values.valueAt(i);
            updateOption(option, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public Object getOptionValue(CacheOption option) {
        // Unset options fall back to the option's own default.
        return values.containsKey(option) ? values.get(option) : option.getObject();
    }

    public void putAll(CacheOptions other) {
        values.putAll((SimpleArrayMap) other.values);
    }

    public CacheOptions setOption(CacheOption option, Object object) {
        values.put(option, object);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheOptions) {
            CacheOptions other = (CacheOptions) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
