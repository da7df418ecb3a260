package kd.scm.mal.domain.service;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.trend.MalPoint;

/**
 * 商品价格走势
 */
public interface IGetMalTrendPriceService {

    /** 走势图上要标出的点 */
    MalPoint setShowMalPoint(MalPoint showMalPoint, MalPoint newMalPoint, int index);

    /** 时间页签：名称 -> 天数 */
    Map<String, Integer> getFilterTabMap();

    /** time 天内的历史价格：日期列表 -> 价格列表 */
    Map<List<Date>, List<BigDecimal>> getMalHistoryPrice(MalGoods malGoods, Integer time);
}
