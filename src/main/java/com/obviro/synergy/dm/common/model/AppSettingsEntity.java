/*
 * Stores one settings row under a string id. Its java.util.Properties are kept as the text written
 * by Properties.store and rebuilt with Properties.load on each read, and every set also records
 * the update time.
 */
package com.obviro.synergy.dm.common.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Settings stored under their settings id, the properties kept in their text form.
 */
@Entity
public class AppSettingsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	@Lob
	@Basic
	private String properties;
	@Temporal(TemporalType.TIMESTAMP)
	private Date updated;

	public AppSettingsEntity() {
	}

	public AppSettingsEntity(String id) {
		this.id = id;
	}

	/**
	 * Returns a new Properties on each call, empty when nothing is stored; changes to it are saved
	 * only when it is passed back to setProperties.
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		if (properties != null) {
			try {
				props.load(new StringReader(properties));
			} catch (IOException e) {
				// IOException is checked, so it is rethrown unchecked to keep the getter's
				// signature plain.
				throw new IllegalStateException(e);
			}
		}
		return props;
	}

	/**
	 * Setting the properties marks the time of the save that follows.
	 */
	public void setProperties(Properties props) {
		StringWriter writer = new StringWriter();
		try {
			// With null comments, store still writes a leading date comment line, and load skips
			// that line.
			props.store(writer, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		this.properties = writer.toString();
		this.updated = new Date();
	}

	public Date updated() {
		return updated;
	}
}
