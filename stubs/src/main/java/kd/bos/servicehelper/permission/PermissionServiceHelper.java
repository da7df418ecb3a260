// Stand-in for the host platform's PermissionServiceHelper (kd.bos, not available): answers from the permission
// rows of the user in the store: entry "permentry" of bos_user (org -> bos_org, entity, permitem, app; a blank
// permitem or app grants them all).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import standin.Store;

public class PermissionServiceHelper {
    public static boolean hasViewPermission(long userId, String appId, String entity) {
        for (DynamicObject perm : perms(userId)) {
            if (entity.equals(perm.getString("entity")) && grants(perm.getString("app"), appId)) {
                return true;
            }
        }
        return false;
    }

    public static List<Long> getAllPermissionOrgs(long userId, String entity, String permItemId) {
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject perm : perms(userId)) {
            if (entity.equals(perm.getString("entity")) && grants(perm.getString("permitem"), permItemId)
                    && !orgs.contains(perm.getLong("org_id"))) {
                orgs.add(perm.getLong("org_id"));
            }
        }
        return orgs;
    }

    private static boolean grants(String granted, String asked) {
        return StringUtils.isBlank(granted) || granted.equals(asked);
    }

    private static List<DynamicObject> perms(long userId) {
        DynamicObject user = Store.find("bos_user", userId);
        return user == null ? new ArrayList<DynamicObject>() : user.getDynamicObjectCollection("permentry");
    }
}
