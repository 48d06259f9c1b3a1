/*
 * Persistent tabbed view configuration for an entity type and an optional common type. That pair
 * is unique at the table level. Tabs are many-to-many, so one tab can appear in several views, and
 * every operation cascades to them. addTab swaps an unsaved tab for an already stored tab with the
 * same name, found through DetailsViewService.
 */
package com.obviro.synergy.dm.equip.details.model;

import com.obviro.common.binder.Factory;
import com.obviro.synergy.dm.equip.details.impl.DetailsViewService;
import com.obviro.synergy.persistence.SynergyEntity;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * DetailsView is responsible for managing the content and layout of a tabbed view. One or more specific DetailsTab objects can be added,
 * kept in the order they were added.
 * 
 */
@Entity
@Table(uniqueConstraints = { @UniqueConstraint(columnNames = { "entityType", "commonType" }) })
public class DetailsView extends SynergyEntity {
    private static final long serialVersionUID = 8024353456715841415L;
    private String name;
    private String entityType;
    private String commonType;
    // The join table links view_id to tab_id, and @OrderColumn stores each tab's position so the
    // list order survives a reload.
    @ManyToMany(targetEntity = DetailsTab.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinTable(joinColumns = { @JoinColumn(name = "view_id", referencedColumnName = "id") },
               inverseJoinColumns = { @JoinColumn(name = "tab_id", referencedColumnName = "id") })
    @OrderColumn
    private List<DetailsTab> tabs;

    public DetailsView() {
        super();
    }

    public DetailsView(String name, String entityType) {
        this(name, entityType, null);
    }

    public DetailsView(String name, String entityType, String commonType) {
        this();
        this.name = name;
        this.entityType = entityType;
        this.commonType = commonType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getCommonType() {
        return commonType;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public List<DetailsTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<DetailsTab> tabs) {
        this.tabs = tabs;
    }

    // Example: adding a new DetailsTab named "general" while a stored "general" tab exists links
    // the stored one instead of inserting a second tab. Tabs that already have an id are added as
    // given, and the list is not checked for duplicates.
    public void addTab(DetailsTab tab) {
        if (tabs == null) {
            tabs = Lists.newArrayList();
        }
        if (tab.id() == null) {
            DetailsTab lookup = Factory.getInstance(DetailsViewService.class).findTab(tab.getName());
            if (lookup != null) {
                tab = lookup;
            }
        }
        tabs.add(tab);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DetailsView " + id() + " [name=" + name + ", entityType=" + entityType + ", commonType=" + commonType + ", tabs=" + tabs + "]";
    }
}
