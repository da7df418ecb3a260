/*
 * Wraps the StockInfo of one goods item, whose goods id is set separately after construction. The
 * static batch methods group init params by platform and ask each platform's MalProductService for
 * stock entries. They merge the results into one map keyed as that service returns them. The map
 * overload passes only the param values on, so its plan entry id keys are not used.
 */
package kd.scm.mal.domain.model.goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.scm.common.ecapi.entity.StockInfo;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.domain.model.MalEntity;

/**
 * MalStock 货品库存
 **/
public class MalStock extends MalEntity {

    /**
     * 空实例，代替null避免NPE
     *
     * @deprecated 尽量不要使用"空实例"来避免NPE
     */
    @Deprecated
    protected static final MalStock EMPTY_STOCK = new MalStock(new StockInfo());

    /**
     * 库存信息
     */
    private final StockInfo stockInfo;
    /**
     * The constructor does not set this; it is null until setGoodsId.
     */
    private Long goodsId;

    public MalStock(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public static Map<Long, MalStock> batchInstanceOfGoodsInitParam(Map<Long, MalMatGoodsInitParam> planEntryIdInitParamMap) {
        // The keys of the given map are dropped, so the result is keyed by whatever the services
        // return, not by plan entry id.
        return batchInstanceOfGoodsInitParam(new ArrayList<>(planEntryIdInitParamMap.values()));
    }
    public static Map<Long, MalStock> batchInstanceOfGoodsInitParam(List<MalMatGoodsInitParam> initParams) {
        Map<Long, MalStock> res = new HashMap<>(initParams.size() << 2);
        Map<String, List<MalMatGoodsInitParam>> platform2InitParamMap = new HashMap<>(initParams.size());
        for (MalMatGoodsInitParam malMatGoodsInitParam : initParams) {
            // Same grouping as in pricing: a new list for an unseen platform is stored by the put
            // that follows.
            List<MalMatGoodsInitParam> matGoodsInitParamList = platform2InitParamMap.getOrDefault(malMatGoodsInitParam.getPlatform(), new ArrayList<>());
            matGoodsInitParamList.add(malMatGoodsInitParam);
            platform2InitParamMap.put(malMatGoodsInitParam.getPlatform(), matGoodsInitParamList);
        }
        platform2InitParamMap.forEach((key, value) -> {
            MalProductService malProductService =
                    MalBusinessFactory.serviceOf(MalProductService.class, key);
            // Platforms without a registered service add nothing, so their goods are absent from
            // the result.
            if (malProductService != null) {
                // A key returned by two platforms keeps the later platform's stock.
                res.putAll(malProductService.getMalStocks(value));
            }
        });
        return res;
    }

    public String stockStateDesc() {
        // Reads straight from the wrapped StockInfo, so a null passed to the constructor fails
        // here with NullPointerException.
        return stockInfo.getStockStateDesc();
    }

    @Override
    public String toString() {
        // goodsId is not included in this text.
        return "MalStock{" +
                "stockInfo=" + stockInfo +
                '}';
    }
}
