package kd.scm.mal.domain.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import standin.Store;

class GetMalQuoteTrendPriceServiceTest {
    private final GetMalQuoteTrendPriceService service = new GetMalQuoteTrendPriceService();

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadJson("{\"context\": {\"userId\": 10, \"orgId\": 100, \"now\": \"2027-01-05 08:00:00\"}, \"entities\": {"
                + "\"pbd_mallgoods_pricelog\": [{\"mallgoods\": 800, \"price\": 1999, \"modifytime\": \"2026-09-01\"},"
                + " {\"mallgoods\": 800, \"price\": 1899, \"modifytime\": \"2026-11-15\"}, {\"mallgoods\": 800, \"price\": 1850, \"modifytime\": \"2026-12-28\"}],"
                + "\"pmm_newpricelog\": [{\"taxprice\": 27, \"adjustdate\": \"2026-12-10\", \"goodspool\": 60, \"entryentity\": [{\"goods\": 500}]},"
                + " {\"taxprice\": 25.5, \"adjustdate\": \"2026-12-30\", \"goodspool\": 60, \"entryentity\": [{\"goods\": 500}]},"
                + " {\"taxprice\": 99, \"adjustdate\": \"2026-12-31\", \"goodspool\": 61, \"entryentity\": [{\"goods\": 500}]}],"
                + "\"pmm_priceaudit\": [{\"id\": 9001, \"cfmdate\": \"2026-12-05\", \"cfmstatus\": \"B\", \"entryentity\": [{\"goods\": 502, \"prodpool\": 60, \"taxprice_old\": 12, \"taxprice\": 11}]},"
                + " {\"id\": 9002, \"cfmdate\": \"2026-12-25\", \"cfmstatus\": \"B\", \"entryentity\": [{\"goods\": 502, \"prodpool\": 60, \"taxprice_old\": 11, \"taxprice\": 10.5}]},"
                + " {\"id\": 9003, \"cfmdate\": \"2026-12-26\", \"cfmstatus\": \"A\", \"entryentity\": [{\"goods\": 502, \"prodpool\": 60, \"taxprice\": 9}]}]}}");
    }

    private static MalGoods goods(long id, String platform, String createTime, String taxPrice, long poolId) {
        MalGoods goods = new MalGoods();
        goods.setId(id);
        goods.setPlatform(platform);
        goods.setCreateTime(DynamicObject.date(createTime));
        goods.setTaxPrice(new BigDecimal(taxPrice));
        MalGoodsInfo info = new MalGoodsInfo();
        info.setProdPoolId(poolId);
        goods.setGoodsInfo(info);
        return goods;
    }

    private String trend(MalGoods goods) {
        return JSON.toJSONStringWithDateFormat(service.getMalHistoryPrice(goods, 90), "yyyy-MM-dd");
    }

    @Test
    void platformPriceLogThenCurrentPrice() {
        MalGoods jd = goods(800L, "1", "2026-08-01", "1799", 0L);
        jd.setPriceModifyTime(DynamicObject.date("2027-01-04"));
        assertEquals("{[\"2026-11-15\",\"2026-12-28\",\"2027-01-04\"]:[1899,1850,1799]}", trend(jd));
        assertEquals("{}", trend(goods(800L, "-1", "2026-08-01", "1799", 0L)));
    }

    @Test
    void selfRunAdjustmentsElseAuditsElseCreationPrice() {
        assertEquals("{[\"2026-12-10\",\"2026-12-30\"]:[27,25.5]}", trend(goods(500L, "0", "2026-08-01", "25.5", 60L)));
        // no adjustment: the first confirmed audit in the window brings its old price at the creation date
        assertEquals("{[\"2026-11-01\",\"2026-12-05\",\"2026-12-25\"]:[12,11,10.5]}", trend(goods(502L, "0", "2026-11-01", "10.5", 60L)));
        assertEquals("{[\"2026-12-01\"]:[7]}", trend(goods(503L, "0", "2026-12-01", "7", 0L)));
    }
}
