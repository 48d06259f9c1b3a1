/*
 * Stand-in for the common library's unit of work contract, which is not published.
 */
package com.obviro.common.domain;

public interface IUnitOfWork {

	void commit();

	void rollback();
}
