/*
 * Declares lookups that build a MalOrgRelation either from a user id or directly from a
 * demand/inventory organisation id.
 */
package kd.scm.mal.business.org.service;

import kd.scm.mal.business.org.entity.MalOrgRelation;

public interface MalOrgRelationService {

    /**
     * 根据用户ID查询组织关系
     *
     * @param userId
     */
    MalOrgRelation getOrgRelationByUserId(Long userId);

    /**
     * 根据库存/需求组织id查询组织关系
     *
     * @param dptOrgId
     */
    MalOrgRelation getOrgRelationByDptOrgId(Long dptOrgId);
}
