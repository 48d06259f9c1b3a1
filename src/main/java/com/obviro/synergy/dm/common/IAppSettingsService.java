package com.obviro.synergy.dm.common;

import com.obviro.synergy.dm.common.dto.AppSettings;
import com.obviro.synergy.dm.events.IPortalEventListener;

/**
 * Settings service; GLOBAL_ID is the settings id used for global settings, and change notices go
 * to the DESTINATION_SETTING_CHANGE message destination.
 */
public interface IAppSettingsService {

	final static String GLOBAL_ID = "APP_GLOBAL";
	final static String DESTINATION_SETTING_CHANGE = "Synergy/AppSettingChange";

	/**
	 * Retrieve application global settings.  This method will always return an {@code AppSettings} object even if there are no values in the database.
	 */
	AppSettings getGlobalSettings();

	/**
	 * Update the application's global settings.  Upon successful completion, this method notifies all listeners of the message
	 * 
	 * @param settings
	 * @throws Exception
	 */
	void updateGlobalSettings(AppSettings settings) throws Exception;

	/**
	 * Reload application settings from database and refresh cache.
	 * 
	 * @param id
	 */
	void reload(String id);

	/**
	 * Called to register an {@linkplain IPortalEvent} listener with this service after it
	 * is available.
	 *
	 * @param listener
	 */
	void registerListener(IPortalEventListener listener);

	/**
	 * Called to remove an {@link IPortalEvent} listener from this service.
	 * @param listener
	 */
	void unregisterListener(IPortalEventListener listener);

}
