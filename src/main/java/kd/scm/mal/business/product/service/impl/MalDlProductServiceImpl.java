/*
 * Passes every goods, price and stock lookup unchanged to a MalEcGroupProductServiceImpl and adds
 * nothing, not even on detail pages. Similar goods come from the interface default, which returns
 * an empty list.
 */
package kd.scm.mal.business.product.service.impl;

import java.util.List;
import java.util.Map;

import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalStock;

public class MalDlProductServiceImpl implements MalProductService {
    /**
     * One delegate per instance, created at construction.
     */
    MalEcGroupProductServiceImpl malEcGroupProductService = new MalEcGroupProductServiceImpl();

    @Override
    public Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams, boolean initStock, boolean isDetail) {
        return malEcGroupProductService.getMalGoodsInfos(malMatGoodsInitParams, initStock, isDetail);
    }

    @Override
    public Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalPrices(malMatGoodsInitParams);
    }

    @Override
    public Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalStocks(malMatGoodsInitParams);
    }

    @Override
    public String getEcSyncServiceFlowNumber() {
        // This sync flow number is the only value specific to this source.
        return "SRM_DL_GOODS_INIT_SUB";
    }
}
