/*
 * Wraps one mal_compare_record row for reading, and creates new rows recording that a user
 * compared a goods at the current time. Each new row has a validity span in minutes. The getters
 * read straight from the wrapped object, so it must carry the fields they use.
 */
package kd.scm.mal.domain.model.compare;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 商品对比记录（mal_compare_record 的一行）
 */
public class MalCompareRecord {
    private static final String ENTITY = "mal_compare_record";
    private final DynamicObject record;

    public MalCompareRecord(DynamicObject record) {
        this.record = record;
    }

    public Long getId() {
        return record.getLong("id");
    }

    public Long getGoodsId() {
        return record.getLong("goods");
    }

    /**
     * Reads the source through the goods reference, so the wrapped row must include goods.source.
     */
    public String getSource() {
        return record.getString("goods.source");
    }

    public Date getOpTime() {
        return record.getDate("optime");
    }

    /** 有效时长（分钟） */
    public int getExpire() {
        return record.getInt("expire");
    }

    /**
     * Saves a single new record in its own save call.
     */
    public static void addCompareRecord(Long goodsId, Long opUserId, int expire) {
        SaveServiceHelper.save(new DynamicObject[]{newRecord(goodsId, opUserId, expire)});
    }

    /**
     * Builds all records first and saves them in one call. The set input means a goods id appears
     * at most once per batch.
     */
    public static void addCompareRecords(Set<Long> goodsIds, Long opUserId, int expire) {
        List<DynamicObject> records = new ArrayList<>(goodsIds.size());
        for (Long goodsId : goodsIds) {
            records.add(newRecord(goodsId, opUserId, expire));
        }
        SaveServiceHelper.save(records.toArray(new DynamicObject[0]));
    }

    /**
     * Runs the named operation on whichever entity is passed with default options, and is not
     * limited to compare records.
     */
    public static void executeOp(String opKey, String entity, Set<Long> ids) {
        OperationServiceHelper.executeOperate(opKey, entity, ids.toArray(), OperateOption.create());
    }

    private static DynamicObject newRecord(Long goodsId, Long opUserId, int expire) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        record.set("goods", goodsId);
        record.set("opuser", opUserId);
        // The creation time comes from TimeServiceHelper, and together with expire it bounds
        // validity: optime 10:00 with expire 30 ends at 10:30.
        record.set("optime", TimeServiceHelper.now());
        record.set("expire", expire);
        return record;
    }
}
