/*
 * Declares two hooks around a search: beforeSearch may rewrite the ES search parameters, and
 * afterSearch may rewrite the result.
 */
package kd.scm.mal.business.search.service;

import kd.scm.mal.domain.model.search.MalEsSearchParam;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;

public interface MalSearchExtensionService {

    MalEsSearchParam beforeSearch(MalEsSearchParam malEsSearchParam, MalSearchParam malSearchParam);

    MalSearchResult afterSearch(MalSearchResult malSearchResult, MalSearchParam malSearchParam);
}
