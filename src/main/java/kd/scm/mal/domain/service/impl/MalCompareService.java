/*
 * Manages a user's goods-comparison bar and the saved price-comparison documents built from it.
 * Compare records in mal_compare_record are per-user rows holding a goods, an operation time and
 * an expiry in minutes. queryCompareRecords purges expired rows before returning, so the add,
 * delete and goods-lookup methods that call it see only live records. The cap on bar size comes
 * from entry metadata on mal_newshop. Price-comparison documents in mal_compareprice hold one
 * entry row per compared goods, with an isadd flag, a tax price and a lowest/highest remark set by
 * the two setComparePriceEntryInfo overloads, plus a JSON snapshot of per-goods dimension values
 * in comparedetailshot_tag; the query methods flatten those documents into ComparePriceInfo lists.
 */
package kd.scm.mal.domain.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.cardentry.CardEntryFieldAp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.mal.domain.model.compare.ComparePriceInfo;
import kd.scm.mal.domain.model.compare.MalCompareDetail;
import kd.scm.mal.domain.model.compare.MalCompareRecord;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.service.IMalCompareService;
import kd.scm.malcore.domain.LadderPriceInfo;

public class MalCompareService implements IMalCompareService {
    private static final Log log = LogFactory.getLog(MalCompareService.class);
    /**
     * Fallback cap returned by getMaxCompareRows only when the mal_newshop metadata has no
     * compare_entryentity entry.
     */
    private static final int DEFAULT_MAX_COMPARE_ROWS = 4; // 默认可对比的最大行数
    /**
     * Entity number of the price-comparison document; every load, query, create, save and delete
     * of compare-price data below uses it.
     */
    private String MAL_COMPAREPRICE = "mal_compareprice";

    /**
     * 增加对比记录
     * @param goodsId
     * @param opUserId
     * @param expire
     * @return 返回当前用户已添加商品对比记录条数
     */
    @Override
    public int addCompareRecord (Long goodsId, Long opUserId, int expire) {
        // A single-element set is built because the goods-manage sync takes a set of ids.
        Set<Long> goodsIds = Stream.of(goodsId).collect(Collectors.toSet());
        // The query also deletes this user's expired records, so the size checked below counts
        // only live ones. Example: cap 4 with 3 live and 1 expired record leaves 3, so the add is
        // allowed and 4 is returned.
        List<MalCompareRecord> malCompareRecords = queryCompareRecords (opUserId,
                null, null, null);
        int maxCompareRows = getMaxCompareRows ();
        // 每次只能比对 N 个商品
        if (malCompareRecords.size() >= maxCompareRows) {
            // Thrown when the bar is already full, before any sync or insert happens.
            throw new KDBizException (ResManager.loadKDString("每次可对比{0}个商品，请点击对比栏进行对比。", "MalCompareService_0", "scm-mal-business", new Object[]{maxCompareRows}));
        }
        // Re-adding a goods already in the bar is rejected by comparing goods ids, so the bar
        // never holds two records for one goods through this path.
        if (malCompareRecords.stream().anyMatch(malCompareRecord -> malCompareRecord.getGoodsId().equals (goodsId))) {
            throw new KDBizException (ResManager.loadKDString("该商品已在对比记录中。", "MalCompareService_1", "scm-mal-business", new Object[]{maxCompareRows}));
        }
        // 同步到商品管理平台
        MalGoods.syncEcGoodsToGoodsManage (goodsIds);
        // The record is persisted only after both checks pass and the sync has run.
        MalCompareRecord.addCompareRecord (goodsId, opUserId, expire);
        // The count is derived from the list read before the insert rather than from a second
        // query.
        return malCompareRecords.size() + 1; // +1 上面添加的新记录
    }

    /**
     * 增加对比记录
     *
     * @param goodsIds
     * @param opUserId
     * @param expire
     * @return
     */
    @Override
    public int addCompareRecords(Set<Long> goodsIds, Long opUserId, int expire) {
        // As in the single-goods add, this read purges expired records first, so the cap is
        // checked against live records only.
        List<MalCompareRecord> malCompareRecords = queryCompareRecords(opUserId, null, null, null);
        int maxCompareRows = getMaxCompareRows();
        // 每次只能比对 N 个商品
        if (malCompareRecords.size() >= maxCompareRows) {
            throw new KDBizException(ResManager.loadKDString("每次可对比{0}个商品，请点击对比栏进行对比。", "MalCompareService_0", "scm-mal-business", new Object[]{maxCompareRows}));
        }
        // 去掉已存在的记录
        Set<Long> newGoodsIds = new HashSet<>(104);
        // Keeps only ids not already in the bar; because the input is a set, repeated ids in one
        // call collapse to one.
        for (Long goodsId : goodsIds) {
            if (malCompareRecords.stream().noneMatch(malCompareRecord -> malCompareRecord.getGoodsId().equals(goodsId))) {
                newGoodsIds.add(goodsId);
            }
        }
        // 加上本次新增的商品也不能超过 N 个
        if (malCompareRecords.size() + newGoodsIds.size() > maxCompareRows) {
            // All-or-nothing: with cap 4, 2 live records and 3 new ids, 2 + 3 = 5 exceeds 4 and
            // nothing is inserted, even though one more would fit.
            throw new KDBizException(ResManager.loadKDString("每次可对比{0}个商品，请点击对比栏进行对比。", "MalCompareService_0", "scm-mal-business", new Object[]{maxCompareRows}));
        }
        // 同步到商品管理平台
        MalGoods.syncEcGoodsToGoodsManage(goodsIds);
        // Only the filtered ids are inserted; when every requested goods is already in the bar the
        // set is empty and the returned count equals the existing size.
        MalCompareRecord.addCompareRecords(newGoodsIds, opUserId, expire);
        // Returns the total bar size after the insert, existing plus newly added.
        return malCompareRecords.size() + newGoodsIds.size();
    }

