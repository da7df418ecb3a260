/*
 * Records each user's product views in mal_browsinghistory, keeping at most one row per goods,
 * user and calendar day. Each add method first looks for today's row for the current user and that
 * goods. If it finds one, it increments num and saves the row. Otherwise it builds a new row with
 * num 1, taking the image, currency and price from the source goods data. Mall goods are synced
 * into goods management before the row is written. Both delete methods count the matching rows
 * once, then delete them in batches of 1000, oldest first.
 */
package kd.scm.mal.business.history.impl;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.history.MalProBrowsingHistoryService;
import kd.scm.mal.domain.model.goods.MalGoods;

public class MalProBrowsingHistoryServiceImpl implements MalProBrowsingHistoryService {
	/**
	 * Only KDBizException is caught and logged, after which the method returns false. Other
	 * exceptions propagate to the caller.
	 */
	private static final Log logger = LogFactory.getLog(MalProBrowsingHistoryServiceImpl.class);

	@Override
	public boolean addProductToBrowsingHistory4Ec(String  goodsId, String source) {
		try {
			// goodsId is matched as the goods number, together with source, through the history
			// row's goods reference.
			QFilter filter = QFilter.of("goods.number = ? and goods.source = ?", goodsId,source);
			DynamicObject dyo = getBrowsingHistoryByFilter(filter);
			if (Objects.isNull(dyo)) {
				Set<Long> goodsIdSet = new HashSet<>(4);
				QFilter qFilter = new QFilter("number", QCP.equals, goodsId);
				qFilter.and(new QFilter("source", QCP.equals, source));
				// If no mall goods matches this number and source, nothing is saved, yet the
				// method still returns true.
				DynamicObject ecGoods = QueryServiceHelper.queryOne("pbd_mallgoods", "id,priceinfo.price,mainpic",
						qFilter.toArray());
				if (Objects.nonNull(ecGoods)){
					Long id = ecGoods.getLong("id");
					goodsIdSet.add(id);
					// The sync runs before the history row is saved with the same id.
					MalGoods.syncEcGoodsToGoodsManage(goodsIdSet);
					// Currency comes from the source via MalOrderUtil, and price comes from the
					// goods' priceinfo.price.
					createAndSaveBrowsingHistory(id, ecGoods.getString("mainpic"),  MalOrderUtil.getEcCurrencyId(source), ecGoods.getBigDecimal("priceinfo.price"));
				}
			} else {
				// A repeat view on the same day increments the counter instead of adding another
				// row.
				dyo.set("num", dyo.getInt("num") + 1);
				SaveServiceHelper.save(new DynamicObject[] { dyo });
			}
			return true;
		} catch (KDBizException e) {
			logger.warn("addProductToBrowsingHistory4Ec failed,sku:" + goodsId + ",source:" + source +"\n" + e.getMessage(), e);
			return false;
		}
	}

