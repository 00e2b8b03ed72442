/*
 * Draws one calendar day as a custom View: an inset background, the day number near the top, and a
 * ￥ price plus a stock or sale-status line near the bottom, all taken from the
 * DepartureDateCategory passed to setData and colored with CustomCalendar's static colors. Buy
 * status 0 is treated as on sale, while 1 and 2 get the unsold background, the gray price and the
 * BuyStatusTagEnum label. Touches set bTouchedDown, which works like real focus to switch onDraw
 * to the pressed look, and lifting the finger calls the OnItemClick callback with this cell.
 * setData must supply a non-null category before the first draw, since every draw step reads it.
 */
package com.torbelio.android.qyerguide.view.deal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.DepartureDateCategory;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

import java.util.Calendar;

public class DayCellForCustomCalendar extends View implements QaDimenConstant {
    private final String TAG = getClass().getSimpleName();

    /**
     * Set on touch down and, for cells with stock, kept after release, so the pressed look stays
     * until a cancel or setbTouchedDown(false) clears it.
     */
    private boolean bTouchedDown;
    /**
     * True only when the cell's month equals the month the calendar shows; other-month cells draw
     * their number in the faint color.
     */
    private boolean isActiveMonth;
    private boolean isHasCategory;
    /**
     * Written by drawStockNumber (true for status 0, false for 1 or 2) and read on ACTION_UP, so
     * it reflects the last draw rather than the data directly.
     */
    private boolean hasStock;
    public static int ANIM_ALPHA_DURATION = 100;

    private OnItemClick itemClick = null;
    private Paint paint = new Paint();
    private RectF backgroundRect = new RectF();

    private String dayString = "";
    private DepartureDateCategory category;

    private int iDateYear = 0;
    private int iDateMonth = 0;
    private int iDateDay = 0;
    private int iDateDayOfWeek = 0;

    public DayCellForCustomCalendar(Context context, int calendarCellWidth, int calendarCellHeight) {
        super(context);
        setFocusable(true);
        setLayoutParams(new LinearLayout.LayoutParams(calendarCellWidth, calendarCellHeight));
    }

    /**
     * Clearing all fields first makes the result midnight with zero milliseconds; the month is
     * zero-based, and because DATE is set last, the year, month and day decide the date.
     */
    public Calendar getDate() {
        Calendar calDate = Calendar.getInstance();
        calDate.clear();
        calDate.set(Calendar.DAY_OF_WEEK, iDateDayOfWeek);
        calDate.set(Calendar.YEAR, iDateYear);
        calDate.set(Calendar.MONTH, iDateMonth);
        calDate.set(Calendar.DATE, iDateDay);
        return calDate;
    }

    /**
     * iActiveMonth is the calendar's zero-based shown month; isHasCategory says whether category
     * came from the data list or is an empty placeholder.
     */
    public void setData(DepartureDateCategory category, int iDateYear, int iDateMonth, int iDateDay, int iDateDayOfWeek,
                        int iActiveMonth, boolean isHasCategory) {
        this.iDateYear = iDateYear;
        this.iDateMonth = iDateMonth;
        this.iDateDay = iDateDay;
        this.iDateDayOfWeek = iDateDayOfWeek;
        dayString = Integer.toString(this.iDateDay);
        isActiveMonth = (iDateMonth == iActiveMonth);
        this.isHasCategory = isHasCategory;
        this.category = category;
    }

    public void setbTouchedDown(boolean bTouchedDown) {
        this.bTouchedDown = bTouchedDown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets one pixel per side so neighboring cells show a two-pixel gap; the background is
        // drawn first so the text lands on top.
        backgroundRect.set(0, 0, getWidth(), getHeight());
        backgroundRect.inset(1, 1);
        boolean bFocused = IsViewFocused();
        drawDayBackgroundView(canvas, bFocused);
        drawDayNumber(canvas, bFocused);
        drawPriceNumber(canvas);
        drawStockNumber(canvas);
    }

    public boolean IsViewFocused() {
        return isFocused() || bTouchedDown;
    }

