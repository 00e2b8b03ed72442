/*
 * Shows one month as a 6-row by 7-column grid of DayCellForCustomCalendar views under a year/month
 * header, and gives each cell the DepartureDateCategory whose date matches that day. The paging
 * constructor inflates the layout, builds the 42 cells, moves the shared static calStartDate to
 * the grid's first day and fills the cells. setCalendarDate later swaps in a new category list and
 * month and fills the cells again. Day taps go to the CustomControlDelegate as ACTION_DAY_CLICK,
 * and arrow taps go unchanged to the OnWidgetViewClickListener, so month paging happens outside
 * this class. The static colors set here are what the cells read when they draw.
 */
package com.torbelio.android.qyerguide.view.deal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.DepartureDateCategory;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomCalendar extends LinearLayout {

	/**
	 * Holds the 42 cells in grid order, row by row and left to right; updateCalendar gives index i
	 * the date calStartDate plus i days.
	 */
	private ArrayList<DayCellForCustomCalendar> days = new ArrayList<DayCellForCustomCalendar>();
	/**
	 * Static, so every CustomCalendar instance reads and moves the same Calendar; after
	 * UpdateStartDateForMonth it points at the grid's first cell, not at the first of the month.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Zero-based month (Calendar.MONTH) shown in the header; grid cells from neighboring months
	 * are compared against it, so they are dimmed and get no category.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	/**
	 * Fixed to SUNDAY here; UpdateStartDateForMonth uses it to decide how far to back up from the
	 * 1st.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int calendarCellWidth = 0;
	private int calendarCellHeight = 0;
	public static int Calendar_WeekBgColor = 0x00000000;
	public static int Calendar_DayBgColor = 0x00000000;
	public static int Calendar_UnSaleDayBgColor = 0x00000000;
	public static int Calendar_PressedDayBgColor = 0x00000000;
	public static int isHoliday_BgColor = 0x00000000;
	public static int unPresentMonth_FontColor = 0x00000000;
	public static int isPresentMonth_FontColor = 0x00000000;
	public static int isToday_BgColor = 0x00000000;
	public static int special_Reminder = 0x00000000;
	public static int Calendar_WeekFontColor = 0x00000000;
	public static int Calendar_PriceFontColor = 0x00000000;
	public static int Calendar_SurplusNumFontColor = 0x00000000;
	public static int Calendar_SaleOutFontColor = 0x00000000;
	private LinearLayout calendarBodyLayout = null;
	private LinearLayout weekbarAndDayLayout;
	private TextView currentlyDateTextView = null;
	private ArrayList<DepartureDateCategory> categoryList = new ArrayList<DepartureDateCategory>();
	/**
	 * currentPage and size only decide which arrow is dimmed: page 0 dims the left arrow and page
	 * size minus one dims the right.
	 */
	public int currentPage = 0;
	public int size = 0;

	public CustomCalendar(Context context) {
		super(context);
	}

	public CustomCalendar(Context context, int layoutWidth, int layoutHeight, int currentPage, int size) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_deal_departure_date_calendar, this, true);

		this.currentPage = currentPage;
		this.size = size;
		calendarCellWidth = layoutWidth;
		calendarCellHeight = layoutHeight;

		currentlyDateTextView = (TextView) findViewById(R.id.tvYearMonth);
		preMonth = (ImageView) findViewById(R.id.preMonth);
		nextMonth = (ImageView) findViewById(R.id.nextMonth);
		if (currentPage == 0) {
			preMonth.setImageResource(R.drawable.ic_arrow_left_disable);
		}
		// With size 3, page 2 is the last page and its right arrow is dimmed; size 0 skips the
		// test.
		if (size >= 1) {
			if (currentPage == (size - 1)) {
				nextMonth.setImageResource(R.drawable.ic_arrow_right_disable);
			}
		}
		calStartDate = getCalendarStartDate();

		calendarBodyLayout = (LinearLayout) findViewById(R.id.body_layout);

		calendarBodyLayout.addView(buildWeekbarAndDayDiscView(context));

		// Needs both calStartDate and the 42 cells just added to days; it runs before the static
		// colors below are assigned, which works because it only stores data and the cells read
		// the colors later, when they draw.
		updateCalendar();
		calToday = GetTodayDate();

		// Both arrows only pass the tapped ImageView to mClicker; nothing here changes the month.
		preMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callbackWidgetViewClickListener(v);
			}
		});

		nextMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callbackWidgetViewClickListener(v);
			}
		});

		// color
		Calendar_WeekBgColor = getResources().getColor(R.color.white_normal);
		Calendar_DayBgColor = getResources().getColor(R.color.white_normal);
		Calendar_UnSaleDayBgColor = getResources().getColor(R.color.ql_gray_trans_10);
		isHoliday_BgColor = getResources().getColor(R.color.white_normal);
		unPresentMonth_FontColor = Color.parseColor("#ececec");
		isPresentMonth_FontColor = getResources().getColor(R.color.ql_gray_trans_50);
		isToday_BgColor = getResources().getColor(R.color.white_normal);
		special_Reminder = Color.parseColor("#fff7a5");

		Calendar_WeekFontColor = getResources().getColor(R.color.white_normal);
		Calendar_PriceFontColor = getResources().getColor(R.color.ql_deal_price_red);
		Calendar_SurplusNumFontColor = getResources().getColor(R.color.ql_gray_trans_60);
		Calendar_SaleOutFontColor = getResources().getColor(R.color.ql_gray_trans_20);
	}

	public CustomCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Formats as year/month/day with the zero-based MONTH shifted by one, so month index 0 prints
	 * as 1.
	 */
	protected String GetDateShortString(Calendar date) {
		// get year
		String returnString = date.get(Calendar.YEAR) + "/";
		// get month
		returnString += date.get(Calendar.MONTH) + 1 + "/";
		// get day
		returnString += date.get(Calendar.DATE);
		return returnString;
	}

	private LinearLayout createLinearLayout(Context context, int iOrientation) {
		LinearLayout lay = new LinearLayout(context);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * Builds one row of seven cells, each sized calendarCellWidth by calendarCellHeight and wired
	 * to dayCellClickListener; each cell is also appended to days, so list order matches date
	 * order.
	 */
	private View buildADayBarForDayDisc(Context context) {
		DayCellForCustomCalendar dayCell = null;
		LinearLayout dayBarLayout = createLinearLayout(context, LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			dayCell = new DayCellForCustomCalendar(context, calendarCellWidth, calendarCellHeight);

			dayCell.setItemClick(dayCellClickListener);
			days.add(dayCell);
			dayBarLayout.addView(dayCell);
		}
		return dayBarLayout;
	}

	private View buildWeekbarAndDayDiscView(Context context) {

		weekbarAndDayLayout = createLinearLayout(context, LinearLayout.VERTICAL);

		// Clearing first keeps days at exactly 42 entries, 6 rows of 7, if the grid is rebuilt.
		days.clear();
		for (int i = 0; i < 6; i++) {
			weekbarAndDayLayout.addView(buildADayBarForDayDisc(context));
		}
		return weekbarAndDayLayout;
	}

	/**
	 * Resets calToday to now. The start is taken from now when calSelected holds 0 ms and from
	 * calSelected's time otherwise, then UpdateStartDateForMonth snaps it back to the grid start.
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		if (calSelected.getTimeInMillis() == 0) {

			calStartDate.setTimeInMillis(System.currentTimeMillis());

			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {

			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());

			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		UpdateStartDateForMonth();
		return calStartDate;
	}

	/**
	 * Records the month and year being shown, moves to the 1st at 00:00:00 and refreshes the
	 * header, then backs up to the first cell of that week row.
	 */
	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		// With Monday first, DAY_OF_WEEK minus 2 days are prepended; a month starting on Sunday
		// (1) gives -1, which is mapped to 6 days back.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// With Sunday first, DAY_OF_WEEK minus 1 days are prepended, so a month starting on
		// Wednesday (4) backs up 3 days. A month starting on Sunday gives 0, which becomes 7, so
		// the first row is the whole previous week and the 1st opens row two.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			} else if (iDay == 0) {
				iDay = 7;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Walks calCalendar forward one day per cell from calStartDate. For a cell in the shown month
	 * it scans all of categoryList for an entry whose date string equals the day number; the last
	 * match wins and is stamped with the 1-based month and the year. Unmatched cells and
	 * other-month cells get a new empty DepartureDateCategory, so no cell is left with a null
	 * category.
	 */
	private void updateCalendar() {
		Calendar cal = calCalendar;
		cal.setTimeInMillis(calStartDate.getTimeInMillis());
		DayCellForCustomCalendar dayCell = null;

		for (int i = 0; i < days.size(); i++) {
			int iYear = cal.get(Calendar.YEAR);
			int iMonth = cal.get(Calendar.MONTH);
			int iDay = cal.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			dayCell = days.get(i);
			DepartureDateCategory data = new DepartureDateCategory();
			boolean hasCategory = false;

			for (DepartureDateCategory category : categoryList) {
				if (iMonth == iMonthViewCurrentMonth) {
					// Compares plain day numbers, so a category date must be an unpadded string
					// such as "5" to match day 5.
					if ((String.valueOf(iDay)).equals(category.getDate())) {
						data = category;
						data.setMonthShow((iMonthViewCurrentMonth + 1) + "");
						data.setYearShow(iMonthViewCurrentYear + "");
						hasCategory = true;
					}
				}
			}
			dayCell.setData(data, iYear, iMonth, iDay, iDayOfWeek, iMonthViewCurrentMonth, hasCategory);
			cal.add(Calendar.DATE, 1);
		}
		weekbarAndDayLayout.invalidate();
	}

	private void UpdateCurrentMonthDisplay() {
		String date = (calStartDate.get(Calendar.YEAR)) + "年" + ((calStartDate.get(Calendar.MONTH)) + 1) + "月";
		currentlyDateTextView.setText(date);
	}

	/**
	 * month is 1-based and converted to Calendar's zero-based MONTH. The day is set to 1 before
	 * the month and year so that a current day such as 31 cannot roll a shorter target month into
	 * the next one. The list is kept by reference, and updateCalendar modifies the entries that
	 * match.
	 */
	public void setCalendarDate(ArrayList<DepartureDateCategory> categoryList, int year, int month) {
		this.categoryList = categoryList;
		calSelected.setTimeInMillis(0);
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, month - 1);
		calStartDate.set(Calendar.YEAR, year);

		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);
		UpdateStartDateForMonth();
		updateCalendar();
	}

	public ArrayList<DayCellForCustomCalendar> getDays() {
		return days;
	}

	/**
	 * Returns now with hour, minute and second zeroed (milliseconds are kept) and Monday as the
	 * first day of the week.
	 */
	public Calendar GetTodayDate() {
		// get today
		Calendar cal_Today = Calendar.getInstance();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
		return cal_Today;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private CustomControlDelegate delegate;

	public void setDelegate(CustomControlDelegate delegate) {
		this.delegate = delegate;
	}

	public static enum ACTION {
		ACTION_DAY_CLICK, // Touch launch the date control
	}

	/**
	 * Forwards each cell tap to the delegate as ACTION_DAY_CLICK; the tap is dropped when no
	 * delegate is set.
	 */
	private DayCellForCustomCalendar.OnItemClick dayCellClickListener = new DayCellForCustomCalendar.OnItemClick() {
		@Override
		public void OnClick(DayCellForCustomCalendar cell) {
			if (!(delegate == null)) {
				delegate.customControlOnAction(cell, ACTION.ACTION_DAY_CLICK);
			}
		}
	};
	private ImageView preMonth, nextMonth;
	private OnWidgetViewClickListener mClicker;

	public static interface OnWidgetViewClickListener {
        void onWidgetViewClick(View v);
	}

	public void setOnWidgetViewClickListener(OnWidgetViewClickListener lisn) {
		mClicker = lisn;
	}

	protected void callbackWidgetViewClickListener(View v) {
		if (mClicker != null) {
			mClicker.onWidgetViewClick(v);
		}
	}
}
