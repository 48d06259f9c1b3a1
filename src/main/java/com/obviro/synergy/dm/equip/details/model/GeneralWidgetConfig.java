package com.obviro.synergy.dm.equip.details.model;

import com.obviro.common.domain.Key;
import com.obviro.synergy.persistence.SynergyKeyedEntity;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.apache.commons.collections.CollectionUtils;

/**
 * Some entity types share similar widget layout and property sets. And this eliminates the requirement to duplicate the configuration for each entity type.
 */

@Entity
@Table(name = "sdm_genwgtcfg")
@Key({ "entityType", "commonType" })
public class GeneralWidgetConfig extends SynergyKeyedEntity<GeneralWidgetConfig> implements IWidgetConfigEntity {
	private static final long serialVersionUID = 1L;

	private String entityType;
	private String commonType;

	// Categories are owned by this config: every operation cascades, and they load eagerly. The
	// order column keeps list order across saves.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinTable(name = "sdm_genwgtcfg_cats")
	@OrderColumn
	private List<CategorizedAttributes> categories = Lists.newArrayList();

	public GeneralWidgetConfig() {
	};

	public GeneralWidgetConfig(String entityType) {
		this(entityType, null);
	}

	public GeneralWidgetConfig(String entityType, String commonType) {
		this.entityType = entityType;
		this.commonType = commonType;
	}

	public GeneralWidgetConfig(String entityType, String commonType, CategorizedAttributes category) {
		this(entityType, commonType);
		if (category != null) {
			this.categories.add(category);
		}
	}

	// The caller's list is kept as given, not copied, so later changes to it show up here. A null
	// list leaves the empty default in place.
	public GeneralWidgetConfig(String entityType, String commonType, List<CategorizedAttributes> categories) {
		this(entityType, commonType);
		if (categories != null) {
			this.categories = categories;
		}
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

	// Flattens the attributes of all categories in category order, keeping duplicates. With no
	// categories it returns an empty list, never null.
	public List<String> getAllAttributes() {
		List<String> attributes = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(this.categories)) {
			for (CategorizedAttributes ca : this.categories) {
				attributes.addAll(ca.getAttributes());
			}
		}

		return attributes;
	}

	public List<CategorizedAttributes> getCategories() {
		return categories;
	}

	// Clears and refills the same list instance so the persistence layer keeps tracking the
	// managed collection. Null or empty input leaves no categories. The input is copied before the
	// clear, as it may be the list that getCategories returned.
	public void setCategories(List<CategorizedAttributes> categories) {
		categories = categories != null ? Lists.newArrayList(categories) : null;
		this.categories.clear();

		if (CollectionUtils.isNotEmpty(categories)) {
			this.categories.addAll(categories);
		}
	}
}
