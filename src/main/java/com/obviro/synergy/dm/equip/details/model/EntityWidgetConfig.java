/*
 * Persistent configuration for an entity widget, keyed by entity type and common type. It holds a
 * name, an ordered list of attribute names, a display row count and a result limit. As an
 * IWidgetConfigEntity it is saved and found by WidgetDefinitionService. A limit of zero or less
 * counts as unset, which is what the has methods test.
 */
package com.obviro.synergy.dm.equip.details.model;

import com.obviro.common.domain.Key;
import com.obviro.synergy.persistence.SynergyKeyedEntity;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

import org.apache.commons.collections.CollectionUtils;

@Entity @Key({"entityType", "commonType"})
@Table(name = "sdm_entwgt_cfg")
public class EntityWidgetConfig extends SynergyKeyedEntity<EntityWidgetConfig> implements IWidgetConfigEntity {
    private static final long serialVersionUID = 1L;

    private String name;
    private String entityType;
    private String commonType;
    // Both limits are 0 when one of the shorter constructors is used.
    private int displayRows;
    private int maxResults;

    // Attribute names live in a separate collection table joined by eid and load together with the
    // entity.
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "sdm_ewgt_attrs", joinColumns = @JoinColumn(name = "eid"))
    private List<String> attributes = Lists.newArrayList();

    public EntityWidgetConfig() {
    }

    public EntityWidgetConfig(String name, String entityType, String commonType) {
        this(name, entityType, commonType, 0, 0, null);
    }

    public EntityWidgetConfig(String name, String entityType, String commonType, List<String> attributes) {
        this(name, entityType, commonType, 0, 0, attributes);
    }

    public EntityWidgetConfig(String name, String entityType, String commonType, int displayRows, int maxResults, List<String> attributes) {
        super();
        this.name = name;
        this.entityType = entityType;
        this.commonType = commonType;
        this.displayRows = displayRows;
        this.maxResults = maxResults;
        // A null list keeps the empty default. A non-null list is adopted as is, not copied.
        if (attributes != null) {
            this.attributes = attributes;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    @Override
    public String getCommonType() {
        return commonType;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    // Rewrites the held list in place, so the entity keeps the same list object. Null or empty
    // input clears it. Example: existing [a, b] set to [c] becomes [c].
    public void setAttributes(List<String> attributes) {
        this.attributes.clear();
        if (CollectionUtils.isNotEmpty(attributes)) {
            this.attributes.addAll(attributes);
        }
    }

    public int getDisplayRows() {
        return displayRows;
    }

    public void setDisplayRows(int displayRows) {
        this.displayRows = displayRows;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    // Example: maxResults 0 or -1 gives false, and 50 gives true.
    public boolean hasMaxResults() {
        return maxResults > 0;
    }
    
    public boolean hasDisplayRows() {
        return displayRows > 0;
    }
    
}
