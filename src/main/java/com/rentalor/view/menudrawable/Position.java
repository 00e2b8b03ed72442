package com.rentalor.view.menudrawable;

/**
 * 菜单所在的一侧
 */
public enum Position {
	/** 布局起始一侧(左侧) */
	START
}
