/*
 * Serves product data for one e-commerce source by passing goods, price and stock lookups to a
 * MalEcGroupProductServiceImpl. On detail pages only, it then adds an HTML after-sales block to
 * each item, with a link to the product's page. Errors while building that block are collected per
 * item and logged once, so one bad item does not stop the rest and the map is still returned.
 */
package kd.scm.mal.business.product.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalStock;

import org.apache.commons.text.StringEscapeUtils;

public class MalCgProductServiceImpl implements MalProductService {
    private static final Log log = LogFactory.getLog(MalXyProductServiceImpl.class.getName());
    /**
     * Each instance builds its own delegate, and every lookup below goes through it.
     */
    MalEcGroupProductServiceImpl malEcGroupProductService = new MalEcGroupProductServiceImpl();

    @Override
    public Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams
            , boolean initStock, boolean isDetail) {

        Map<Long, MalGoodsInfo> malGoodsInfos = malEcGroupProductService.getMalGoodsInfos(malMatGoodsInitParams
                , initStock, isDetail);

        StringBuilder errorInfos = new StringBuilder();
        // Items are updated in place in the delegate's map, so that same map is returned with the
        // guarantee set.
        for (MalGoodsInfo malGoodsInfo : malGoodsInfos.values()) {
            try {
                if (isDetail) {
                    malGoodsInfo.setGuarantee(this.getGurantee(malGoodsInfo));
                }
            } catch (Exception e) {
                // The item keeps whatever guarantee it had before, and the trace is kept for one
                // combined log entry.
                errorInfos.append(ExceptionUtil.getStackTrace(e)).append(System.lineSeparator());
            }
        }

        if (errorInfos.length() > 0) {
            log.error(errorInfos.toString());
        }

        return malGoodsInfos;
    }


    @Override
    public Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalPrices(malMatGoodsInitParams);
    }

    @Override
    public Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalStocks(malMatGoodsInitParams);
    }

    /**
     * Builds an HTML block linking to the product page by product number; number and name are
     * HTML-escaped.
     */
    private String getGurantee(MalGoodsInfo malGoodsInfo) {
        String shouhou = "<div>具体售后信息见晨光商品页面</div>";
        shouhou += "<div><a  href=\"http://www.colipu.com/itemcode-";
        shouhou += StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductNumber());
        shouhou += ".html\" target=\"_blank\" >";
        shouhou += StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductName());
        shouhou += "</a></div>";
        return shouhou;
    }

    @Override
    public String getEcSyncServiceFlowNumber() {
        // Fixed flow number returned for this source's sync.
        return "SRM_CG_GOODS_INIT_SUB";
    }
}
