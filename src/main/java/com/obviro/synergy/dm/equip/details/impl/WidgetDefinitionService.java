/*
 * Hibernate store for widget configurations keyed by entity type and an optional common type.
 * Saving a new config first removes any config of the same class with the exact same key, and
 * commits that removal through the unit of work before the insert. The public lookups fall back to
 * the config with a null common type, while save looks only for exact matches.
 */
package com.obviro.synergy.dm.equip.details.impl;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.dm.equip.details.IWidgetDefinitionService;
import com.obviro.synergy.dm.equip.details.model.EntityWidgetConfig;
import com.obviro.synergy.dm.equip.details.model.GeneralWidgetConfig;
import com.obviro.synergy.dm.equip.details.model.IWidgetConfigEntity;
import com.obviro.synergy.persistence.APersistenceService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class WidgetDefinitionService extends APersistenceService implements IWidgetDefinitionService {

    @Override
    public <T extends IWidgetConfigEntity> void save(T widget) {
        // Validate throws IllegalArgumentException for a null widget or a null or empty entity
        // type.
        Validate.notNull(widget);
        Validate.notEmpty(widget.getEntityType());
        if (widget.id() != null) {
            getSession().saveOrUpdate(widget);    
        } else {
            // Exact lookup on the concrete class. When the new config has no common type, it
            // matches the stored config whose common type is null. A match is removed so the new
            // config does not duplicate its key.
            IWidgetConfigEntity lookup = find(widget.getClass(), widget.getEntityType(), widget.getCommonType(), Boolean.TRUE);
            if (lookup != null) {
                delete(lookup);
                // Commits the deletion through the current unit of work before the new row is
                // saved.
                Factory.getInstance(IUnitOfWork.class).commit();
            }
            getSession().save(widget);
        } 
    }
    
    @Override
    public <T extends IWidgetConfigEntity> void delete(T widget) {
        if (widget != null) {
            getSession().delete(widget);
        }
    }
    
    @Override
    public GeneralWidgetConfig findGeneral(String entityType, String commonType) {
        return find(GeneralWidgetConfig.class, entityType, commonType, Boolean.FALSE);
    }

    @Override
    public EntityWidgetConfig findEntity(String entityType, String commonType) {
        return find(EntityWidgetConfig.class, entityType, commonType, Boolean.FALSE);
    }

    @Override
    public <T> long count(Class<T> type) {
        return super.count(type);
    }
    
    @SuppressWarnings("unchecked")
    private <T> T find(Class<T> clazz, String entityType, String commonType, boolean exactMatch) {
        // A null entity type yields null. Example: with only ("pump", null) stored,
        // findGeneral("pump","x") falls back and returns it. Save's exact lookup for ("pump","x")
        // returns the null exact result instead.
        if (entityType == null) {
            return null;
        }
        Criteria c = criteria(clazz).add(Restrictions.eq("entityType", entityType));
        if (StringUtils.isNotEmpty(commonType)) {
            c.add(Restrictions.eq("commonType", commonType));  
            T widget = (T) c.uniqueResult();
            if (exactMatch) {
                return widget;
            }
            if (widget != null) {
                return widget;
            }
            // A fresh criteria is needed, since the first one already carries the commonType
            // equality.
            c = criteria(clazz).add(Restrictions.eq("entityType", entityType));
        }
        c.add(Restrictions.isNull("commonType"));
        return (T) c.uniqueResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void removeAll() {
        // Deletes every general config and then every entity config, one row at a time through
        // delete.
        List<GeneralWidgetConfig> gwidgets = criteria(GeneralWidgetConfig.class).list();
        if (CollectionUtils.isNotEmpty(gwidgets)) {
            for (GeneralWidgetConfig gwc : gwidgets) {
                delete(gwc);
            }
        }
        List<EntityWidgetConfig> ewidgets = criteria(EntityWidgetConfig.class).list();
        if (CollectionUtils.isNotEmpty(ewidgets)) {
            for (EntityWidgetConfig ewc : ewidgets) {
                delete(ewc);
            }
        }
    }
}
