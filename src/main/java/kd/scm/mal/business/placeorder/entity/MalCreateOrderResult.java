/*
 * Serializable holder pairing a list of order DynamicObject records with a list of error message
 * strings. Both lists start empty rather than null, and the setters store the given list objects
 * themselves.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class MalCreateOrderResult implements Serializable {

    List<DynamicObject> malOrderDynList = new ArrayList<>();
    List<String> errorMsgs = new ArrayList<>();

    public List<String> getErrorMsgs() {
        return errorMsgs;
    }

    public List<DynamicObject> getMalOrderDynList() {
        return malOrderDynList;
    }

    public void setMalOrderDynList(List<DynamicObject> malOrderDynList) {
        this.malOrderDynList = malOrderDynList;
    }

    public void setErrorMsgs(List<String> errorMsgs) {
        this.errorMsgs = errorMsgs;
    }
}
