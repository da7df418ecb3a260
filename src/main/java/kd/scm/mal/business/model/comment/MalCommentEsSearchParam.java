/*
 * Bundles the generic search parameters with a goods search-configuration id so both can be passed
 * together to a comment search.
 */
package kd.scm.mal.business.model.comment;

import java.io.Serializable;

import kd.scm.common.es.storage.EsSearchParam;

/**
 * Java serialization of an instance fails if esSearchParam is non-null and its class is not itself
 * Serializable.
 */
public class MalCommentEsSearchParam implements Serializable {

    private EsSearchParam esSearchParam;

    private Long goodsEsConfigId;

    public EsSearchParam getEsSearchParam() {
        return esSearchParam;
    }

    public void setEsSearchParam(EsSearchParam esSearchParam) {
        this.esSearchParam = esSearchParam;
    }

    public Long getGoodsEsConfigId() {
        return goodsEsConfigId;
    }

    public void setGoodsEsConfigId(Long goodsEsConfigId) {
        this.goodsEsConfigId = goodsEsConfigId;
    }
}