    /**
     * When focused, cells with data get the pressed color, and status 1 or 2 overrides it with the
     * unsold color; a two-stop gradient of one color is a solid fill. If neither applies, nothing
     * is painted.
     */
    private void drawDayBackgroundView(Canvas canvas, boolean bFocused) {
        if (bFocused) {
            Shader sGradBkg = null;
            LinearGradient lGradBkg = null;
            if (isHasCategory)
                lGradBkg = new LinearGradient(backgroundRect.left, 0f, backgroundRect.right, 0f,
                        CustomCalendar.Calendar_PressedDayBgColor, CustomCalendar.Calendar_PressedDayBgColor,
                        Shader.TileMode.CLAMP);
            if (category.getBuy_status() == 1 || category.getBuy_status() == 2) {
                lGradBkg = new LinearGradient(backgroundRect.left, 0f, backgroundRect.right, 0f,
                        CustomCalendar.Calendar_UnSaleDayBgColor, CustomCalendar.Calendar_UnSaleDayBgColor,
                        Shader.TileMode.CLAMP);
            }
            if (lGradBkg != null) {
                sGradBkg = lGradBkg;
                paint.setShader(sGradBkg);
                canvas.drawRect(backgroundRect, paint);

                // On-sale data cells get a frame drawn on the clip bounds shrunk by 5 pixels per
                // side, using a separate stroke paint so the shared fill paint is untouched.
                if (isHasCategory && category.getBuy_status() == 0) {
                    Rect rec = canvas.getClipBounds();
                    rec.top += 5;
                    rec.left += 5;
                    rec.bottom -= 5;
                    rec.right -= 5;
                    Paint paint = new Paint();
                    paint.setColor(getResources().getColor(R.color.ql_deal_price_red));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2);
                    canvas.drawRect(rec, paint);
                }
            }
            // Cleared so the shader does not override setColor in later fills and text.
            paint.setShader(null);
        } else {
            // Unfocused cells always get a solid fill: the unsold color for status 1 or 2 and the
            // normal day color otherwise; on-sale data cells are framed in the app background
            // color instead of red.
            paint.setColor(getColorBkg(isHasCategory,
                    category.getBuy_status() == 1 || category.getBuy_status() == 2));
            canvas.drawRect(backgroundRect, paint);

            if (isHasCategory && category.getBuy_status() == 0) {
                Rect rec = canvas.getClipBounds();
                rec.top += 5;
                rec.left += 5;
                rec.bottom -= 5;
                rec.right -= 5;
                Paint paint = new Paint();
                paint.setColor(getResources().getColor(R.color.ql_bg_app_main));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                canvas.drawRect(rec, paint);
            }
        }
    }

    public void drawDayNumber(Canvas canvas, boolean bFocused) {
        paint.setTypeface(null);
        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setFakeBoldText(false);
        paint.setTextSize(14 * DP_1_PX);
        paint.setColor(CustomCalendar.isPresentMonth_FontColor);
        paint.setUnderlineText(false);
        // Color priority: other-month days are faint, and focused on-sale data cells switch to the
        // price color over either.
        if (!isActiveMonth) {
            paint.setColor(CustomCalendar.unPresentMonth_FontColor);
        }
        if (bFocused && isHasCategory && category.getBuy_status() == 0)
            paint.setColor(CustomCalendar.Calendar_PriceFontColor);

        // Centers the text as left plus half the width minus half the text width: a 48-pixel cell
        // (left 1, width 46) with 20-pixel text gives x = 1 + 23 - 10 = 14. The baseline sits one
        // text height plus 8 pixels below the top.
        int iPosX = ((int) backgroundRect.left + ((int) backgroundRect.width() >> 1))
                - ((int) paint.measureText(dayString) >> 1);
        int iPosY = getTextHeight() + 8;
        canvas.drawText(dayString, iPosX, iPosY, paint);
        paint.setUnderlineText(false);
    }

    public void drawPriceNumber(Canvas canvas) {
        paint.setTypeface(null);
        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setFakeBoldText(true);
        paint.setTextSize(10 * DP_1_PX);
        paint.setColor(CustomCalendar.Calendar_PriceFontColor);
        paint.setUnderlineText(false);

        if (category.getBuy_status() == 1 || category.getBuy_status() == 2) {
            paint.setColor(CustomCalendar.Calendar_SaleOutFontColor);
        }
        // The price is drawn only when non-blank after trimming; unsold statuses draw it in the
        // sold-out gray set above.
        if (!TextUtil.isEmptyTrim(category.getPrice())) {
            String priceString = "￥" + category.getPrice();
            int iPosX = ((int) backgroundRect.left + ((int) backgroundRect.width() >> 1))
                    - ((int) paint.measureText(priceString) >> 1);
            // The baseline sits one text height plus 20 pixels above the bottom, which keeps the
            // price above the stock line at height minus 16.
            int iPosY = getHeight() - getTextHeight() - 20;
            canvas.drawText(priceString, iPosX, iPosY, paint);
        }
    }

    public void drawStockNumber(Canvas canvas) {
        paint.setTypeface(null);
        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setFakeBoldText(true);
        paint.setTextSize(9 * DP_1_PX);
        paint.setColor(CustomCalendar.Calendar_SaleOutFontColor);
        paint.setUnderlineText(false);

        // 余量规则：1-9 红色，10-99显示为灰色，大于99显示为充足
        if (category.getBuy_status() == 0) {
            hasStock = true;
            String stockString = "";
            if (!TextUtil.isEmpty(category.getStock()) && !(category.getStock().equals("0"))
                    && Integer.parseInt(category.getStock()) < 10) {
                paint.setColor(CustomCalendar.Calendar_PriceFontColor);
                stockString = "余" + category.getStock();
            } else if (!TextUtil.isEmpty(category.getStock()) && !(category.getStock().equals("0"))
                    && Integer.parseInt(category.getStock()) >= 10 && Integer.parseInt(category.getStock()) < 100) {
                paint.setColor(CustomCalendar.Calendar_SurplusNumFontColor);
                stockString = "余" + category.getStock();
            } else if (!TextUtil.isEmpty(category.getStock()) && !(category.getStock().equals("0"))
                    && Integer.parseInt(category.getStock()) > 99) {
                paint.setColor(CustomCalendar.Calendar_SurplusNumFontColor);
                stockString = "充足";
            }
            int iPosX = ((int) backgroundRect.left + ((int) backgroundRect.width() >> 1))
                    - ((int) paint.measureText(stockString) >> 1);
            int iPosY = getHeight() - 16;
            canvas.drawText(stockString, iPosX, iPosY, paint);
        } else if (category.getBuy_status() == 1 || category.getBuy_status() == 2) {
            hasStock = false;
            int iPosX = ((int) backgroundRect.left + ((int) backgroundRect.width() >> 1))
                    - ((int) paint.measureText(DepartureDateCategory.BuyStatusTagEnum
                    .valueOfCode(category.getBuy_status()).getName()) >> 1);
            int iPosY = getHeight() - 16;
            canvas.drawText(DepartureDateCategory.BuyStatusTagEnum.valueOfCode(category.getBuy_status())
                    .getName(), iPosX, iPosY, paint);
        }
    }

    /**
     * Full line height at the paint's current text size, since ascent is negative; callers set the
     * size first.
     */
    private int getTextHeight() {
        return (int) (-paint.ascent() + paint.descent());
    }

    public static int getColorBkg(boolean bHasRecord, boolean isUnSale) {
        if (isUnSale) {
            return CustomCalendar.Calendar_UnSaleDayBgColor;
        }
        return CustomCalendar.Calendar_DayBgColor;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void doItemClick() {
        if (itemClick != null) {
            itemClick.OnClick(DayCellForCustomCalendar.this);
        }
    }

    /**
     * Returns true for down, cancel and up and false for other actions. Down shows the pressed
     * look and cancel clears it. Up keeps the look only when the last draw saw status 0, then
     * fires the click for any cell, including unsold and other-month ones.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bHandled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bHandled = true;
            bTouchedDown = true;
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            bHandled = true;
            bTouchedDown = false;
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            bHandled = true;

            if (!hasStock)
                bTouchedDown = false;
            invalidate();
            doItemClick();
        }
        return bHandled;
    }

    public DepartureDateCategory getCategory() {
        return category;
    }

    public void setCategory(DepartureDateCategory category) {
        this.category = category;
    }

    public interface OnItemClick {
        void OnClick(DayCellForCustomCalendar cell);
    }
}
