/*
 * Stand-in for the common library's key annotation, which is not published: it names the fields
 * that make up an entity's identity.
 */
package com.obviro.common.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Key {
	String[] value();
}
