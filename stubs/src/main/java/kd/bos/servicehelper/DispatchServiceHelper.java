// Stand-in for the host platform's DispatchServiceHelper (kd.bos, not available): calls the method of the stand-in
// object registered in standin.Services under the service name.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import standin.Services;

public class DispatchServiceHelper {
    /**
     * The service is found by its name alone, and cloud and app are ignored, where the platform
     * uses them to locate the service.
     */
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Object target = Services.get(service);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("stand-in service " + service + " has no method " + method + " for these arguments");
    }
}
