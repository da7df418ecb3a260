package kd.scm.mal.business.history;

import kd.scm.mal.domain.model.goods.MalGoods;

/**
 * One history row per user, goods and calendar day; repeat views on the same day raise its num
 * count instead of adding rows.
 */
public interface MalProBrowsingHistoryService {

    // ====== 实体标识 ======
    String BROWSINGHISTORY_ENTITY = "mal_browsinghistory";

    /**
     * 记录商详浏览记录
     * @param goodsId
     * @param source
     * @return
     */
    boolean addProductToBrowsingHistory4Ec(String  goodsId, String source);

    /**
     * 记录智能服务商品浏览记录
     *
     * @param mallGoods
     * @return
     */
    boolean addProductToBrowsingHistory(MalGoods mallGoods);
    /**
     * 记录自建商品的浏览记录
     * @param pk
     * @return
     */
    boolean addProductToBrowsingHistory4Self(Long  pk);

    /**
     * 批量删除相隔一定间隔(天）的浏览记录
     * @param dateInterval
     */
    void deleteBrowsingHistoryByDateInterval(int dateInterval);

    /**
     * 清空当前用户的浏览记录，适用于用户前端
     */
    void clearCurrUserAllBrowsingHistory();

}
