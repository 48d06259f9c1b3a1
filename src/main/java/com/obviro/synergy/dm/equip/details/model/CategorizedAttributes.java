/*
 * Persistent category with an ordered list of attribute name strings, stored in its own table. The
 * strings sit in a separate collection table joined by gid and are fetched eagerly with the row.
 * The static create methods wrap the constructors, and the varargs form first copies its arguments
 * into a new list.
 */
package com.obviro.synergy.dm.equip.details.model;

import com.obviro.synergy.persistence.SynergyEntity;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

import org.apache.commons.collections.CollectionUtils;

@Entity
@Table(name = "sdm_detscattrs")
public class CategorizedAttributes extends SynergyEntity {
    public final static String MSG_CAT = "details.widget.section.cat";

    private static final long serialVersionUID = 1L;
    private String category;
    private String categoryEntityType;
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "sdm_detscattrs_list", joinColumns = @JoinColumn(name = "gid"))
    private List<String> attributes = Lists.newArrayList();

    public CategorizedAttributes() {
    }
    
    /**
     * Adopts the caller's list without copying. A null argument leaves attributes null, unlike the
     * two-argument constructor, which keeps the empty default.
     */
    public CategorizedAttributes(List<String> attributes) {
        this.attributes = attributes;
    }
    
    public CategorizedAttributes(String category, List<String> attributes) {
        this.category = category;
        if (attributes != null) {
            this.attributes = attributes;
        }
    }
    
    public static CategorizedAttributes create(List<String> attributes) {
        return new CategorizedAttributes(attributes);
    }
    
    public static CategorizedAttributes create(String category, List<String> attributes) {
        return new CategorizedAttributes(category, attributes);
    }
    
    /**
     * Lists.newArrayList copies the varargs into a new mutable list, so passing no attributes
     * gives an empty list.
     */
    public static CategorizedAttributes create(String category, String... attributes) {
        return new CategorizedAttributes(category, Lists.newArrayList(attributes));
    }
    
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public List<String> getAttributes() {
        return attributes;
    }
    /**
     * Replaces the contents in place rather than the reference, so the entity keeps the same list
     * object. Null or empty input just clears it. Example: existing [a, b] set to [c] becomes [c].
     */
    public void setAttributes(List<String> attributes) {
        this.attributes.clear();
        if (CollectionUtils.isNotEmpty(attributes)) {
            this.attributes.addAll(attributes); 
        }
    }

    public String getCategoryEntityType() {
        return categoryEntityType;
    }

    public void setCategoryEntityType(String categoryEntityType) {
        this.categoryEntityType = categoryEntityType;
    }
}
