/*
 * Scopes a key to the current request: trace abc and key cart give abc_cart.
 */
package kd.scm.malcore.cache;

import kd.bos.context.RequestContext;

/**
 * 缓存键
 */
public class CacheKeyHelper {

    /** 仅在当前请求（traceId）内有效的键 */
    public static String keyForTrace(String key) {
        return RequestContext.get().getTraceId() + "_" + key;
    }
}
