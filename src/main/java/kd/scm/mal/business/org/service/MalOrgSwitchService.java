package kd.scm.mal.business.org.service;

import kd.bos.orm.query.QFilter;
import kd.scm.mal.business.org.entity.MalOrgInfo;
import kd.scm.mal.common.info.PageInfo;

public interface MalOrgSwitchService {
    /**
     * 分页获取用户可切换的组织列表
     *
     * @param userId
     * @param pageNum
     * @param pageSize
     * @param customFilter
     */
    PageInfo<MalOrgInfo> getOrgs(long userId, int pageNum, int pageSize, QFilter customFilter);

    /**
     * 切换用户当前组织，isDefault为true时同时设为默认组织
     *
     * @param orgId
     * @param isDefault
     */
    void switchOrg(long orgId, boolean isDefault);
}
