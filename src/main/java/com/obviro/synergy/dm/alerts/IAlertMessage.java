/*
 * Describes one stored alert for a user: the domain, instance and topic it belongs to, its text
 * and serializable payload, and its viewed and archived flags. An optional correlation key lets a
 * later alert overwrite an earlier one's content instead of adding a new record.
 */
package com.obviro.synergy.dm.alerts;

import java.io.Serializable;
import java.util.Date;

public interface IAlertMessage {

	String getCorrelationKey();

	void setCorrelationKey(String ckey);

	long getAuditId();

	long getUserId();

	void setUserId(long userId);

	boolean isViewed();

	boolean isNew();

	void setViewed(boolean viewed);

	boolean isArchived();

	void setArchived(boolean archived);

	Date getCreated();

	String getFormattedDate();

	String getMessage();

	void setMessage(String message);

	long getDomainId();

	void setDomainId(long domainId);

	long getInstanceId();

	void setInstanceId(long instanceId);

	String getTopicName();

	void setTopicName(String topicName);

	<T extends Serializable> T getPayload();

	void setPayload(Serializable srl);
	
	String getPayloadAsXML();
}
