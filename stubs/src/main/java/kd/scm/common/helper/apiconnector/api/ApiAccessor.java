// Stand-in for the e-commerce gateway (kd.scm.common.helper.apiconnector.api.ApiAccessor, not available):
// calls a platform API by its number; the in-memory platforms of standin.Gateway answer it.
package kd.scm.common.helper.apiconnector.api;

import java.util.Map;

import standin.Gateway;

public class ApiAccessor {

    public static Object invoke(String apiNumber, Map<String, Object> params) {
        return Gateway.invoke(apiNumber, params);
    }
}
