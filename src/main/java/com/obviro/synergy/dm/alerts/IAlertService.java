/*
 * Contract for a user's alerts: listing active or archived ones per user and domain, marking them
 * viewed, adding or overwriting by correlation key, and archiving, deleting or looking up alerts
 * singly or in bulk.
 */
package com.obviro.synergy.dm.alerts;

import java.io.Serializable;
import java.util.List;

public interface IAlertService {

	<T extends IAlertMessage> List<T> viewedAlerts(long userId, long domainId);

	<T extends IAlertMessage> void updateViewed(List<T> viewedAlerts);

	<T extends IAlertMessage> List<T> archivedAlerts(long userId, long domainId);

	IAlertMessage add(long userId, long instanceId, long domainId, String topicName, String message, String ckey, Serializable payload);

	void archive(long id);

	void archiveAll(long userId, long domainId);

	void delete(long id);

	void deleteAll(long userId);

	void deleteAllArchived(long userId, long domainId);

	IAlertMessage findById(long id);

	IAlertMessage findByCorrelationKey(String key);
}
