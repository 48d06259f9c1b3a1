/*
 * Contract for storing, looking up and deleting DetailsView and DetailsTab records. Views are
 * found by an entity type plus an optional common type, and tabs are found by name or by label.
 */
package com.obviro.synergy.dm.equip.details;

import com.obviro.synergy.dm.equip.details.model.DetailsTab;
import com.obviro.synergy.dm.equip.details.model.DetailsView;

import java.util.List;

public interface IDetailsViewService {
    void save(DetailsView view);
    void save(DetailsTab tab);
    List<DetailsTab> findTabsByLabel(String label);
    DetailsTab findTab(String tabName);
    DetailsView find(String entityType, String commonType);
    boolean isViewRegistered(String entityType);
    List<DetailsView> findAll();
    List<DetailsTab> findAllTabs();
    void delete(DetailsView view);
    void removeAll();
    <T> long count(Class<T> type);
}
