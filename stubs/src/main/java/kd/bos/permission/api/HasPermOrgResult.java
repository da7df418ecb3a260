// Stand-in for the host platform's HasPermOrgResult (kd.bos, not available).
package kd.bos.permission.api;

import java.util.List;

public interface HasPermOrgResult {
    List<Long> getHasPermOrgs();
}
