/*
 * Serves goods information, prices and stock for this platform by passing every call unchanged to
 * the group product service. Its only behavior of its own is the sync service flow number it
 * reports.
 */
package kd.scm.mal.business.product.service.impl;

import java.util.List;
import java.util.Map;

import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalStock;

public class MalZkhProductServiceImpl implements MalProductService{

    /**
     * Each instance creates its own delegate. All three data methods forward to it with the same
     * arguments.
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
        // This constant differs from the one used by the other platform service and selects this
        // platform's update flow.
        return "SRM_ZKH_GOODS_UPDATE";
    }
}
