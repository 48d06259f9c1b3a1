/*
 * Hibernate implementation of the details view contract, built on the session and criteria helpers
 * of APersistenceService. The find method tries an exact entity type and common type match first,
 * then falls back to the view whose common type is null. Deleting a view detaches its tabs before
 * removing the view. removeAll deletes every view first and then every tab.
 */
package com.obviro.synergy.dm.equip.details.impl;

import com.obviro.synergy.dm.equip.details.IDetailsViewService;
import com.obviro.synergy.dm.equip.details.model.DetailsTab;
import com.obviro.synergy.dm.equip.details.model.DetailsView;
import com.obviro.synergy.persistence.APersistenceService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class DetailsViewService extends APersistenceService implements IDetailsViewService {

    @Override
    public void delete(DetailsView view) {
        // Null is ignored. Clearing the list before the delete means the cascade on the tabs
        // association has nothing to remove. Only the join rows go, and the tabs, which other
        // views may also list, stay.
        if (view != null) {
            if (CollectionUtils.isNotEmpty(view.getTabs())) {
                view.getTabs().clear(); // Remove entity associations
            }
            getSession().delete(view);
        }
    }
    @Override
    @SuppressWarnings("unchecked")
    public List<DetailsTab> findTabsByLabel(String label) {
        // DISTINCT_ROOT_ENTITY merges the duplicate rows an eager widgets join can produce,
        // leaving one entry per tab.
        return criteria(DetailsTab.class).add(Restrictions.eq("label", label)).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DetailsView> findAll() {
        // Distinct is needed because the eagerly fetched tabs can repeat each view row.
        return query("SELECT distinct(d) FROM DetailsView d").list();
    }

    @Override
    public void save(DetailsView view) {
        // A null id marks a view never saved, which gets a plain insert. Otherwise saveOrUpdate
        // attaches or updates it.
        if (view.id() == null) {
            getSession().save(view);
            
        } else {
            getSession().saveOrUpdate(view);
        }
    }

    @Override
    public void save(DetailsTab tab) {
        if (tab.id() == null) {
            getSession().save(tab);
        } else {
            getSession().saveOrUpdate(tab);
        }
    }

    @Override
    public DetailsView find(String entityType, String commonType) {
        // Example: for entityType "pump" and commonType "x", the ("pump","x") view is returned if
        // it exists, else the ("pump", null) view. With no common type only the null-commonType
        // view matches. uniqueResult gives null when nothing matches and throws when several rows
        // do.
        Criteria c = criteria(DetailsView.class).add(Restrictions.eq("entityType", entityType));
        if (StringUtils.isNotEmpty(commonType)) {
            c.add(Restrictions.eq("commonType", commonType));  
            DetailsView view = (DetailsView) c.uniqueResult();
            if (view != null) {
                return view;
            }
            // Rebuilt because the first criteria already holds the commonType equality, which
            // cannot coexist with the isNull restriction added next.
            c = criteria(DetailsView.class).add(Restrictions.eq("entityType", entityType));
        }
        c.add(Restrictions.isNull("commonType"));
        return (DetailsView) c.uniqueResult();
    }
    
    @Override
    public boolean isViewRegistered(String entityType) {
        // A null entity type gives false without any query. Otherwise the base exists helper
        // checks views with this entity type, whatever their common type.
        if (entityType != null) {
            return exists(query("SELECT v FROM DetailsView v WHERE entityType = :entityType")
                                .setParameter("entityType", entityType)
            );
        } else {
            return false;
        }
        
    }

    @Override
    public void removeAll() {
        // Views go first, each through delete so its tab links are cleared. Tabs are deleted only
        // afterwards, so no join row still refers to a removed tab.
        List<DetailsView> views = findAll();
        if (CollectionUtils.isNotEmpty(views)) {
            for (DetailsView v : views) {
                delete(v);
            }
        }
        List<DetailsTab> tabs = findAllTabs();
        if (CollectionUtils.isNotEmpty(tabs)) {
            for (DetailsTab t : tabs) {
                getSession().delete(t);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DetailsTab> findAllTabs() {
        return criteria(DetailsTab.class).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();
    }
    
    @Override
    public DetailsTab findTab(String tabName) {
        // Returns null when no tab has this name and throws when several do.
        return (DetailsTab) criteriaTab(tabName).uniqueResult();
    }

    private Criteria criteriaTab(String tabName) {
        return criteria(DetailsTab.class).add(Restrictions.eq("name", tabName));
    }

}
