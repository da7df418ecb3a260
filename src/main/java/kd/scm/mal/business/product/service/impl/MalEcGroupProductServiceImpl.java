package kd.scm.mal.business.product.service.impl;

import java.util.List;
import java.util.Map;

import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalStock;

/**
 * 电商平台商品信息、价格和库存的通用取数实现，各平台商品服务委托给它
 */
public class MalEcGroupProductServiceImpl {

    public Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams, boolean initStock, boolean isDetail) {
        throw new UnsupportedOperationException("not yet");
    }

    public Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        throw new UnsupportedOperationException("not yet");
    }

    public Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        throw new UnsupportedOperationException("not yet");
    }
}
