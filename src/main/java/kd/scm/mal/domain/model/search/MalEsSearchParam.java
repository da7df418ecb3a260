/*
 * Wraps the search engine parameter object so it can be passed on and replaced through the setter.
 */
package kd.scm.mal.domain.model.search;

import kd.scm.common.es.storage.EsSearchParam;

/**
 * 商城搜索发给搜索引擎的参数，可由搜索扩展改写
 */
public class MalEsSearchParam {
    private EsSearchParam esSearchParam;

    public EsSearchParam getEsSearchParam() {
        return esSearchParam;
    }

    public void setEsSearchParam(EsSearchParam esSearchParam) {
        this.esSearchParam = esSearchParam;
    }
}
