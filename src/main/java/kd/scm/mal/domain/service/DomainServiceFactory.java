/*
 * Returns one shared instance per service interface, found by convention: for interface
 * a.b.XxxService it loads a.b.impl.XxxServiceImpl through its no-argument constructor.
 */
package kd.scm.mal.domain.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 领域服务工厂：接口 a.b.XxxService 的实现按约定为 a.b.impl.XxxServiceImpl，每个接口一个实例
 */
public class DomainServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>(16);

    public static <T> T serviceOf(Class<T> cls) {
        // computeIfAbsent on the concurrent map creates each instance at most once; if loading
        // throws, nothing is cached and the next call tries again.
        return cls.cast(SERVICES.computeIfAbsent(cls, DomainServiceFactory::newImpl));
    }

    private static Object newImpl(Class<?> cls) {
        String implName = cls.getPackage().getName() + ".impl." + cls.getSimpleName() + "Impl";
        try {
            return Class.forName(implName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(ResManager.loadKDString("未找到服务{0}的实现：{1}", "DomainServiceFactory_0", "scm-mal-business", cls.getName(), implName));
        }
    }
}
