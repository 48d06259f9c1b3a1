/*
 * Entity holding one shared asset as an XML string in a LOB column; ChatMessage creates or updates
 * it and deserializes the XML when the asset is read.
 */
package com.obviro.synergy.dm.social.model;

import com.obviro.synergy.persistence.SynergyEntity;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.Lob;

@Entity
public class SharedAssetEntity extends SynergyEntity {
	private static final long serialVersionUID = 1L;
	
	@Lob
	@Basic
	private String dataXML;
	
	public SharedAssetEntity() { }
	
	public SharedAssetEntity(String dataXML) {
		this.dataXML = dataXML;
	}
	
	public String getDataXML() {
		return dataXML;
	}
	
	public void setDataXML(String dataXML) {
		this.dataXML = dataXML;
	}
}
