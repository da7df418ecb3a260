/*
 * Serializable value object for the requesting person, holding the id, name and phone; none of its
 * setters check their input.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;

/**
 * 申请人
 */
public class MalReqPerson implements Serializable {

    private Long id;

    private String name;

    private String phone;

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
