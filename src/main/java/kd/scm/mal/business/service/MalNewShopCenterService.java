/*
 * Serves the new shop center page. It resolves record ids for a configured tab, builds the
 * two-level navigation menu, and builds the login-page business cards. Both id paths pick an
 * INewShopCenterService by form id, defaulting to a MalDefaultService built with that form id.
 * Each then reads the tab's settings from mal_tab and lets the service's getInfoIds resolve the
 * ids. Menu and card URLs both point to mal_newshopcenter under the domain context URL.
 */
package kd.scm.mal.business.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.mal.business.model.menu.BussinessCard;
import kd.scm.mal.business.model.menu.MenuItem;
import kd.scm.mal.business.shopcenter.INewShopCenterService;
import kd.scm.mal.business.shopcenter.MalDefaultService;
import kd.scm.mal.business.shopcenter.MalMyInvoiceService;
import kd.scm.mal.business.shopcenter.MalMyOrderCommentService;
import kd.scm.mal.business.shopcenter.MalMyOrderService;
import kd.scm.mal.business.shopcenter.MalReturnReqService;

public class MalNewShopCenterService {
    /**
     * Resolves the ids shown under one tab of one form by combining the caller's filters with the
     * tab's stored settings.
     */
    public Set<Long> queryTarEntityID(QFilter[] qFilters, String tab, String formId) {
        INewShopCenterService service = new MalDefaultService(formId);
        // Four form ids get dedicated services; any other keeps the MalDefaultService created
        // above.
        switch (formId) {
            case "mal_order":
                service = new MalMyOrderService();
                break;
            case "mal_returnreq":
                service = new MalReturnReqService();
                break;
            case "pur_invoice":
                service = new MalMyInvoiceService();
                break;
            case "mal_order_comment":
                service = new MalMyOrderCommentService();
                break;
            default:
                break;
        }


        QFilter qFilter = null;
        // The caller's filters are and-ed onto the first one; an empty array leaves qFilter null,
        // which is passed on to getInfoIds as is.
        if (qFilters.length > 0) {
            qFilter = qFilters[0];
            for (int i = 1; i < qFilters.length; i++) {
                qFilter.and(qFilters[i]);
            }
        }

        // Selects the tab by form, tab number, status "C" and enable "1"; its number, name,
        // filter, filter_tag and id columns are what getInfoIds receives.
        QFilter tabQfilter = new QFilter("group.entity.number", "=", formId);
        tabQfilter.and(new QFilter("status", "=", "C"));
        tabQfilter.and(new QFilter("tabnumber", "=", tab));
        tabQfilter.and(new QFilter("enable", "=", "1"));

        DynamicObject tabInfo = QueryServiceHelper.queryOne("mal_tab", "number,name,filter,filter_tag,id", tabQfilter.toArray());

        return service.getInfoIds(tabInfo, qFilter, tab);
    }

    /**
     * 获取菜单
     *
     * @return 菜单
     */
    public List<MenuItem> getMenus() {

        QFilter filter = new QFilter("enable", "=", '1');

        // 定义菜单列表
        Map<Long, MenuItem> menuItemMap = new LinkedHashMap<>();

        // 一级菜单
        try (DataSet ds = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), "mal_menuclass", "id,name,mseq", new QFilter[]{filter}, "mseq")) {
            // Top-level classes are read in mseq order, and the LinkedHashMap keeps that order in
            // the returned list.
            ds.forEach(row -> {
                MenuItem parentMenuItem = new MenuItem();
                parentMenuItem.setKey(row.getLong("id"));
                parentMenuItem.setName(row.getString("name"));
                menuItemMap.put(row.getLong("id"), parentMenuItem);
            });
        }


        // 二级菜单
        try (DataSet ds = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), "mal_menu", "id,name,menuseq,class.name,entity.number,class.id",
                new QFilter[]{filter}, "menuseq")) {
            // Second-level items arrive in menuseq order and are appended to their class's list;
            // an item whose class.id is not among the classes loaded above is dropped.
            ds.forEach(row -> {
                MenuItem menuItem = new MenuItem();
                menuItem.setKey(row.getLong("id"));
                menuItem.setName(row.getString("name"));
                menuItem.setUrl(getUrl(row.getString("entity.number"), row.getString("name")));
                MenuItem parentMenuItem = menuItemMap.get(row.getLong("class.id"));
                if (parentMenuItem != null) {
                    List<MenuItem> menuItems = parentMenuItem.getSubMenuItems();
                    // A class that receives no items is still returned, with no sub items added by
                    // this loop.
                    if (menuItems == null) {
                        menuItems = new ArrayList<>();
                    }
                    menuItem.setDropdown(true);
                    menuItems.add(menuItem);
                    parentMenuItem.setSubMenuItems(menuItems);
                }
            });
        }


        return new ArrayList<>(menuItemMap.values());
    }


    /**
     * For formId mal_order and caption X this gives
     * <domain>/index.html?formId=mal_newshopcenter&showFormId=mal_order&formCaption=X, with the
     * caption appended as given.
     */
    private String getUrl(String formId, String caption) {
        return UrlService.getDomainContextUrl() + "/index.html?formId=mal_newshopcenter&showFormId=" + formId + "&formCaption=" + caption;
    }

    /**
     * Builds one card per tab flagged show_in_login, counting the ids the form's service returns
     * under its default filters.
     */
    public List<BussinessCard> getBussinessCards() {

        List<BussinessCard> cards = new ArrayList<>(1024);

        // The tab, its group and the group's class must all have status "C" and be enabled, so
        // disabling any level hides the card.
        QFilter qFilter = new QFilter("show_in_login", "=", true);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilter.and(new QFilter("group.status", "=", "C"));
        qFilter.and(new QFilter("group.enable", "=", "1"));
        qFilter.and(new QFilter("group.class.status", "=", "C"));
        qFilter.and(new QFilter("group.class.enable", "=", "1"));

        String selectors = "number,name,id,tabnumber,tabseq,filter,filter_tag,group.entity.number,show_in_login";

        // Sorting by entity number and then tabseq groups the cards by form and orders the tabs
        // within each form.
        DynamicObjectCollection malTabs = QueryServiceHelper.query("mal_tab", selectors, qFilter.toArray(), "group.entity.number,tabseq");

        for (DynamicObject tabInfo : malTabs) {
            String formId = tabInfo.getString("group.entity.number");
            INewShopCenterService service = new MalDefaultService(formId);
            // Only three forms get dedicated services here; others, including mal_order_comment,
            // use MalDefaultService.
            switch (formId) {
                case "mal_order":
                    service = new MalMyOrderService();
                    break;
                case "mal_returnreq":
                    service = new MalReturnReqService();
                    break;
                case "pur_invoice":
                    service = new MalMyInvoiceService();
                    break;
                default:
                    break;
            }

            Set<Long> ids = service.getInfoIds(tabInfo, service.getDefaultFilters(), tabInfo.getString("tabnumber"));
            BussinessCard bussinessCard = new BussinessCard();
            bussinessCard.setId(tabInfo.getLong("id"));
            bussinessCard.setName(tabInfo.getString("name"));
            // The card shows the size of the id set, so each id counts once.
            bussinessCard.setCount(ids.size());

            // The URL opens the shop center on this form and tab number, whereas menu URLs carry a
            // caption instead.
            String urlStr = UrlService.getDomainContextUrl() + "/index.html?formId=mal_newshopcenter&showFormId=" + formId + "&showTab=" + tabInfo.getString("tabnumber");

            bussinessCard.setUrl(urlStr);

            cards.add(bussinessCard);
        }

        return cards;
    }
}
