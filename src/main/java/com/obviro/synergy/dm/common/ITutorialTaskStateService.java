package com.obviro.synergy.dm.common;

/**
 * This class provides a mechanism for tracking/storing the complete state on various data points.
 */
public interface ITutorialTaskStateService {

	/**
	 * This function gets the stored the state of the passed in {@code taskKey}. If there is no state information for the passed in
	 * {@code taskKey}, {@code false} is returned. If true has to be returned by default, use <code>save(taskKey, true)</code>,
	 * then call this API.
	 * 
	 * @param taskKey
	 * @return the state of the passed in {@code taskKey}.
	 */
	public boolean getState(String taskKey);

	/**
	 * This function saves the task state.
	 * 
	 * @param taskKey
	 * @param state
	 */
	public void save(String taskKey, boolean state);

	/**
	 * This function saves the task state
	 * 
	 * @param taskKey
	 * @param state
	 * @param createOnly
	 *            if {@code true}, does nothing if there is an existing task present.
	 */
	public void save(String taskKey, boolean state, boolean createOnly);

}