	@Override
	public boolean addProductToBrowsingHistory4Self(Long pk) {
		try {
			QFilter filter = QFilter.of("goods.id = ?", pk);
			DynamicObject dyo = getBrowsingHistoryByFilter(filter);
			if (Objects.isNull(dyo)) {
				DynamicObject prodDyo = BusinessDataServiceHelper.loadSingleFromCache(pk, "pmm_prodmanage", "thumbnail,curr,taxprice");
				createAndSaveBrowsingHistory(pk, prodDyo.getString("thumbnail"), prodDyo.getLong("curr.id"), prodDyo.getBigDecimal("taxprice"));
			} else {
				dyo.set("num", dyo.getInt("num") + 1);
				SaveServiceHelper.save(new DynamicObject[] { dyo });
			}
			return true;
		} catch (KDBizException e) {
			logger.warn("addProductToBrowsingHistory4Self failed,pk:" + pk +"\n" + e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void deleteBrowsingHistoryByDateInterval(int dateInterval) {
		// dateInterval is added to now in days, and the result is truncated to the start of that
		// day. For example, -30 gives midnight thirty days ago, and rows whose time is at or
		// before it match.
		QFilter filters = new QFilter("time", "<=", DateUtil.getDayStart(DateUtil.addDays(TimeServiceHelper.now(), dateInterval)));
		OperateOption option =OperateOption.create();
		option.setVariableValue("isStrict", String.valueOf(false));
		option.setVariableValue("ishasright", String.valueOf(true));
		// The batch count is computed once, before the loop starts.
		int cycleTimes = getCycleTimes(filters);
		for (int i = 0; i < cycleTimes; i++) {
			// Each pass fetches the 1000 oldest rows that still match. Because the previous pass
			// deleted its batch, the same query returns the next batch.
			List<Object> ids = QueryServiceHelper.queryPrimaryKeys(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY,
					new QFilter[] { filters }, "time asc", 1000);
			DeleteServiceHelper.delete(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY,
					new QFilter[] { new QFilter("id", "in", ids) });
		}
	}

	@Override
	public void clearCurrUserAllBrowsingHistory() {
		// Scoped to the current user only, with no date limit.
		QFilter filters = new QFilter("user", QCP.equals, RequestContext.get().getCurrUserId());
		OperateOption option = OperateOption.create();
		option.setVariableValue("isStrict", String.valueOf(false));
		option.setVariableValue("ishasright", String.valueOf(true));
		int cycleTimes = getCycleTimes(filters);
		for (int i = 0; i < cycleTimes; i++) {
			List<Object> ids = QueryServiceHelper.queryPrimaryKeys(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY,
					new QFilter[] { filters }, "time asc", 1000);
			// Rows are removed through the entity's delete operation, with the option setting
			// isStrict to false and ishasright to true.
			OperationServiceHelper.executeOperate("delete", MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY,
					ids.toArray(), option);
		}
	}

	/**
	 * Computes the ceiling of count/1000. With 2500 rows, 2500/1000 = 2 with remainder 500, giving
	 * 3 passes. With 2000 rows it gives 2 passes, and with 0 rows it gives 0, so the loop is
	 * skipped.
	 */
	private int getCycleTimes(QFilter filters) {
		String select = "count(*) ids";
		DynamicObjectCollection col = QueryServiceHelper.query(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY,
				select, new QFilter[] { filters });
		int totalCount = col.get(0).getInt("ids");
		return totalCount % 1000 > 0 ? (totalCount / 1000) + 1 : totalCount / 1000;
	}

	@Override
	public boolean addProductToBrowsingHistory(MalGoods malGoods) {
		try {
			// Goods from any platform other than the self platform are synced into goods
			// management first.
			if (!EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(malGoods.getPlatform())) {
				// This is an anonymous HashSet subclass holding just this goods id.
				MalGoods.syncEcGoodsToGoodsManage(new HashSet<Long>(){{add(malGoods.getId());}});
			}
			QFilter filter = QFilter.of("goods.id = ?", malGoods.getId());
			DynamicObject dyo = getBrowsingHistoryByFilter(filter);
			if (Objects.isNull(dyo)) {
				createAndSaveBrowsingHistory(malGoods.getId(), malGoods.getThumbnail(), malGoods.getCurrency(), malGoods.getTaxPrice());
			} else {
				dyo.set("num", dyo.getInt("num") + 1);
				SaveServiceHelper.save(new DynamicObject[] { dyo });
			}
			return true;
		} catch (KDBizException e) {
			logger.warn("addProductToBrowsingHistory failed,number:" + malGoods.getNumber() +"\n" + e.getMessage(), e);
			return false;
		}
	}

	// 查询当前用户当天符合条件的浏览记录
	private DynamicObject getBrowsingHistoryByFilter(QFilter filter) {
		// Combines the caller's goods condition with the current user and today's time window.
		// loadSingle returns the matching row, or null if there is none.
		QFilter filters = filter.and(getQFilter());
		return BusinessDataServiceHelper.loadSingle(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY, new QFilter[]{filters});
	}

	private QFilter getQFilter() {
		// The window runs from the start of today, inclusive, to the start of tomorrow, exclusive.
		// A view on the next day therefore creates a fresh row.
		return new QFilter("user", QCP.equals, RequestContext.get().getCurrUserId())
				.and("time", QCP.large_equals, DateUtil.getDayStart(TimeServiceHelper.now()))
				.and("time", QCP.less_than, DateUtil.getDayStart(DateUtil.addDays(TimeServiceHelper.now(),1)));
	}

	/**
	 * Each new row starts with num 1 and is stamped with the current user and the current time.
	 */
	private void createAndSaveBrowsingHistory(Long goodsId, String mainPic, Long curr, BigDecimal price){
		DynamicObject history = BusinessDataServiceHelper.newDynamicObject(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY);
		history.set("goods", goodsId);
		history.set("goodsimg", mainPic);
		history.set("num", 1);
		history.set("curr", curr);
		history.set("taxprice", price);
		history.set("user", RequestContext.get().getCurrUserId());
		history.set("time", TimeServiceHelper.now());
		SaveServiceHelper.save(new DynamicObject[] { history });
	}


}
