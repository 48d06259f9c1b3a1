/*
 * Serializable per-user chat status: online and awake flags, active panel, message text, sound and
 * page-reload switches, and a modified date read as a Date or a long but set only as a long.
 */
package com.obviro.synergy.dm.social;

import java.io.Serializable;
import java.util.Date;

public interface IChatStatus extends Serializable {
	Long getId();

	long getUserId();

	Date getModifiedDate();

	long getModifiedDateAsLong();

	void setModifiedDate(long modifiedDate);

	boolean isOnline();

	void setOnline(boolean online);

	boolean isAwake();

	void setAwake(boolean awake);

	String getActivePanelId();

	void setActivePanelId(String activePanelId);

	String getMessage();

	void setMessage(String message);

	boolean isPlaySound();

	void setPlaySound(boolean playSound);

	boolean isReloadPage();

	void setReloadPage(boolean reloadPage);
}
