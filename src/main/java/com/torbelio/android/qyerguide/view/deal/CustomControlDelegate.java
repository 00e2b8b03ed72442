/*
 * Callback through which a calendar passes an action on one of its day cells.
 */
package com.torbelio.android.qyerguide.view.deal;

/**
 * 接收日历控件中日期格的操作
 */
public interface CustomControlDelegate {
	void customControlOnAction(DayCellForCustomCalendar cell, CustomCalendar.ACTION action);
}
