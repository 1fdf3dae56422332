/*
 * Wraps the picker library's time picker as a year-month-day date picker with fixed labels,
 * colours, sizes and title. The Builder constructor applies every preset, and build() returns a
 * DateTimePicker that keeps the builder it came from, so callers can read the settings back
 * through getBuilder().
 */
package com.calvilin.towermodule.widget;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.TimePickerView;
import com.calvilin.towermodule.R;

import java.util.Calendar;

/**
 * 同轴时间选择器
 *
 */

public class DateTimePicker extends TimePickerView {


    private Builder builder;

    public DateTimePicker(Builder builder) {
        super(builder);
        this.builder =builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder extends TimePickerView.Builder {


        public Builder(Context context, Calendar date, OnTimeSelectListener timeSelectListener) {
            super(context, timeSelectListener);
            // Only the year, month and day columns are shown; the three time columns are switched
            // off and get empty labels.
            setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(Color.DKGRAY)
                    .setContentSize(15)
                    .setDate(date)
                    .setDecorView(null)
                    .setBgColor(context.getResources().getColor(R.color.calendar_bg_color))
                    .setTitleBgColor(context.getResources().getColor(R.color.base_colorPrimary))
                    .setTitleColor(Color.LTGRAY)
                    .setCancelColor(Color.LTGRAY)
                    .setSubmitColor(Color.LTGRAY)
                    .setTextColorCenter(Color.LTGRAY)
                    .setTitleSize(15)
                    .setSubCalSize(15)
                    .setTitleText("选择时间")
            ;
        }


        /**
         * Routes the inherited setter through setRange, which calls the superclass version and
         * returns it typed as this Builder.
         */
        @Override
        public TimePickerView.Builder setRangDate(Calendar startDate, Calendar endDate) {
            return setRange(startDate,endDate);
        }


        @Override
        public TimePickerView build() {
            return createPicker();
        }

        /**
         * Typed as DateTimePicker so callers reach getBuilder() without a cast; build() returns
         * the same object.
         */
        public DateTimePicker createPicker() {
            return new DateTimePicker(this);
        }

        public Builder setRange(Calendar startDate, Calendar endDate){
            return (Builder) super.setRangDate(startDate,endDate);
        }
    }
}
