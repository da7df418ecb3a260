/*
 * Holds the one goods a recommendation is based on; there is only a getter and a setter, with no
 * rule logic.
 */
package kd.scm.mal.domain.model.recommend;

import kd.scm.mal.domain.model.goods.MalGoods;

/**
 * 商品推荐规则：以一个商品为依据推荐同类商品
 */
public class RecommendRule {
    private MalGoods malGoods;

    public MalGoods getMalGoods() {
        return malGoods;
    }

    public void setMalGoods(MalGoods malGoods) {
        this.malGoods = malGoods;
    }
}
