/*
 * Searches through the domain-layer MalSearchServiceImpl, creating a new instance on each call and
 * returning its result for the same parameters and form object without change.
 */
package kd.scm.mal.business.search.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import kd.scm.mal.domain.service.impl.MalSearchServiceImpl;

public class MalStandardSearchServiceImpl implements MalSearchService {

	@Override
	public MalSearchResult search(MalSearchParam malSearchParam, DynamicObject malSearchDyn) {
		MalSearchServiceImpl searchService = new MalSearchServiceImpl();
		return searchService.search(malSearchParam, malSearchDyn);
	}
}
