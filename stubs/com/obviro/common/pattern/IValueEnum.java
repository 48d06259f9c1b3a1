/*
 * Stand-in for the common library's value enum contract, which is not published.
 */
package com.obviro.common.pattern;

public interface IValueEnum<T> {
	T value();
}
