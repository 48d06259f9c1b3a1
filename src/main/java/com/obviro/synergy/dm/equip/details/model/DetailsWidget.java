/*
 * Persistent widget entry within a tab: a widget type plus a key. As the DetailsTab add methods
 * use it, the key holds an entity type for general and entity widgets and a class name for custom
 * ones.
 */
package com.obviro.synergy.dm.equip.details.model;

import com.obviro.synergy.dm.equip.details.model.vo.WidgetType;
import com.obviro.synergy.persistence.SynergyEntity;

import javax.persistence.Entity;

/**
 * A DetailsWidget that fits into a particular DetailsTab
 * 
 */
@Entity
public class DetailsWidget extends SynergyEntity {
    private static final long serialVersionUID = 1L;
    /**
     * Stored as the int from WidgetType.value() and converted back with WidgetType.resolve when
     * read.
     */
    private int widgetType;
    private String widgetKey;
    public DetailsWidget() {
    }
    public DetailsWidget(WidgetType widgetType, String widgetKey) {
        super();
        this.widgetType = widgetType.value();
        this.widgetKey = widgetKey;
    }

    public WidgetType getWidgetType() {
        return WidgetType.resolve(widgetType);
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType.value();
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
    @Override
    public String toString() {
        // Prints the raw stored int for the type, not the enum constant.
        return "DetailsWidget [widgetType=" + widgetType + ", widgetKey=" + widgetKey + "]";
    }

    
}
