/*
 * Read-only view implemented by widget configuration entities such as GeneralWidgetConfig.
 */
package com.obviro.synergy.dm.equip.details.model;

public interface IWidgetConfigEntity {
	String getEntityType();

	String getCommonType();

	Long id();
}
