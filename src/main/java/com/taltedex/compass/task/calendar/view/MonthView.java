/*
 * Draws one month of the sign-in calendar on a Canvas. Each date gets a cell in a seven-column
 * grid whose row count comes from the list size. Each cell shows a day number and, for days in the
 * month, an icon, a filled circle for signed days, or a label. The setters replace the sign-in
 * data or icons and call invalidate(), so onDraw picks them up on the next frame. Dates outside
 * the month are drawn grey and get no icon, circle or label; only today's outline ring can appear
 * on them.
 */
package com.taltedex.compass.task.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.compass.task.calendar.utils.CalendarUtil;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One month of the sign-in calendar: the given dates in rows of seven. Signed days get a filled
 * circle, days with a label ("x2") show it under the number, days with an icon show the icon in
 * place of the circle. Days outside the month are grey.
 */
public class MonthView extends View {

    /**
     * Decides which dates count as in the month, by comparing month and year only.
     */
    public LocalDate month;
    public List<LocalDate> dates;
    public List<LocalDate> signedDates = new ArrayList<>();
    public Map<LocalDate, String> labels = new HashMap<>();
    public Map<LocalDate, Bitmap> icons = new HashMap<>();

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthView(Context context, ViewGroup container, LocalDate month, List<LocalDate> dates) {
        super(context);
        this.month = month;
        this.dates = dates;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(CalendarUtil.dp2px(context, 15));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(CalendarUtil.dp2px(context, 10));
        labelPaint.setColor(Color.parseColor("#FD6E06"));
    }

    public void setSignInData(List<LocalDate> signed, Map<LocalDate, String> labels) {
        // Null becomes an empty collection, so onDraw can call contains and get without checks.
        this.signedDates = signed != null ? signed : new ArrayList<LocalDate>();
        this.labels = labels != null ? labels : new HashMap<LocalDate, String>();
        invalidate();
    }

    public void setPicData(Map<LocalDate, Bitmap> icons) {
        this.icons = icons != null ? icons : new HashMap<LocalDate, Bitmap>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dates == null || dates.isEmpty()) {
            return;
        }
        // 35 dates give 5 rows and 42 give 6; the cells stretch to fill the view's size.
        int rows = dates.size() / 7;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        // Circles and icons use 35% of the smaller cell side, so they stay round in cells that are
        // not square.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        LocalDate today = new LocalDate();
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            // Index 9 lands in column 2 of row 1; the centre sits half a cell into each.
            float cx = cellWidth * (i % 7) + cellWidth / 2;
            float cy = cellHeight * (i / 7) + cellHeight / 2;
            boolean inMonth = date.getMonthOfYear() == month.getMonthOfYear() && date.getYear() == month.getYear();
            boolean signed = signedDates.contains(date);
            Bitmap icon = icons.get(date);
            // An icon takes priority over the filled circle, and the today outline is drawn only
            // when neither applies.
            if (icon != null && inMonth) {
                canvas.drawBitmap(icon, null, new RectF(cx - radius, cy - radius, cx + radius, cy + radius), null);
            } else if (signed && inMonth) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(Color.parseColor("#FD6E06"));
                canvas.drawCircle(cx, cy, radius, circlePaint);
            } else if (date.equals(today)) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setColor(Color.parseColor("#FD6E06"));
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
            if (!inMonth) {
                textPaint.setColor(Color.parseColor("#a7a7a7"));
            } else if (signed && icon == null) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.BLACK);
            }
            // ascent is negative, so this offset puts the text's vertical middle at cy.
            canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            String label = labels.get(date);
            if (label != null && inMonth) {
                // A baseline at cy + radius - ascent puts the top of the label at the bottom edge
                // of the circle.
                canvas.drawText(label, cx, cy + radius - labelPaint.ascent(), labelPaint);
            }
        }
    }
}
