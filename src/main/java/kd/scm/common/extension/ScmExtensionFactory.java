/*
 * Resolves interface implementations registered in a classpath properties file. The file is read
 * once, when the class initializes. A factory builds its lookup key from the interface's full name
 * plus the given key. Each implementation class is instantiated on first use and reused after
 * that, through a static cache keyed by implementation class name that every factory shares.
 */
package kd.scm.common.extension;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扩展实现注册表：scm-extensions.properties 中每行 "接口全名.键=实现类全名"，
 * 键 default 为默认实现。同一实现类只创建一个实例。
 */
public class ScmExtensionFactory<T> {

    private static final String REGISTRATION_FILE = "scm-extensions.properties";
    private static final String DEFAULT_KEY = "default";
    /**
     * Loaded during class initialization, so a read failure surfaces as an initialization error of
     * this class.
     */
    private static final Properties registrations = load();
    private static final Map<String, Object> instances = new ConcurrentHashMap<>();

    private final Class<T> type;

    private ScmExtensionFactory(Class<T> type) {
        this.type = type;
    }

    public static <T> ScmExtensionFactory<T> getExtensionFacotry(Class<T> type) {
        return new ScmExtensionFactory<>(type);
    }

    /**
     * 按键取注册的实现，未注册时为 null
     */
    public T getExtension(String key) {
        String implName = registrations.getProperty(type.getName() + "." + key);
        if (implName == null) {
            return null;
        }
        // E.g. type a.B with key default looks up a.B.default. The cast throws ClassCastException
        // if the instance cached under that class name is not a T.
        return type.cast(instances.computeIfAbsent(implName, ScmExtensionFactory::newInstance));
    }

    public T getDefaultExtension() {
        return getExtension(DEFAULT_KEY);
    }

    private static Object newInstance(String implName) {
        try {
            // Needs a no-argument constructor that is accessible from here. Any reflective failure
            // becomes IllegalStateException; because it is thrown inside computeIfAbsent, no cache
            // entry is left, so the next call tries again.
            return Class.forName(implName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create extension " + implName, e);
        }
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = ScmExtensionFactory.class.getClassLoader().getResourceAsStream(REGISTRATION_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + REGISTRATION_FILE, e);
        }
        return properties;
    }
}
