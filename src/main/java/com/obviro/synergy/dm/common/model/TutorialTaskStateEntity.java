/*
 * Persistent true/false state for a task key, built on the shared SynergyEntity base. A task
 * starts as false unless a state is passed to the constructor.
 */
package com.obviro.synergy.dm.common.model;

import com.obviro.synergy.persistence.SynergyEntity;

import javax.persistence.Entity;

@Entity
public class TutorialTaskStateEntity extends SynergyEntity {
    private static final long serialVersionUID = 2059802455557112993L;
    private String taskKey;
    private boolean state;
    
    /**
     * Leaves taskKey null and state false. JPA entities need a no-argument constructor.
     */
    public TutorialTaskStateEntity() {
    }
    
    public TutorialTaskStateEntity(String taskKey) {
        this.taskKey = taskKey;
        this.state = false;
    }
    
    public TutorialTaskStateEntity(String taskKey, boolean state) {
        super();
        this.taskKey = taskKey;
        this.state = state;
    }
    
    public String getTaskKey() {
        return taskKey;
    }
    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }
    public boolean getState() {
        return state;
    }
    public void setState(boolean state) {
        this.state = state;
    }
}
