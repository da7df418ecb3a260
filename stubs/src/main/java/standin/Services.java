// Stand-in only (replaces the other apps' services behind DispatchServiceHelper.invokeBizService): service name ->
// stand-in object, made on first use from class standin.<ServiceName> (no-arg constructor).
package standin;

import java.util.HashMap;
import java.util.Map;

public class Services {
    private static final Map<String, Object> REGISTRY = new HashMap<>();

    public static synchronized Object get(String serviceName) {
        Object service = REGISTRY.get(serviceName);
        if (service == null) {
            try {
                service = Class.forName("standin." + serviceName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no stand-in registered for service " + serviceName, e);
            }
            REGISTRY.put(serviceName, service);
        }
        return service;
    }
}
