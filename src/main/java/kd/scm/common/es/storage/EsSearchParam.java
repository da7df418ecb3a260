package kd.scm.common.es.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索引擎查询参数
 */
public class EsSearchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<EsFilterField> esFilterFields = new ArrayList<>();

    public List<EsFilterField> getEsFilterFields() {
        return esFilterFields;
    }

    public void setEsFilterFields(List<EsFilterField> esFilterFields) {
        this.esFilterFields = esFilterFields;
    }
}
