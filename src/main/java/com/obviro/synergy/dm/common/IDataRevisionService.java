package com.obviro.synergy.dm.common;

/**
 * This class provides a mechanism for tracking/storing the latest revision information on various data points.
 */
public interface IDataRevisionService {

	/**
	 * True only when a revision is stored for the key and equals the given value.
	 */
	public boolean isCurrent(String dataKey, int revisionValue);

	/**
	 * Returns -1 when the key is null or has no stored revision.
	 */
	public int findCurrentRevision(String dataKey);

	public void saveRevision(String dataKey, int revisionValue);

}
