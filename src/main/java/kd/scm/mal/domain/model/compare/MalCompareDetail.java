package kd.scm.mal.domain.model.compare;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.domain.model.goods.MalGoods;

/**
 * 商品对比明细（mal_compare_detail）：给出一个商品在某个对比维度上的值
 */
public class MalCompareDetail {

    /**
     * @param compareDetail 新建的 mal_compare_detail 对象，维度取自其卡片分录字段
     */
    public MalCompareDetail(DynamicObject compareDetail) {
    }

    /**
     * @param dimKey       对比维度（mal_compare_detail 卡片分录字段标识）
     * @param goods        当前商品
     * @param malGoodsList 参与对比的全部商品
     * @return 该商品在此维度上的值，不支持的维度为null（不写入快照）
     */
    public Object handleDim(String dimKey, MalGoods goods, List<MalGoods> malGoodsList) {
        // A null dimKey throws NullPointerException in the switch.
        switch (dimKey) {
            case "goods":
                // 与分录 goods_id 的文本比较，必须是文本
                return goods.getProductId();
            case "price":
                // Uses the tax-inclusive price.
                return goods.getTaxPrice();
            case "name":
                return goods.getName();
            case "number":
                return goods.getNumber();
            case "thumbnail":
                return goods.getThumbnail();
            default:
                return null;
        }
    }
}
