/*
 * One node of the mall personal center menu. The type refers to itself, so a top-level item holds
 * its child MenuItem objects in subMenuItems.
 */
package kd.scm.mal.business.model.menu;

import java.util.List;

/**
 * 商城个人中心菜单项；一级菜单带子菜单列表，子菜单带跳转地址
 */
public class MenuItem {

    private Long key;

    private String name;

    private String url;

    /**
     * Whether the item shows as a dropdown; false by default.
     */
    private boolean dropdown;

    /**
     * Null until set; nothing in this class creates an empty list.
     */
    private List<MenuItem> subMenuItems;

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDropdown() {
        return dropdown;
    }

    public void setDropdown(boolean dropdown) {
        this.dropdown = dropdown;
    }

    public List<MenuItem> getSubMenuItems() {
        return subMenuItems;
    }

    public void setSubMenuItems(List<MenuItem> subMenuItems) {
        this.subMenuItems = subMenuItems;
    }
}
