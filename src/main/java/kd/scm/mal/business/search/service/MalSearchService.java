/*
 * Declares the single entry point that runs a search from its parameters and a DynamicObject and
 * returns the result.
 */
package kd.scm.mal.business.search.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;

public interface MalSearchService {


    MalSearchResult search(MalSearchParam malSearchParam, DynamicObject malNewSearchDyn);
}
