// Stand-in for the host platform's UserServiceHelper (kd.bos, not available): a user may switch to the orgs of
// its permission rows (bos_user entry "permentry"); the default org is bos_user field "defaultorg".
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.permission.api.HasPermOrgResult;
import standin.Store;

public class UserServiceHelper {
    public static HasPermOrgResult getUserChangeAbleOrg(long userId, boolean includeDefault) {
        List<Long> orgs = new ArrayList<>();
        DynamicObject user = Store.find("bos_user", userId);
        if (user != null) {
            for (DynamicObject perm : user.getDynamicObjectCollection("permentry")) {
                if (!orgs.contains(perm.getLong("org_id"))) {
                    orgs.add(perm.getLong("org_id"));
                }
            }
        }
        return () -> orgs;
    }

    public static void setUserDefaultOrg(long userId, long orgId) {
        DynamicObject user = Store.find("bos_user", userId);
        if (user != null) {
            user.set("defaultorg", orgId);
        }
    }

    public static void switchUserDefaultOrg(long orgId) {
        Store.setContext(RequestContext.get().getCurrUserId(), orgId);
    }
}
