package kd.scm.mal.business.product.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalSimilarGoods;
import kd.scm.mal.domain.model.goods.MalStock;

/**
 * description: 平台商品接口
 */
public interface MalProductService {
    /**
     * 根据商品，地址 获取 SrmGoods 信息
     *
     * @param initStock 是否初始化库存，该参数仅在获取列表页才需要处理
     * @param isDetail  是否是详情页
     */
    Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams, boolean initStock, boolean isDetail);

    /**
     * 获取商品 价格
     *
     * @param malMatGoodsInitParams 商品参数
     * @return 价格 map key GoodsId
     */
    Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams);

    /**
     * 获取商品 库存
     *
     * @param malMatGoodsInitParams 商品参数
     * @return 库存 map key GoodsId
     */
    Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams);

    /**
     * 获取商品 相似商品
     *
     * @return 相似商品
     */
    default List<MalSimilarGoods> getMalSimilarGoodsList(MalGoodsInfo malGoodsInfo) {
        // Default for platforms without a similar-goods lookup: a new empty list, never null.
        return new ArrayList<>();
    }

    /**
     * Each implementation returns the service flow number used for its goods sync; JD Pro resolves
     * it through JdApiParser.
     */
    String getEcSyncServiceFlowNumber();
}