    /**
     * Reads the runtime entity metadata of mal_newshop on every call and uses the default row
     * count of its compare_entryentity entry as the bar cap. Example: if that entry is configured
     * with 6 default rows, up to 6 goods can be compared; without such an entry the cap is 4.
     */
    public int getMaxCompareRows() {
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("mal_newshop", MetaCategory.Entity), MetaCategory.Entity);
        List<Entity<?, ?>> entitys = entityMetadata.getEntitys();
        for (Entity<?, ?> entity : entitys) {
            if (entity instanceof EntryEntity) {
                if ("compare_entryentity".equals(entity.getKey())) {
                    return ((EntryEntity) entity).getDefaultRows();
                }
            }
        }
        // Reached when no entry entity has the key compare_entryentity.
        return DEFAULT_MAX_COMPARE_ROWS;
    }

    /**
     * 删除过期的对比记录
     * @param opUserId 业务用户
     * @param malCompareRecords
     */
    private void deleteExpiredCompareRecords (Long opUserId, List<MalCompareRecord> malCompareRecords) {
        // A record is expired when its operation time plus its expire minutes lies before the
        // server's current time. Example: opTime at 10:00 with expire 30 expires at 10:30, so a
        // read at 10:31 deletes it.
        Set<Long> recordIdSet = malCompareRecords.stream().filter(malCompareRecord -> KDDateUtils.addMinutes (malCompareRecord.getOpTime(), malCompareRecord.getExpire()).before(TimeServiceHelper.now())
        ).map(MalCompareRecord::getId).collect(Collectors.toSet());
        // The log line is written even when nothing expired.
        log.info("删除当前用户过期对比记录：" + opUserId + recordIdSet);
        // Skips the delete operation when no record has expired.
        if (recordIdSet.isEmpty()) return;
        // Deletes through the named delete operation on mal_compare_record, keyed by record id.
        MalCompareRecord.executeOp ("delete", "mal_compare_record", recordIdSet);
        // Removes the deleted records from the caller's list in place, which is how
        // queryCompareRecords returns only live records without querying again.
        malCompareRecords.removeIf(malCompareRecord -> recordIdSet.contains(malCompareRecord.getId()));
    }

    /**
     * 删除对比记录
     * @param goodsIds 商品id
     * @param opUserId 业务用户
     */
    @Override
    public void deleteCompareRecords (Set<Long> goodsIds, Long opUserId) {
        // When goodsIds is null or empty no goods filter is added, so every live compare record of
        // the user is selected and deleted. Expired records are already removed by the query
        // itself.
        List<MalCompareRecord> malCompareRecords = queryCompareRecords (opUserId, goodsIds,
                null, null);
        Set<Long> recordIdSet = malCompareRecords.stream().map(MalCompareRecord::getId).collect(Collectors.toSet());
        // Nothing matched, so no delete operation is issued.
        if (recordIdSet.isEmpty()) return;
        MalCompareRecord.executeOp ("delete", "mal_compare_record", recordIdSet);
    }

    @Override
    public List<MalCompareRecord> queryCurrentUserCompareRecords () {
        // Uses the user of the current request context instead of an explicit argument.
        return queryCompareRecords (RequestContext.get().getCurrUserId(), null, null, null);
    }

    /**
     * 获取对比记录
     * @param opUserId 当前用户id
     * @param goodsIds 商品id集合
     * @param fromDate 开始日期
     * @param toDate 结束日期
     * @return
     *
     */
    @Override
    public List<MalCompareRecord> queryCompareRecords (Long opUserId,
                                                       Set<Long> goodsIds,
                                                       Date fromDate,
                                                       Date toDate) {
        List<MalCompareRecord> res = new ArrayList<>();
        // A null user id throws NullPointerException here, so callers can never query records
        // across all users.
        Objects.requireNonNull(opUserId); // 强制传递当前操作人
        QFilter filter = new QFilter ("opuser", "=", opUserId);
        // The goods filter is applied only for a non-empty set; null or empty means all goods of
        // the user.
        if (!ObjectUtils.isEmpty(goodsIds)) filter.and ("goods", "in", goodsIds);
        // Both date bounds are strict, so a record stamped exactly at fromDate or toDate is
        // excluded.
        if (fromDate != null) filter.and ("optime" , ">", fromDate);
        if (toDate != null) filter.and ("optime" , "<", toDate);
        // Ordered by operation time ascending; sortByOpTime depends on this order to list goods in
        // the order they were added.
        DynamicObjectCollection malCompareRecordDynCol = QueryServiceHelper.query ("mal_compare_record", "id,goods,goods.id,goods.number,goods.source,opuser,optime,expire", new QFilter[]{filter}, "optime");
        for (DynamicObject malCompareRecordDyn : malCompareRecordDynCol) {
            res.add(new MalCompareRecord(malCompareRecordDyn));
        }
        // Purging happens after loading, so the returned list and the stored rows both drop
        // expired records.
        deleteExpiredCompareRecords(opUserId, res);
        return res;
    }

    /**
     * 获取用户商品简单对比记录
     * @param opUserId
     * @return
     */
    @Override
    public List<MalGoods> getSimpleCompareGoods (Long opUserId) {
        // Records are read for the request's current user through queryCurrentUserCompareRecords,
        // and the goods are built with both flags false, unlike the detail methods which pass true
        // first.
        List<MalCompareRecord> malCompareRecords = queryCurrentUserCompareRecords ();
        Set<Long> goodsIds = malCompareRecords.stream().map(MalCompareRecord::getGoodsId).collect(Collectors.toSet());
        // batchInstance returns a map, so its values carry no useful order; the re-sort below
        // restores bar order.
        List<MalGoods> res = new ArrayList<>(MalGoods.batchInstance(goodsIds, false, false).values());
        return sortByOpTime (malCompareRecords, res);
    }

    @Override
    public List<MalGoods> getSimpleCompareGoods(Long opUserId, Long orgId) {
        // Same as the single-argument form, but goods are built for the given org.
        List<MalCompareRecord> malCompareRecords = queryCurrentUserCompareRecords ();
        Set<Long> goodsIds = malCompareRecords.stream().map(MalCompareRecord::getGoodsId).collect(Collectors.toSet());
        List<MalGoods> res = new ArrayList<>(MalGoods.batchInstance(goodsIds, false, false, orgId).values());
        return sortByOpTime (malCompareRecords, res);
    }

    /**
     * Rebuilds the goods list in the order of the compare records, which arrive sorted by
     * operation time. A goods with no matching record is dropped, and the nested loop is
     * quadratic, which stays small because the bar is capped.
     */
    private List<MalGoods> sortByOpTime (List<MalCompareRecord> malCompareRecords, List<MalGoods> malGoodsList) {
        // 按照对比记录时间升序排列
        List<MalGoods> res = new ArrayList<>();
        for (MalCompareRecord malCompareRecord : malCompareRecords) {
            for (MalGoods malGoods : malGoodsList) {
                if (malCompareRecord.getGoodsId().equals(malGoods.getId())) {
                    res.add(malGoods);
                }
            }
        }
        return res;
    }

    /**
     * 获取用户商品详细对比记录
     * @param opUserId
     * @return
     */
    @Override
    public List<MalGoods> getDetailCompareGoods (Long opUserId) {
        List<MalCompareRecord> malCompareRecords = queryCompareRecords(opUserId,
                null, null ,null);
        Set<Long> goodsIds = malCompareRecords.stream().map(MalCompareRecord::getGoodsId).collect(Collectors.toSet());
        // Goods are built with the first flag true, the difference from the simple variant.
        List<MalGoods> res = new ArrayList<>(MalGoods.batchInstance(goodsIds, true, false).values());
        return sortByOpTime (malCompareRecords, res);
    }


    @Override
    public List<MalGoods> getDetailCompareGoods(Long opUserId, Long orgId) {
        List<MalCompareRecord> malCompareRecords = queryCompareRecords (opUserId,
                null, null ,null);
        Set<Long> goodsIds = malCompareRecords.stream().map(MalCompareRecord::getGoodsId).collect(Collectors.toSet());
        // Org-scoped variant of the detail lookup, still ordered by record time.
        List<MalGoods> res = new ArrayList<>(MalGoods.batchInstance(goodsIds, true, false, orgId).values());
        return sortByOpTime (malCompareRecords, res);
    }


    @Override
    public List<MalGoods> getDetailCompareGoods(Long opUserId, Long orgId, BigDecimal qty) {
        List<MalCompareRecord> malCompareRecords = queryCompareRecords (opUserId,
                null, null ,null);
        // Each record contributes its own init parameter, carrying the record's goods source, the
        // requested quantity and the org, so quantity-dependent data can differ from the plain
        // detail lookup.
        List<MalMatGoodsInitParam> malMatGoodsInitParams = new ArrayList<>(1024);
        for (MalCompareRecord malCompareRecord : malCompareRecords) {
            malMatGoodsInitParams.add(MalMatGoodsInitParam.buildGeneralParam(malCompareRecord.getGoodsId(), malCompareRecord.getSource(), qty, null, orgId));
        }
        // Returned as a map keyed by goods id; the order is restored by sortByOpTime.
        Map<Long, MalGoods> malGoodsMap =  MalGoods.batchInstance(malMatGoodsInitParams, true, false);
        List<MalGoods> res = new ArrayList<>(malGoodsMap.values());
        return sortByOpTime (malCompareRecords, res);
    }

    @Override
    public void validateCompareGoods(Long opUserId) {
        // Checks the mall status of every goods in the bar; invalid names are joined with spaces
        // for the message.
        List<MalGoods> malGoodsList = getSimpleCompareGoods(opUserId);
        StringBuilder invalidGoods = new StringBuilder();
        Set<Long> invalidGoodsIdSet = new HashSet<> (malGoodsList.size());
        for (MalGoods malGoods : malGoodsList) {
            if (!malGoods.validateMallStatus()) {
                invalidGoods.append(malGoods.getName()).append(' ');
                invalidGoodsIdSet.add(malGoods.getId());
            }
        }
        // Any invalid goods means the check fails as a whole.
        if (invalidGoods.length() > 0) {
            // The invalid goods are removed from the bar before the exception is thrown, so after
            // the error the user's bar no longer holds them and the next attempt sees only valid
            // goods.
            deleteCompareRecords(invalidGoodsIdSet,  RequestContext.get().getCurrUserId ());
            throw new KDBizException(ResManager.loadKDString("商品{0}已失效，已从对比栏清空该商品，请重新选择对比商品。", "MalCompareService_2", "scm-mal-business", new Object[]{" " + invalidGoods.toString()}));
        }
    }

    @Override
    public Long addComparePriceRecord(Long goodsId, Long opUserId, Long compareId, Long orgId) {
        // One timestamp is taken so the header time is the same throughout this call.
        Date now = TimeServiceHelper.now();
        QFilter compareFilter =  new QFilter("id", "=", compareId);
        compareFilter.and(new QFilter("org", "=", orgId));
        // An existing document is reused only when both its id and its org match; otherwise a new
        // one is created, so a compareId from another org starts a fresh document.
        boolean isExists = QueryServiceHelper.exists(MAL_COMPAREPRICE, compareFilter.toArray());
        DynamicObject comparePrice = null;
        if (isExists) {
            String selectors = DynamicObjectUtil.getSelectfields(MAL_COMPAREPRICE, false);
            selectors = DynamicObjectUtil.getEntrySelectfields(selectors, MAL_COMPAREPRICE, "entryentity", false);
            // Indexing the first element is valid here because the existence check above used the
            // same filter.
            comparePrice = BusinessDataServiceHelper.load(MAL_COMPAREPRICE, selectors, compareFilter.toArray())[0];
        } else {
            comparePrice = BusinessDataServiceHelper.newDynamicObject(MAL_COMPAREPRICE);
        }
        // Creator, time and org are overwritten on every add, so a reused document shows the
        // latest adder and time.
        comparePrice.set("creator_id", opUserId);
        comparePrice.set("createtime", now);
        comparePrice.set("org_id", orgId);
        // Rebuilds all entry rows from the user's current compare bar, keeping rows that were
        // already marked as added.
        setComparePriceEntryInfo(comparePrice, goodsId, opUserId, orgId, null);
        // A comparison needs at least two goods; with zero or one row nothing is saved and 0 is
        // returned, so callers read 0 as nothing stored.
        if (comparePrice.getDynamicObjectCollection("entryentity").size() <= 1) {
            return 0L;
        }
        DynamicObject[] saveObj = SaveServiceHelper.save(new DynamicObject[]{  comparePrice  }  );
        // Returns the id of the saved document, which is the same id for a reused document.
        return saveObj[0].getLong("id");
    }

    @Override
    public void deleteComparePriceRecord(Long goodsId, Long compareId, Long orgId) {
        QFilter compareFilter =  new QFilter("id", "=", compareId);
        compareFilter.and(new QFilter("org", "=", orgId));
        String selectors = DynamicObjectUtil.getSelectfields(MAL_COMPAREPRICE, false);
        selectors = DynamicObjectUtil.getEntrySelectfields(selectors,MAL_COMPAREPRICE ,"entryentity", false);
        // An unknown id, or an id from another org, loads nothing and the method does nothing.
        DynamicObject[] comparePrices = BusinessDataServiceHelper.load(MAL_COMPAREPRICE, selectors, compareFilter.toArray());
        if (comparePrices.length > 0) {
            DynamicObject comparePrice = comparePrices[0];
            DynamicObjectCollection entrys = comparePrice.getDynamicObjectCollection("entryentity");
            DynamicObject removeObj = null;
            // Only the first row with this goods id is removed.
            for (DynamicObject row : entrys) {
                if (goodsId.equals(row.getLong("goods_id"))) {
                    removeObj = row;
                    break;
                }
            }
            if (null != removeObj) {
                entrys.remove(removeObj);
            }
            String comparedetailshot = comparePrice.getString("comparedetailshot_tag");
            List<Map<String, Object>> newCompareDetailshots = new ArrayList<>(1024);
            if (!StringUtils.isEmpty(comparedetailshot)) {
                // The snapshot is a JSON list of maps, one per goods; entries for the removed
                // goods are filtered out.
                List<Map<String, Object>> comparedetailshots = SerializationUtils.fromJsonStringToList(comparedetailshot, Map.class);
                for (Map<String, Object> comparedetailshotMap : comparedetailshots) {
                    // Both sides are turned into strings so a goods id stored in the JSON as a
                    // number or as text still matches the Long argument.
                    if (!String.valueOf(comparedetailshotMap.get("goods")).equals(String.valueOf(goodsId))) {
                        newCompareDetailshots.add(comparedetailshotMap);
                    }
                }
            }
            // The document stays only if at least one remaining row is still marked as added.
            boolean isDelete = true;
            for(DynamicObject row : entrys) {
                if (row.getBoolean("isadd")) {
                    isDelete = false;
                }
            }
            // The whole document is deleted when no added row remains or only one row is left,
            // since one goods cannot be compared. Example: removing one of two rows leaves 1 row,
            // so the document is deleted rather than saved.
            if (isDelete || entrys.size() == 1) {
                DeleteServiceHelper.delete(comparePrice.getDataEntityType(), new Object[]{comparePrice.getPkValue()});
                log.info("delete="+ comparePrice.getPkValue());
            } else {
                // The snapshot field is rewritten only when the document had one.
                if (!StringUtils.isEmpty(comparedetailshot)) {
                    comparePrice.set("comparedetailshot_tag", SerializationUtils.toJsonString(newCompareDetailshots));
                }
                // Saves the loaded array, whose first element holds the changed entries and
                // snapshot.
                SaveServiceHelper.save(comparePrices);
            }
        }
    }


    @Override
    public List<ComparePriceInfo> queryComparePriceRecordShot(Long compareId) {
        QFilter compareFilter =  new QFilter("id", "=", compareId);
        // Selecting entry fields makes the query return one flattened row per entry, each
        // repeating the header fields.
        String selectors = "comparedetailshot_tag,entryentity.goods.name,entryentity.compareresult,entryentity.remark,creator," +
                "creator.name,createtime,org,entryentity.goods.unit,entryentity.goods.source,entryentity.goods,entryentity.goods.model,entryentity.goods.number," +
                "entryentity.goods.thumbnail,entryentity.supplier,entryentity.ladderprice,entryentity.price,id";
        DynamicObjectCollection comparePrices = QueryServiceHelper.query(MAL_COMPAREPRICE, selectors, compareFilter.toArray());
        List<ComparePriceInfo> infoList = new ArrayList<>(1024);
        // One ComparePriceInfo per entry row, so a document with three goods yields three infos
        // sharing date, org, person and page id.
        for (DynamicObject row : comparePrices) {
            ComparePriceInfo info = new ComparePriceInfo();
            info.setCompareDate(row.getDate("createtime"));
            info.setCompareOrg(row.getLong("org"));
            info.setComparePerson(row.getLong("creator"));
            info.setGoodsId(row.getLong("entryentity.goods"));
            info.setSupplierId(row.getLong("entryentity.supplier"));
            info.setPrice(row.getBigDecimal("entryentity.price"));
            info.setGoodsDesc(row.getString("entryentity.goods.model"));
            info.setGoodsNumber(row.getString("entryentity.goods.number"));
            info.setGoodsPic(row.getString("entryentity.goods.thumbnail"));
            info.setGoodsUnit(row.getLong("entryentity.goods.unit"));
            info.setGoodsSource(row.getString("entryentity.goods.source"));
            info.setComparePersonName(row.getString("creator.name"));
            info.setGoodsName(row.getString("entryentity.goods.name"));
            info.setPageId(row.getLong("id"));
            info.setRemark(row.getString("entryentity.remark"));
            info.setCompareResult(row.getString("entryentity.compareresult"));
            // The raw snapshot JSON is attached to every info of the document.
            info.setCompareDetailShot(row.getString("comparedetailshot_tag"));
            infoList.add(info);
        }
        return infoList;
    }

    @Override
    public Long addComparePriceRecord(Long goodsId, Long opUserId, Long compareId, Long orgId, List<Map<String, Object>> shots) {
        Date now = TimeServiceHelper.now();
        QFilter compareFilter =  new QFilter("id", "=", compareId);
        compareFilter.and(new QFilter("org", "=", orgId));
        boolean isExists = QueryServiceHelper.exists(MAL_COMPAREPRICE, compareFilter.toArray());
        DynamicObject comparePrice = null;
        if (isExists) {
            String selectors = DynamicObjectUtil.getSelectfields(MAL_COMPAREPRICE, false);
            selectors = DynamicObjectUtil.getEntrySelectfields(selectors, MAL_COMPAREPRICE, "entryentity", false);
            comparePrice = BusinessDataServiceHelper.load(MAL_COMPAREPRICE, selectors, compareFilter.toArray())[0];
        } else {
            comparePrice = BusinessDataServiceHelper.newDynamicObject(MAL_COMPAREPRICE);
        }
        comparePrice.set("creator_id", opUserId);
        comparePrice.set("createtime", now);
        comparePrice.set("org_id", orgId);
        // The snapshot is stored as given before the entries are rebuilt.
        comparePrice.set("comparedetailshot_tag", SerializationUtils.toJsonString(shots));
        // Passing the snapshot lets rows whose goods match take quantity and price from it instead
        // of the current tax price.
        setComparePriceEntryInfo(comparePrice, goodsId, opUserId, orgId, shots);
        // Same two-goods minimum as the other add: fewer than two rows returns 0 and nothing is
        // saved.
        if (comparePrice.getDynamicObjectCollection("entryentity").size() <= 1) {
            return 0L;
        }
        // Second copy pass: unlike the one inside setComparePriceEntryInfo, it compares the row's
        // goods id string to the raw snapshot value with equals, without String.valueOf, and does
        // not require addqty to be present.
        DynamicObjectCollection entryentity = comparePrice.getDynamicObjectCollection("entryentity");
        for (DynamicObject row : entryentity) {
            for (Map<String, Object> shopMap : shots) {
                if (row.getString("goods_id").equals(shopMap.get("goods"))) {
                    row.set("addqty", shopMap.get("addqty"));
                    row.set("price", shopMap.get("price"));
                    // The ladder price field receives the snapshot price value.
                    row.set("ladderprice", shopMap.get("price"));
                }
            }
        }
        DynamicObject[] saveObj = SaveServiceHelper.save(new DynamicObject[]{  comparePrice  }  );
        return saveObj[0].getLong("id");
    }

    @Override
    public Map<Long, List<ComparePriceInfo>> queryComparePriceRecord(List<Long> goodsIds, Long orgId, Set<Long> compareIds) {
        //查询商品对比记录
        QFilter compareFilter =  new QFilter("org", "=", orgId);
        List<Long> comparesList = new ArrayList<>(compareIds);
        // A set holding only 0 means no specific document and adds no id filter; an empty set also
        // adds none, while any other set restricts the search to those ids.
        if (compareIds.size() > 1 || (compareIds.size() == 1 && !comparesList.get(0).equals(0L))) {
            compareFilter.and(new QFilter("id", "in", compareIds));
        }
        // Only documents where the goods appears as an added row are found.
        compareFilter.and(new QFilter("entryentity.goods", "in", goodsIds));
        compareFilter.and(new QFilter("entryentity.isadd", "=", Boolean.TRUE));
        // Sorted by creation time ascending, so for a goods found in several documents the later
        // put below wins. Example: goods 7 added in document A and later in document B maps to B.
        DynamicObjectCollection comparePrices = QueryServiceHelper.query(MAL_COMPAREPRICE, "createtime,id,entryentity.goods", compareFilter.toArray(), "createtime asc");
        Map<Long, Long> goodsId_compareIdMap = new HashMap<>(1024);
        Set<Long> newCompareIds = new HashSet<>(1024);
        for (DynamicObject row : comparePrices) {
            // One entry per goods, keeping the newest document id.
            goodsId_compareIdMap.put(row.getLong("entryentity.goods"), row.getLong("id"));
            newCompareIds.add(row.getLong("id"));
        }
        Map<Long, List<ComparePriceInfo>> goodsId_infoMap = new HashMap<>(1024);
        //已对比过，查看过往对比记录商品是否一致
        Map<Long, List<ComparePriceInfo>> compareId_infoMap = new HashMap<>(1024);
        // With an empty compareIds set the detail query is skipped and the result is an empty map.
        if (compareIds.size() > 0) {
            // The detail query uses the document ids found above, not the caller's ids.
            compareFilter = new QFilter("id", "in", newCompareIds);
            String selectors = "entryentity.goods.name,entryentity.compareresult,entryentity.remark," +
                    "creator,creator.name,createtime,org,entryentity.goods.unit,entryentity.goods.source,entryentity.goods," +
                    "entryentity.goods.model,entryentity.goods.number,entryentity.goods.thumbnail,entryentity.supplier," +
                    "entryentity.ladderprice,entryentity.price,id";
            comparePrices = QueryServiceHelper.query(MAL_COMPAREPRICE, selectors, compareFilter.toArray());
            for (DynamicObject row : comparePrices) {
                Long id = row.getLong("id");
                ComparePriceInfo info = new ComparePriceInfo();
                info.setCompareDate(row.getDate("createtime"));
                info.setCompareOrg(row.getLong("org"));
                info.setComparePerson(row.getLong("creator"));
                info.setGoodsId(row.getLong("entryentity.goods"));
                info.setSupplierId(row.getLong("entryentity.supplier"));
                info.setPrice(row.getBigDecimal("entryentity.price"));
                info.setGoodsDesc(row.getString("entryentity.goods.model"));
                info.setGoodsNumber(row.getString("entryentity.goods.number"));
                info.setGoodsPic(row.getString("entryentity.goods.thumbnail"));
                info.setGoodsUnit(row.getLong("entryentity.goods.unit"));
                info.setGoodsSource(row.getString("entryentity.goods.source"));
                info.setComparePersonName(row.getString("creator.name"));
                info.setGoodsName(row.getString("entryentity.goods.name"));
                info.setPageId(row.getLong("id"));
                info.setRemark(row.getString("entryentity.remark"));
                info.setCompareResult(row.getString("entryentity.compareresult"));
                // Rows are grouped by document id, so each list holds every entry row of one
                // document.
                List<ComparePriceInfo> infoList = new ArrayList<>(1024);
                if (null != compareId_infoMap.get(id)) {
                    infoList = compareId_infoMap.get(id);
                }
                infoList.add(info);
                compareId_infoMap.put(id, infoList);
            }
        }
        // Each goods maps to the full row list of its newest document; goods that share a document
        // share the same list instance.
        for (Map.Entry<Long, Long> map : goodsId_compareIdMap.entrySet()) {
            Long comparepriceId = map.getValue();
            if (null != compareId_infoMap.get(comparepriceId)) {
                goodsId_infoMap.put(map.getKey(), compareId_infoMap.get(comparepriceId));
            }
        }
        return goodsId_infoMap;
    }

    /**
     * 多商品比价，商品批量加入新清单
     * @param goodsMap  本商品+相关商品
     * @param opUserId
     * @param orgId
     * @return
     */
    @Override
    public Map<Long, Long> addComparePriceRecord (Map<Long, List<Long>> goodsMap, Long opUserId, Long orgId) {
        // Keys are the selected goods and values their related goods; the union lets ladder prices
        // and goods be loaded in one batch each.
        Set<Long> goodsIds = new HashSet<>(16);
        for (Map.Entry<Long, List<Long>> map : goodsMap.entrySet()) {
            goodsIds.add(map.getKey());
            goodsIds.addAll(map.getValue());
        }
        // 查询商品阶梯价
        Map<Long, List<LadderPriceInfo>> goodsLadMap = MalGoods.batchGetLadderPrice (new ArrayList<>(goodsIds), orgId);
        //封装数据
        Map<Long, MalGoods> malGoodsMap = MalGoods.batchInstance(goodsIds, true, false, orgId);
        List<DynamicObject> addComparePriceList = new ArrayList<>(16);
        Map<Long,Long> goodsId_CompareIdMap = new HashMap<>(16);
        Set<Long> compareGoodsId = new HashSet<>(16);
        for (Map.Entry<Long, List<Long>> map : goodsMap.entrySet()) {
            // Builds one unsaved document per selected goods; null means fewer than two rows, and
            // that goods gets no document.
            DynamicObject comparePriceInfo = getComparePriceInfo(map, malGoodsMap, opUserId, orgId, goodsLadMap);
            if(null != comparePriceInfo){
                addComparePriceList.add(comparePriceInfo);
                compareGoodsId.add(map.getKey());
            }
        }
        if( addComparePriceList.size() > 0){
            // All documents are saved in one call.
            DynamicObject[] saveDyns = SaveServiceHelper.save(addComparePriceList.toArray(new DynamicObject[0]));
            for (DynamicObject info : saveDyns) {
                DynamicObjectCollection rows = info.getDynamicObjectCollection("entryentity");
                for(DynamicObject row : rows){
                    // Finds the added row of a selected goods to map that goods to its saved
                    // document id; only the first match per document is taken.
                    if(null != row.get("goods_id") && compareGoodsId.contains(row.getLong("goods_id")) && row.getBoolean("isadd")){
                        goodsId_CompareIdMap.put(row.getLong("goods_id"),info.getLong("id"));
                        break;
                    }
                }
            }
        }
        return goodsId_CompareIdMap;
    }

    /**
     * 获取对比记录信息
     * @param map
     * @param malGoodsMap 比较商品
     * @param opUserId
     * @param orgId
     * @return
     */
    private DynamicObject getComparePriceInfo(Map.Entry<Long, List<Long>> map, Map<Long,MalGoods> malGoodsMap,
                                              Long opUserId, Long orgId, Map<Long, List<LadderPriceInfo>> goodsLadMap) {
        // The detail wrapper computes each comparison dimension value for a goods against the
        // whole group.
        DynamicObject mal_compare = ORM.create().newDynamicObject("mal_compare_detail");
        MalCompareDetail malCompareDetail = new MalCompareDetail (mal_compare);
        DynamicObject comparePrice = BusinessDataServiceHelper.newDynamicObject(MAL_COMPAREPRICE);
        // Dimension keys come from visible fields on the mal_compare_detail form and become keys
        // in the snapshot maps.
        List<String> compareDims = getCompareDims();
        List<Map<String, Object>> compareDeatilShop = new ArrayList<>(1024);
        List<MalGoods> malGoodsList = new ArrayList<>(16);
        for (Long goodsId : map.getValue()) {
            malGoodsList.add(malGoodsMap.get(goodsId));
        }
        // The selected goods is placed last in the group used for dimension values.
        malGoodsList.add(malGoodsMap.get(map.getKey()));
        // This appends the selected goods to the caller's list inside goodsMap, so the value list
        // must be mutable, and setComparePriceEntryInfo below relies on the list now including the
        // selected goods.
        map.getValue().add(map.getKey());
        for (Long goodsId : map.getValue()) {
            Map<String, Object> compareDeatilShotMap = new HashMap<>(16);
            MalGoods malGoods = malGoodsMap.get(goodsId);
            for (String compareDim : compareDims) {
                // Null dimension values are left out of the snapshot map.
                Object value = malCompareDetail.handleDim(compareDim, malGoods, malGoodsList);
                if (value != null) {
                    compareDeatilShotMap.put(compareDim, value);
                }
            }
            // Every goods starts with quantity 1 in the snapshot.
            compareDeatilShotMap.put("addqty", BigDecimal.ONE);
            compareDeatilShop.add(compareDeatilShotMap);

            // The product id is parsed as a long, so a non-numeric id throws
            // NumberFormatException; the ladder price is stored under ladprice only when one was
            // found.
            if(null != goodsLadMap.get(Long.parseLong(malGoods.getProductId()))){
                compareDeatilShotMap.put("ladprice" ,goodsLadMap.get(Long.parseLong(malGoods.getProductId())));
            }
        }
        comparePrice.set("creator_id", opUserId);
        comparePrice.set("createtime", TimeServiceHelper.now());
        comparePrice.set("org_id", orgId);
        // The snapshot is serialized before the entries are built from the same list.
        comparePrice.set("comparedetailshot_tag", SerializationUtils.toJsonString(compareDeatilShop));
        setComparePriceEntryInfo(comparePrice, malGoodsMap, map, compareDeatilShop);
        // One goods alone cannot be compared, so no document is returned.
        if (comparePrice.getDynamicObjectCollection("entryentity").size() <= 1) {
            return null;
        }
        DynamicObjectCollection entryentity = comparePrice.getDynamicObjectCollection("entryentity");
        // Same extra copy pass as in the snapshot-based add, matching the row's goods id string to
        // the raw snapshot value.
        for (DynamicObject row : entryentity) {
            for (Map<String, Object> shopMap : compareDeatilShop) {
                if (row.getString("goods_id").equals(shopMap.get("goods"))) {
                    row.set("addqty", shopMap.get("addqty"));
                    row.set("price", shopMap.get("price"));
                    row.set("ladderprice", shopMap.get("price"));
                }
            }
        }
        return comparePrice;
    }

    /**
     * 设置比价分录信息
     * @param comparePrice 对比记录
     * @param malGoodsMap 比较商品
     * @param dataMap
     * @param compareDeatilShop 维度商品
     */
    private void setComparePriceEntryInfo(DynamicObject comparePrice, Map<Long,MalGoods> malGoodsMap,
                                          Map.Entry<Long, List<Long>> dataMap, List<Map<String, Object>> compareDeatilShop) {
        // Because of the earlier append, this list holds the related goods and the selected goods.
        List<Long> goodsIds = new ArrayList<>(16);
        goodsIds.addAll(dataMap.getValue());
        // Zero doubles as not set yet for the minimum. Example: tax prices 10, 8, 12 give min 10
        // then 8, and max 10 then 12.
        BigDecimal min =  BigDecimal.ZERO;      //最低价
        BigDecimal max =  BigDecimal.ZERO;      //最高价
        // Only goods in this group count toward the minimum and maximum.
        for (Map.Entry<Long,MalGoods> map : malGoodsMap.entrySet() ) {
            if(!goodsIds.contains(map.getKey())){
                continue;
            }
            MalGoods malGoods = map.getValue();
            BigDecimal price = malGoods.getTaxPrice();
            if (price.compareTo(min) <= 0 || min.compareTo(BigDecimal.ZERO) == 0 ) {
                min = price;
            }
            if (price.compareTo(max) >= 0) {
                max = price;
            }
        }
        // Added flags of rows already present are remembered before clearing; a newly created
        // document has no rows, so this set starts empty.
        DynamicObjectCollection entryCol = comparePrice.getDynamicObjectCollection("entryentity");
        Set<Long> goodsIdSet = new HashSet<>(1024);
        for (DynamicObject row : entryCol) {
            if (row.getBoolean("isadd")) {
                goodsIdSet.add(row.getLong("goods_id"));
            }
        }
        entryCol.clear();
        // The selected goods is always marked as added.
        Long selectGoodsId = dataMap.getKey();//选择商品
        for (Long goodsId : goodsIds) {
            DynamicObject row = entryCol.addNew();
            MalGoods malGoods = malGoodsMap.get(goodsId);
            // The row's goods id is the goods' product id, not the map key.
            long compareGoodsId = Long.parseLong(malGoods.getProductId());
            row.set("goods_id", compareGoodsId);
            row.set("supplier_id", Long.parseLong(malGoods.getSupplierId()));
            // Quantity defaults to 1 and price to the tax price unless a snapshot entry overrides
            // them.
            row.set("addqty", BigDecimal.ONE);
            row.set("unit_id", malGoods.getUnitId());
            row.set("currency_id", malGoods.getCurrency());
            // selectGoodsId is unboxed to compare with the primitive, so this is a numeric
            // comparison. A null key would throw here.
            if (selectGoodsId == compareGoodsId || goodsIdSet.contains(compareGoodsId)) {
                row.set("isadd", Boolean.TRUE);
            } else {
                row.set("isadd", Boolean.FALSE);
            }
            BigDecimal taxPrice =  malGoods.getTaxPrice();
            row.set("price", taxPrice);
            // A snapshot entry overrides quantity, price and ladder price only when its goods
            // matches as text and it carries addqty.
            if (null != compareDeatilShop && compareDeatilShop.size() > 0) {
                for (Map<String, Object> shopMap : compareDeatilShop) {
                    if (row.getString("goods_id").equals(String.valueOf(shopMap.get("goods")))
                            && null != shopMap.get("addqty") ) {
                        row.set("addqty", shopMap.get("addqty"));
                        row.set("price", shopMap.get("price"));
                        row.set("ladderprice", shopMap.get("price"));
                    }
                }
            }
        }
        // Minimum and maximum come from tax prices, while a row's price may come from the
        // snapshot, so an overridden row can match neither.
        for (DynamicObject row : entryCol) {
            BigDecimal taxPrice = row.getBigDecimal("price");
            // When all prices are equal, or there is one price, no remark or result is set on any
            // row.
            if (min.compareTo(max) == 0) {
                break;
            }
            // Only added rows are labelled. Example: prices 8, 10 and 12 label 8 lowest with
            // result 1, 12 highest with result 0, and give 10 an empty remark with no result.
            if (row.getBoolean("isadd")) {
                row.set("remark", "");
                if (taxPrice.compareTo(min) == 0) {
                    row.set("remark", ResManager.loadKDString("最低价","MalCompareService_3", "scm-mal-business"));
                    row.set("compareresult", 1);
                }
                if (taxPrice.compareTo(max) == 0) {
                    row.set("remark", ResManager.loadKDString("最高价","MalCompareService_4", "scm-mal-business"));
                    row.set("compareresult", 0);
                }
            }
        }
    }


    /**
     * 获取比较维度
     * @return
     */
    private List<String> getCompareDims() {
        // Collects, in form order, the keys of card-entry fields that are not hidden.
        List<String> res = new ArrayList<> ();
        FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("mal_compare_detail", MetaCategory.Form), MetaCategory.Form);
        List<ControlAp<?>> controlAps = formMeta.getItems();
        for (ControlAp<?> controlAp : controlAps) {
            if (controlAp instanceof CardEntryFieldAp && !controlAp.isHidden()) {
                res.add(controlAp.getKey());
            }
        }
        return res;
    }

    /**
     * Builds entry rows from every compare-bar record of the user, read straight from
     * mal_compare_record, so expired records are not purged here and no order is applied.
     */
    private void setComparePriceEntryInfo(DynamicObject comparePrice, Long goodsId, Long opUserId, Long orgId, List<Map<String, Object>> shots) {
        QFilter filter = new QFilter ("opuser", "=", opUserId);
        DynamicObjectCollection malCompareRecordDynCol = QueryServiceHelper.query ("mal_compare_record", "id,goods.id,goods.number,goods.supplier.id,goods.unit.id,goods.curr.id,goods.source", filter.toArray());
        // 初始化商品
        List<MalMatGoodsInitParam> malMatGoodsInitParams = new ArrayList<> (1024);
        for (DynamicObject info : malCompareRecordDynCol) {
            // Each goods is built at quantity 1 for the given org.
            MalMatGoodsInitParam param = MalMatGoodsInitParam.buildGeneralParam(info.getLong("goods.id"), info.getString("goods.source"), BigDecimal.ONE, null, orgId);
            malMatGoodsInitParams.add(param);
        }
        Map<Long, MalGoods> malGoodsMap =  MalGoods.batchInstance(malMatGoodsInitParams, false, false);

        BigDecimal min =  BigDecimal.ZERO;      //最低价
        BigDecimal max =  BigDecimal.ZERO;      //最高价
        // The minimum and maximum span every goods in the bar, using the same zero-as-unset rule
        // as the other overload.
        for (Map.Entry<Long,MalGoods> map : malGoodsMap.entrySet() ) {
            MalGoods malGoods = map.getValue();
            BigDecimal price = malGoods.getTaxPrice();
            if (price.compareTo(min) <= 0 || min.compareTo(BigDecimal.ZERO) == 0 ) {
                min = price;
            }
            if (price.compareTo(max) >= 0) {
                max = price;
            }
        }

        DynamicObjectCollection entryCol = comparePrice.getDynamicObjectCollection("entryentity");
        // isAdd的数据不受影响，重新添加非isadd数据
        Set<Long> goodsIdSet = new HashSet<>(1024);
        // Rows are recreated, but goods previously marked as added stay added.
        for (DynamicObject row : entryCol) {
            if (row.getBoolean("isadd")) {
                goodsIdSet.add(row.getLong("goods_id"));
            }
        }

        // All old rows are dropped; nothing but the remembered ids survives.
        entryCol.clear();

        // One row per compare record; here the goods id is the record's goods id, with supplier,
        // unit and currency read from the goods.
        for (DynamicObject info : malCompareRecordDynCol) {
            DynamicObject row = entryCol.addNew();
            row.set("goods_id", info.getLong("goods.id"));
            row.set("supplier_id", info.getLong("goods.supplier.id"));
            row.set("addqty", BigDecimal.ONE);
            row.set("unit_id", info.getLong("goods.unit.id"));
            row.set("currency_id", info.getLong("goods.curr.id"));
            // Added means the goods passed in or a goods already added before this rebuild.
            if (goodsId.equals(info.getLong("goods.id")) || goodsIdSet.contains(info.getLong("goods.id"))) {
                row.set("isadd", Boolean.TRUE);
            } else {
                row.set("isadd", Boolean.FALSE);
            }
            // The price comes from the goods built above, looked up by the record's goods id.
            MalGoods malGoods = malGoodsMap.get(info.getLong("goods.id"));
            BigDecimal taxPrice =  malGoods.getTaxPrice();
            row.set("price", taxPrice);
            // Snapshot overrides follow the same rule as in the other overload: text match on
            // goods and a present addqty.
            if (null != shots && shots.size() > 0) {
                for (Map<String, Object> shopMap : shots) {
                    if (row.getString("goods_id").equals(String.valueOf(shopMap.get("goods")))
                            && null != shopMap.get("addqty") ) {
                        row.set("addqty", shopMap.get("addqty"));
                        row.set("price", shopMap.get("price"));
                        row.set("ladderprice", shopMap.get("price"));
                    }
                }
            }
        }
        for (DynamicObject row : entryCol) {
            BigDecimal taxPrice = row.getBigDecimal("price");
            // Equal minimum and maximum leave all rows without remarks.
            if (min.compareTo(max) == 0) {
                break;
            }
            // Only added rows get a lowest or highest remark and the matching compare result, 1
            // for lowest and 0 for highest.
            if (row.getBoolean("isadd")) {
                row.set("remark", "");
                if (taxPrice.compareTo(min) == 0) {
                    row.set("remark", ResManager.loadKDString("最低价","MalCompareService_3", "scm-mal-business"));
                    row.set("compareresult", 1);
                }
                if (taxPrice.compareTo(max) == 0) {
                    row.set("remark", ResManager.loadKDString("最高价","MalCompareService_4", "scm-mal-business"));
                    row.set("compareresult", 0);
                }
            }
        }
    }
}
