/*
 * Keeps one process-wide, string-keyed cache per class: the static get creates it on first use and
 * returns the same instance afterwards. Both maps are ConcurrentHashMap, so null keys or values
 * throw NullPointerException; nothing here removes entries.
 */
package kd.scm.malcore.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内对象缓存，每个对象类型一个
 */
public class MalObjectCache<T> {
    private static final Map<Class<?>, MalObjectCache<?>> CACHES = new ConcurrentHashMap<>(16);
    private final Map<String, T> values = new ConcurrentHashMap<>(64);

    @SuppressWarnings("unchecked")
    public static <T> MalObjectCache<T> get(Class<T> type) {
        return (MalObjectCache<T>) CACHES.computeIfAbsent(type, k -> new MalObjectCache<T>());
    }

    /** @return 缓存的对象，没有时为null */
    public T get(String key) {
        return values.get(key);
    }

    public void put(String key, T value) {
        values.put(key, value);
    }
}
