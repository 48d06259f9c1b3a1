/*
 * Persistent tab, identified by its name, holding an ordered list of DetailsWidget entries plus a
 * label, icon, layout style, custom provider and permission key. The tab owns its widgets: the
 * association cascades every operation, loads eagerly and keeps insertion order in an order
 * column. The add methods append a widget of one WidgetType and return the tab, so calls can be
 * chained.
 */
package com.obviro.synergy.dm.equip.details.model;

import com.obviro.common.domain.Key;
import com.obviro.synergy.dm.equip.details.model.vo.WidgetType;
import com.obviro.synergy.persistence.SynergyKeyedEntity;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;

import org.apache.commons.collections.CollectionUtils;

/**
 * A DetailsTab encompasses a set of DetailsWidgets.
 * 
 */
@Entity @Key("name")
public class DetailsTab extends SynergyKeyedEntity<DetailsTab> {
    private static final long serialVersionUID = 1L;
    @Column(nullable = false)
    private String name;
    private String label;
    private String icon;
    private int layoutStyle;
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderColumn
    private List<DetailsWidget> widgets = Lists.newArrayList();
    private String customProvider;
    private String permKey;
    
    public DetailsTab() {
    }
    
    public DetailsTab(String name, String label, int layoutStyle) {
        this(name, label, null, layoutStyle);
    }
    
    public DetailsTab(String name, String label, String icon, int layoutStyle) {
        super();
        this.name = name;
        this.label = label;
        this.icon = icon;
        this.layoutStyle = layoutStyle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DetailsTabItem " + id() + " [name=" + name + "]";
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public List<DetailsWidget> getWidgets() {
        return widgets;
    }

    /**
     * Copies into the existing list instead of replacing it, so the list object held by the tab
     * stays the same. Null or empty input removes all widgets.
     */
    public void setWidgets(List<DetailsWidget> widgets) {
        this.widgets.clear();
        if (CollectionUtils.isNotEmpty(widgets)) {
            this.widgets.addAll(widgets);
        }
    }

    /**
     * Appends a general widget with a null key, meaning no target entity type.
     */
    public DetailsTab addGeneralWidget() {
        widgets.add(new DetailsWidget(WidgetType.GENERAL, null));
        return this;
    }

    public DetailsTab addGeneralWidget(String targetEntityType) {
        widgets.add(new DetailsWidget(WidgetType.GENERAL, targetEntityType));
        return this;
    }

    public DetailsTab addEntityWidget(String targetEntityType) {
        widgets.add(new DetailsWidget(WidgetType.ENTITY, targetEntityType));
        return this;
    }

    /**
     * For custom widgets the key holds an implementation class name rather than an entity type.
     */
    public DetailsTab addCustomWidget(String implClassName) {
        widgets.add(new DetailsWidget(WidgetType.CUSTOM, implClassName));
        return this;
    }

    public String getCustomProvider() {
        return customProvider;
    }

    public void setCustomProvider(String customProvider) {
        this.customProvider = customProvider;
    }

    /**
     * True whenever a provider string is set, even an empty one.
     */
    public boolean hasCustomProvider() {
        return customProvider != null;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    
    /**
     * True whenever a permission key is set, even an empty one.
     */
    public boolean hasPermKey() {
        return permKey != null;
    }

    public String getPermKey() {
        return permKey;
    }

    public void setPermKey(String permKey) {
        this.permKey = permKey;
    }
}
