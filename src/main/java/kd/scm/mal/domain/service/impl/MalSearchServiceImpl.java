package kd.scm.mal.domain.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;

/**
 * 商城标准搜索（搜索引擎）
 */
public class MalSearchServiceImpl {

    public MalSearchResult search(MalSearchParam malSearchParam, DynamicObject malNewSearchDyn) {
        throw new UnsupportedOperationException("not yet");
    }
}
