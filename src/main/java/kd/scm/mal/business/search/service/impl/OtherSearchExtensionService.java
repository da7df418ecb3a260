/*
 * Leaves search untouched: beforeSearch hands back the ES search parameters it received and
 * afterSearch hands back the result it received, so neither hook alters the query or its output.
 */
package kd.scm.mal.business.search.service.impl;

import kd.scm.mal.business.search.service.MalSearchExtensionService;
import kd.scm.mal.domain.model.search.MalEsSearchParam;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;

public class OtherSearchExtensionService implements MalSearchExtensionService {

    @Override
    public MalEsSearchParam beforeSearch(MalEsSearchParam esSearchParam, MalSearchParam malSearchParam) {
        return esSearchParam;
    }

    @Override
    public MalSearchResult afterSearch(MalSearchResult malSearchResult, MalSearchParam malSearchParam) {
        return malSearchResult;
    }
}
