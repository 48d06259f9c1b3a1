/*
 * Contract for saving, deleting, counting and looking up widget configurations. General and entity
 * configs are each found by an entity type plus an optional common type.
 */
package com.obviro.synergy.dm.equip.details;

import com.obviro.synergy.dm.equip.details.model.EntityWidgetConfig;
import com.obviro.synergy.dm.equip.details.model.GeneralWidgetConfig;
import com.obviro.synergy.dm.equip.details.model.IWidgetConfigEntity;

public interface IWidgetDefinitionService {
    <T extends IWidgetConfigEntity> void save(T widget);
    <T extends IWidgetConfigEntity> void delete(T widget);
    GeneralWidgetConfig findGeneral(String entityType, String commonType);
    EntityWidgetConfig findEntity(String entityType, String commonType);
    <T> long count(Class<T> type);
    void removeAll();
}
