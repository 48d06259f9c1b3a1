/*
 * JPA entity that records an integer revision against a string key. It is Serializable, and both
 * values can be changed after construction through setters.
 */
package com.obviro.synergy.dm.common.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class DataRevisionEntity implements Serializable {
    
    private static final long serialVersionUID = -7907042201481366836L;

    /**
     * Generated on insert and null for an instance that has not been saved yet. No setter exists,
     * so only persistence assigns it.
     */
    @Id
    @GeneratedValue
    private Long id;
    private String  dataKey;
    private int     revision;

    
    public DataRevisionEntity() {
        super();
    }
    
    public DataRevisionEntity(String dataKey, int revision) {
        super();
        this.dataKey = dataKey;
        this.revision = revision;
    }
    
    public Long getId() {
        return id;
    }

    public String getDataKey() {
        return dataKey;
    }
    
    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }
    public int getRevision() {
        return revision;
    }
    public void setRevision(int revision) {
        this.revision = revision;
    }


    

}
