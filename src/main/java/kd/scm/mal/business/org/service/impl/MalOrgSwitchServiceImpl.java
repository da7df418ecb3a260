/*
 * Lists the organisations a user may switch to one page at a time, and switches the current user's
 * organisation. getOrgs builds one filter array and uses it for both a count query and a paged
 * data query, so the total and the items describe the same set.
 */
package kd.scm.mal.business.org.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.scm.mal.business.org.entity.MalOrgInfo;
import kd.scm.mal.business.org.service.MalOrgSwitchService;
import kd.scm.mal.common.info.PageInfo;

public class MalOrgSwitchServiceImpl implements MalOrgSwitchService {
    @Override
    public PageInfo<MalOrgInfo> getOrgs(long userId, int pageNum, int pageSize, QFilter customFilter) {
        // Only organisations returned as changeable for this user pass the id filter built from
        // this result.
        HasPermOrgResult hasPermOrgResult = UserServiceHelper.getUserChangeAbleOrg(userId, true);
        QFilter orgFilter = new QFilter("id", "in", hasPermOrgResult.getHasPermOrgs());
        QFilter treeTypeFilter = new QFilter("structure.view.number", "=", "15");
        // Also requires enabled organisations with status C. A caller's customFilter is joined
        // onto this filter when present.
        QFilter filter = new QFilter("enable", "=", "1").and("status", "=", "C");
        if (customFilter != null) {
            filter.and(customFilter);
        }
        ORM orm = ORM.create();
        QFilter[] filters = {orgFilter, treeTypeFilter, filter};
        int total = orm.count(RequestContext.get().getTraceId(), "bos_org", "id,name,number,orgpattern.name", filters, WithDistinctable.get());
        PageInfo<MalOrgInfo> page = new PageInfo();
        page.setPageSize(pageSize);
        page.setPageNum(pageNum);
        page.setTotal(total);
        List<MalOrgInfo> orgInfos = new ArrayList<>(pageSize);
        // pageNum is 1-based. With pageNum 3 and pageSize 20 the offset is 40, so rows 41 to 60
        // ordered by number are read. Try-with-resources closes the DataSet.
        try (DataSet ds = orm.queryDataSet(RequestContext.get().getTraceId(), "bos_org", "id,name,number,orgpattern.name", filters, "number", (pageNum - 1) * pageSize, pageSize, WithDistinctable.get())) {
            ds.forEach(row -> {
                MalOrgInfo orgInfo = new MalOrgInfo();
                orgInfo.setOrgId(row.getString("id"));
                orgInfo.setOrgName(row.getString("name"));
                orgInfo.setOrgNumber(row.getString("number"));
                orgInfo.setOrgPattern(row.getString("orgpattern.name"));
                orgInfos.add(orgInfo);
            });
        }
        page.setItems(orgInfos);
        return page;
    }

    @Override
    public void switchOrg(long orgId, boolean isDefault) {
        // The default is saved only when requested, and before the switch. switchUserDefaultOrg
        // runs in both cases.
        if (isDefault) {
            UserServiceHelper.setUserDefaultOrg(RequestContext.get().getCurrUserId(), orgId);
        }
        UserServiceHelper.switchUserDefaultOrg(orgId);
    }
}
