// Stand-in for the e-commerce gateway (kd.scm.common.helper.apiconnector.api.ApiAccessor, not available):
// calls a platform API by its number. Not written yet; a later issue gives it an in-memory platform.
package kd.scm.common.helper.apiconnector.api;

import java.util.Map;

public class ApiAccessor {

    public static Object invoke(String apiNumber, Map<String, Object> params) {
        throw new UnsupportedOperationException("not yet");
    }
}
