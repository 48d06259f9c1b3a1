package com.obviro.synergy.dm.equip.details.model.vo;

import com.obviro.common.pattern.IValueEnum;

public enum WidgetType implements IValueEnum<Integer> {
	ENTITY(0), GENERAL(1), CUSTOM(2);

	final int value;

	private WidgetType(int value) {
		this.value = value;
	}

	@Override
	public Integer value() {
		return this.value;
	}

	/**
	 * Any value other than GENERAL's or CUSTOM's, including negative or unknown values, falls back
	 * to ENTITY.
	 */
	public static WidgetType resolve(int value) {
		if (value == GENERAL.value) {
			return GENERAL;
		} else if (value == CUSTOM.value) {
			return CUSTOM;
		} else {
			return ENTITY;
		}
	}
}
