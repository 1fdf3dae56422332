/*
 * Builds a four-panel drop-down filter menu for its host. Panels 0 to 2 are four-column grids of
 * text options taken from the three lists, and panel 3 is a calendar. A tap on a grid cell or a
 * date writes the choice into the shared FilterUrl.instance() object, then calls onFilterDone. The
 * listener therefore reads the selection from that object, not from the call's fixed arguments.
 */
package com.calvilin.towermodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.util.UIUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.bean.FilterUrl;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FilterMenuAdapter implements MenuAdapter {

    private final Context context;
    /**
     * Its length is the menu count reported to the host, but getView builds panels only for
     * indices 0 to 3.
     */
    private String[] menuTitles;
    private List<String> firstOptions;
    private List<String> secondOptions;
    private List<String> thirdOptions;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Holds the last calendar pick, formatted with format. It starts as today's date, so it has a
     * value before any pick.
     */
    private String selectedDate;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


    public FilterMenuAdapter(Context context, String[] menuTitles, List<String> firstOptions, List<String> secondOptions, List<String> thirdOptions, OnFilterDoneListener onFilterDoneListener) {
        this.context = context;
        this.menuTitles = menuTitles;
        this.firstOptions = firstOptions;
        this.secondOptions = secondOptions;
        this.thirdOptions = thirdOptions;
        this.onFilterDoneListener = onFilterDoneListener;

        selectedDate = format.format(new Date());

    }


    @Override
    public int getMenuCount() {
        return menuTitles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return menuTitles[position];
    }

    /**
     * Panel 0 gets no bottom margin; every other panel gets UIUtil.dp(context, 50).
     */
    @Override
    public int getBottomMargin(int position) {
        if (position == 0) {
            return 0;
        } else {
            return UIUtil.dp(context, 50);
        }
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The existing child is returned only for positions outside 0 to 3. Positions 0 to 3 get a
        // freshly inflated panel, with new listeners, on every call.
        View view = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                view = createGridPopup(position);

                break;
            case 1:
                view = createGridPopup(position);

                break;
            case 2:
                view = createGridPopup(position);
                break;

            case 3:

                view = createTimePopup();
                break;

        }

        return view;
    }

    private View createTimePopup() {

        View view = LayoutInflater.from(context).inflate(R.layout.lifter_item_time_popwindow, null);


        MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                // The chosen day is formatted as yyyy-MM-dd, and position 3 marks the pick as
                // coming from the calendar. singleGridPosition keeps whatever an earlier grid tap
                // stored.
                selectedDate = format.format(date.getDate());
                FilterUrl.instance().position = 3;
                FilterUrl.instance().positionTitle = selectedDate;
                notifyFilterDone();

            }
        });

        return view;
    }


    private View createGridPopup(final int position) {


        List<String> list = null;


        // Positions 0 and 1 use the first and second lists; every other position, including 2,
        // uses thirdOptions.
        if (position == 0) {
            list = firstOptions;
        } else if (position == 1) {
            list = secondOptions;
        } else {
            list = thirdOptions;
        }

        // A final copy is needed because the anonymous adapter and click listener below capture
        // it.
        final List<String> items = list;


        View view = LayoutInflater.from(context).inflate(R.layout.fragment_quality_patrol_pop_grid, null);

        RecyclerView contentView = (RecyclerView) view.findViewById(R.id.pop_list);
        // Four columns, so ten options lay out as rows of 4, 4 and 2.
        contentView.setLayoutManager(new GridLayoutManager(context, 4));

        // create adapter
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.item_fragment_quality_patrol_pop, items
        ) {


            @Override
            protected void convert(BaseViewHolder holder, String tab) {
                bindPopupItem(holder, tab);
            }

            protected void bindPopupItem(BaseViewHolder holder, String tab) {
                holder.setText(R.id.popup_name, tab);


            }

        };


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {


                // position is the panel index captured from the method argument, and pos is the
                // tapped cell. Tapping the third cell of panel 1 stores position 1,
                // singleGridPosition "2" and that cell's label.
                FilterUrl.instance().position = position;
                FilterUrl.instance().singleGridPosition = pos + "";

                FilterUrl.instance().positionTitle = items.get(pos);

                notifyFilterDone();

            }
        });
        contentView.setAdapter(adapter);


        return view;
    }


    /**
     * The listener always gets the fixed arguments (0, "", ""), so the choice must be read from
     * FilterUrl.instance(). A null listener makes this a no-op.
     */
    private void notifyFilterDone() {

        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(0, "", "");
        }
    }


}
