/*
 * Default shop-center service: builds a page's tab list and, for a chosen tab, the ids of the
 * target form's records that the tab should show. getBillParams loads the tab row from "mal_tab"
 * and passes it to getInfoIds. getInfoIds ANDs the tab's saved filter with the menu filter from
 * getDefaultFilters and queries ids through getIds. Both saved filters are JSON FilterCondition
 * strings that getCommonFilters turns into QFilters against the form's metadata. The form id and
 * optional menu id given at construction drive every query, and subclasses mostly override
 * getFormId, getTabData and getBillParams.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class MalDefaultService implements INewShopCenterService{
    /**
     * Stays empty when the no-arg constructor is used, so a subclass built that way must override
     * getFormId or every query runs against an empty form id.
     */
    private String formId = "";
    /**
     * Id of a "mal_menu" row whose filter_tag narrows every tab; blank means no menu filter.
     */
    private String menuId = "";

    public MalDefaultService(String formId) {
        this.formId = formId;
    }

    public MalDefaultService(String formId,String menuId) {
        this.formId = formId;
        this.menuId = menuId;
    }

    public MalDefaultService() {
    }

    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        // The fixed tab id is "all-" plus the form id, for example "all-mal_order" for form
        // "mal_order". Unless a mal_tab row has that tabnumber, getBillParams finds no tab for it
        // and falls back to the menu filter alone, or to all ids.
        data.put("id","all"+"-"+getFormId());
        data.put("name",ResManager.loadKDString( "全部", "MalDefaultService_0", "scm-mal-business", new Object[0]));
        data.put("type","1");
        datas.add(data);
        //查询页签信息
        datas.addAll(getExtTabData());
        return datas;
    }

    @Override
    public Map<String, Object> getBillParams(String tabKey) {

        // Only a tab row for this form with status "C", enable "1" and this tab number counts. A
        // null result is treated by getInfoIds as having no tab filter.
        QFilter tabQfilter =
                new QFilter("group.entity.number", "=", getFormId());
        tabQfilter.and(new QFilter("status", "=", "C"));
        tabQfilter.and(new QFilter("tabnumber", "=", tabKey));
        tabQfilter.and(new QFilter("enable","=", "1"));
        DynamicObject tabInfo = QueryServiceHelper.queryOne("mal_tab",
                "number,name,filter,filter_tag,id", tabQfilter.toArray());


        // The id set is sent as a JSON array string under "ids", not as a set, together with the
        // tab key under "status".
        Set<Long> ids = getInfoIds(tabInfo, getDefaultFilters(), tabKey);
        Map<String, Object> paramMap = new HashMap<>(1024);
        paramMap.put("ids", SerializationUtils.toJsonString(ids.toArray()));
        paramMap.put("status", tabKey);
        return paramMap;
    }

    @Override
    public boolean checkPermission() {
        // Finds the form's business application by entity id, then asks whether the current user
        // may view the form in that application. A form with no bos_entityobject row gets false.
        QFilter qFilter = new QFilter("id", "=", this.getFormId());
        DynamicObject bos_entityobject = QueryServiceHelper.queryOne("bos_entityobject", "bizappid.id", qFilter.toArray());
        if(null != bos_entityobject){
            String bizappid = bos_entityobject.getString("bizappid.id");
            return PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(),bizappid,this.getFormId());
        }
        return false;
    }

    @Override
    public String getFormId() {
        return formId;
    }

    /**
     * Loads the configured tabs for this form from "mal_tab", ordered by tabseq, and maps each to
     * id = tabnumber, its name and type "0". An empty result adds nothing.
     */
    protected List<Map<String, Object>> getExtTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        QFilter tabQfilter =
                new QFilter("group.entity.number", "=", getFormId());
        tabQfilter.and(new QFilter("status", "=", "C"));
        tabQfilter.and(new QFilter("enable", "=", "1"));
        DynamicObjectCollection tabCol =
                QueryServiceHelper.query("mal_tab",
                        "number,name,filter,id,tabnumber",
                        tabQfilter.toArray(), "tabseq");

        for (DynamicObject tab : tabCol) {
            String name = tab.getString("name");//页签名
            String tabnumber = tab.getString("tabnumber");
            Map<String, Object> data = new HashMap<>();
            data.put("id",tabnumber);
            data.put("name",name);
            data.put("type", "0");
            datas.add(data);
        }
        return datas;
    }

    /**
     * Four cases decide the query. The tab filter and the menu filter together are ANDed; either
     * one alone is used as is; with neither, every id of the form is returned. A tab row whose
     * filter_tag is null or empty counts as having no tab filter.
     */
    @Override
    public Set<Long> getInfoIds(DynamicObject tabInfo, QFilter defaultFilters,String tabnumber) {
        Set<Long> ids = new HashSet<>(1024);
        QFilter tabFilter = null;
        if (null != tabInfo && null != tabInfo.getString("filter_tag") &&!tabInfo.getString("filter_tag").isEmpty()) {
            String filterStr = tabInfo.getString("filter_tag");
            tabFilter = getCommonFilters(filterStr);
        }
        if (tabFilter != null) {
            if(defaultFilters != null){
                // QFilter.and changes tabFilter itself and returns it, so the combined result is
                // what gets queried.
                ids = getIds(tabFilter.and(defaultFilters));
            }else {
                ids = getIds(tabFilter);
            }
        } else {
            if(defaultFilters != null){
                ids = getIds(defaultFilters);
            }
        }
        // Only reached when both filters are null and ids is still the empty set from above; this
        // replaces it with every id of the form.
        if (tabFilter == null && defaultFilters == null) {
            ids = getIds(null);
        }

        return ids;
    }

    /**
     * The ids of this form's rows that match the filter; a null filter gives every id.
     */
    protected Set<Long> getIds(QFilter qFilter) {

        // A null filter queries the form without conditions, which yields every row's id.
        DynamicObjectCollection infoCol = null;
        if(null == qFilter){
            infoCol = QueryServiceHelper.query(this.getFormId(), "id", null);
        }else {
            infoCol = QueryServiceHelper.query(this.getFormId(), "id", qFilter.toArray());
        }
        Set<Long> ids=new HashSet<>(1024);
        // Collecting into a set collapses any id that appears on more than one returned row.
        for (DynamicObject row : infoCol) {
           Long id =  row.getLong("id");
            ids.add(id);
        }

        return ids;
    }
    /**
     * Parses the JSON filter into a FilterCondition, builds it against this form's entity type and
     * returns the resulting QFilter. The field names inside the condition are therefore resolved
     * against getFormId()'s form.
     */
    protected QFilter getCommonFilters(String filterStr) {
        FilterCondition filterCondition =
                SerializationUtils.fromJsonString(filterStr, FilterCondition.class);
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(this.getFormId());
        FilterBuilder filterBuilder = new FilterBuilder(entityType, filterCondition);
        filterBuilder.buildFilter();
        return filterBuilder.getQFilter();
    }


    @Override
    public QFilter getDefaultFilters()  {
        // The menu filter applies only when a menu id was given; Long.parseLong throws
        // NumberFormatException if menuId is not numeric.
        if (!StringUtils.isBlank(menuId)) {
            QFilter qFilter =
                    new QFilter("id", "=", Long.parseLong(menuId));

            String selector = "filter_tag";
                DynamicObject menu =
                        QueryServiceHelper.queryOne("mal_menu",
                                selector, qFilter.toArray());
                // A missing menu row and an empty filter_tag both lead to null, meaning no default
                // filter.
                if (null != menu) {
                    String filter_tag = menu.getString("filter_tag");
                    if (!StringUtils.isEmpty(filter_tag)) {
                        return getCommonFilters(filter_tag);
                    }
                }

        }
        return null;
    }

    @Override
    public String getFormType() {
        // Maps the form's modeltype to a form type: bill and base forms give "1", dynamic forms
        // "2", and report forms "3". Any other model type, or no matching entity row, keeps "1".
        QFilter qFilter = new QFilter("number", "=", this.getFormId());
        DynamicObject bosEntity = QueryServiceHelper.queryOne("bos_entityobject", "modeltype", qFilter.toArray());
        String formType = "1";
        if(null != bosEntity){
            String type = bosEntity.getString("modeltype");
            switch (type){
                case "BillFormModel":
                case "BaseFormModel":
                    formType = "1";
                    break;
                case "ReportFormModel":
                    formType = "3";
                    break;
                case "DynamicFormModel":
                    formType = "2";
                    break;
                default:
                    break;
            }
        }
        return formType;
    }
}
