/*
 * Declares operations for a user's goods compare list and for price-comparison records.
 * Compare-list records are added, deleted and queried per user, and adds take an expire value.
 * Price-comparison records are keyed by goods, compare id and org, and may carry snapshot rows as
 * maps. Several goods getters are overloads that add an org and then a quantity.
 */
package kd.scm.mal.domain.service;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scm.mal.domain.model.compare.ComparePriceInfo;
import kd.scm.mal.domain.model.compare.MalCompareRecord;
import kd.scm.mal.domain.model.goods.MalGoods;

/**
 * 商品对比（对比栏）与同类比价
 */
public interface IMalCompareService {

    int addCompareRecord(Long goodsId, Long opUserId, int expire);

    int addCompareRecords(Set<Long> goodsIds, Long opUserId, int expire);

    void deleteCompareRecords(Set<Long> goodsIds, Long opUserId);

    List<MalCompareRecord> queryCurrentUserCompareRecords();

    List<MalCompareRecord> queryCompareRecords(Long opUserId, Set<Long> goodsIds, Date fromDate, Date toDate);

    List<MalGoods> getSimpleCompareGoods(Long opUserId);

    List<MalGoods> getSimpleCompareGoods(Long opUserId, Long orgId);

    List<MalGoods> getDetailCompareGoods(Long opUserId);

    List<MalGoods> getDetailCompareGoods(Long opUserId, Long orgId);

    List<MalGoods> getDetailCompareGoods(Long opUserId, Long orgId, BigDecimal qty);

    void validateCompareGoods(Long opUserId);

    /**
     * Returns a Long, unlike the compare-list adds, which return an int.
     */
    Long addComparePriceRecord(Long goodsId, Long opUserId, Long compareId, Long orgId);

    void deleteComparePriceRecord(Long goodsId, Long compareId, Long orgId);

    List<ComparePriceInfo> queryComparePriceRecordShot(Long compareId);

    /**
     * Same as the overload above, but also takes snapshot rows as maps.
     */
    Long addComparePriceRecord(Long goodsId, Long opUserId, Long compareId, Long orgId, List<Map<String, Object>> shots);

    Map<Long, List<ComparePriceInfo>> queryComparePriceRecord(List<Long> goodsIds, Long orgId, Set<Long> compareIds);

    /**
     * Takes a map from a Long key to lists of goods ids and returns a map of Long to Long for the
     * given user and org.
     */
    Map<Long, Long> addComparePriceRecord(Map<Long, List<Long>> goodsMap, Long opUserId, Long orgId);
}
