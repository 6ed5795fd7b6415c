/*
 * Month calendar widget with previous and next buttons, a title and a grid of day cells. The
 * calendar field holds the month on display. Each button moves it by one month, renderCalendar
 * rebuilds the title and a fresh CalendarAdapter, and the listener receives the month offset and
 * the yyyy-MM text. Plan entries passed to showListData are kept in mapList, keyed by yyyy-MM-dd,
 * and each cell looks up its date there to color its circle and show a count. The next button
 * stops at the current month.
 */
package com.valretro.library_base.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretro.library_base.R;
import com.valretro.library_base.utils.HiRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//日历控件
public class NewCalendarView extends LinearLayout {
    private LinearLayout lastTv, nextTv;
    private TextView dateTv;
    private GridView calendarGv;

    //显示的日历
    private Calendar calendar = Calendar.getInstance();
    //获得计划数据配置颜色
    Map<String,PlanBean> mapList =new HashMap<String,PlanBean>();

    /**
     * Replaced on every renderCalendar call, so a selection made in one month is lost when the
     * month changes.
     */
    CalendarAdapter calendarAdapter;
    //监听所选中的日期
    public NewCalendarListener listener;

    public NewCalendarView(Context context) {
        super(context);
        initControl(context);
    }

    public NewCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context);
    }

    public NewCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context);
    }

    /**
     * 绑定控件
     *
     * @param context
     */
    private void initControl(Context context) {
        //设置日历显示星期的起始位置，默认是星期日，其中1代表周日，2代表周一，类推
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        bindControl(context);
        bindControlEvent();
    }

    /**
     * 给控件绑定数据
     */
    private void bindControlEvent() {
        renderCalendar();
        nextTv.setOnClickListener(view -> {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // Blocks moving past the current month: with today in March, viewing March or any
            // later month or year shows the toast, while viewing February advances to March.
            if (year>currentYear||year==currentYear&&month>=currentMonth){
                Toast.makeText(getContext(),"不能选择超过当前月份!",Toast.LENGTH_SHORT).show();
            }else{
                //点击下一页，对应的月份+1
                calendar.add(Calendar.MONTH, 1);
                renderCalendar();
                if (listener!=null){
                    Date date=new Date();
                    int currentmonth=getMonth();
                    // Offset in months from today's month, counting the year: viewing January
                    // while today is in March gives −2, and December of the previous year −3.
                    int current=currentmonth-date.getMonth()+12*(calendar.get(Calendar.YEAR)-(date.getYear()+1900));
                    String yearMonth=new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                    listener.onNextMonth(current,yearMonth);
                }
            }

        });
        // Unlike the next button, going back has no limit.
        lastTv.setOnClickListener(view -> {
            //点击上一页，对应的月份-1
            calendar.add(Calendar.MONTH, -1);
            renderCalendar();
            if (listener!=null){
                Date date=new Date();
                int currentmonth=getMonth();
                // Same month offset and yyyy-MM text as the next button reports, also sent through
                // onNextMonth.
                int current=currentmonth-date.getMonth()+12*(calendar.get(Calendar.YEAR)-(date.getYear()+1900));
                String yearMonth=new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                listener.onNextMonth(current,yearMonth);
            }
        });

    }

    private int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    private void renderCalendar() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        dateTv.setText(sdf.format(calendar.getTime()));

        ArrayList<Date> dates = new ArrayList<>();
        // Works on a clone, so stepping back to the grid's first Monday leaves the displayed month
        // unchanged.
        Calendar calendar = (Calendar) this.calendar.clone();
        // 设定每周从周一开始
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        //设置成对应月份的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 判断选择的月份第一天是周几
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK);
        //DAY_OF_WEEK 中 1 代表周日，2 代表周一，依次类推
        //monthBeginningCell 减去 2 就是需要补上的前月天数，这样第一个格子才是周一
        calendar.add(Calendar.DAY_OF_MONTH, -(monthBeginningCell - 2));

        //当 1 号是周日时，上面的操作会前进一天，需要再退回一周
        int dd = calendar.get(Calendar.DATE);
        // Example: a month whose 1st is a Wednesday has DAY_OF_WEEK 4, so the clone steps back 2
        // days to a Monday in the previous month; the month then differs and no week is
        // subtracted. When the 1st is a Monday, the step is 0 and dd is 1, so nothing is
        // subtracted either.
        if (calendar.get(Calendar.MONTH)==this.calendar.get(Calendar.MONTH)&&dd>1){
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        //该月的最大周数
        int maxWeek=this.calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        //向 dates 中添加 maxWeek*7 天
        while (dates.size() < maxWeek*7) {
            // Fills whole weeks of consecutive dates from that Monday; with maxWeek 5 the grid
            // holds 35 cells.
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        calendarAdapter = new CalendarAdapter(getContext(), dates);
        calendarGv.setAdapter(calendarAdapter);
    }

    public void setListener(NewCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定控件id
     *
     * @param context
     */
    private void bindControl(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.calendar_layout, this);
        lastTv = findViewById(R.id.lastTv);
        nextTv = findViewById(R.id.nextTv);
        dateTv = findViewById(R.id.dateTv);
        calendarGv = findViewById(R.id.calendarGv);
    }



    public void showListData(List<PlanBean> datalist){

        // Replaces all entries, and a later bean with the same date key overwrites an earlier one.
        // Cells match by the yyyy-MM-dd text of their date, so getDate() must return that form for
        // an entry to show.
        mapList.clear();
        for (PlanBean bean:datalist){
            mapList.put(bean.getDate(),bean);
        }

        // calendarAdapter already exists here because renderCalendar runs during construction.
        calendarAdapter.notifyDataSetChanged();

    }

    public Map<String,PlanBean> getListData(){
        // Returns the live map, not a copy, so changes made through it affect the next redraw.
        return mapList;
    }

    public PlanBean getPostionBean(Date date){


        String dates=new SimpleDateFormat("yyyy-MM-dd").format(date);

        // Null when no entry has the given day.
        return mapList.get(dates);
    }


    //点击选中今天
    public void setSelect() {
        // Today is highlighted only when its cell is in the grid on display.
        calendarAdapter.selectDate(new Date());
    }

    /**
     * 用于控件显示
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        LayoutInflater layoutInflater;

        //选中的日期
        Date selDate = null;

        public CalendarAdapter(Context context, ArrayList<Date> days) {
            super(context, R.layout.item_layout, days);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Date date = getItem(position);

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_layout, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.rlView=convertView.findViewById(R.id.rl_all);
                holder.layView1=convertView.findViewById(R.id.lay1);
                holder.layView = convertView.findViewById(R.id.lay);
                holder.itemTv = convertView.findViewById(R.id.itemTv);
                holder.txtNum =convertView.findViewById(R.id.txt_num);
                convertView.setTag(holder);
            }
            //取出viewholder
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            //设置日期
            int day = date.getDate();
            viewHolder.itemTv.setText(String.valueOf(day));
            //获取系统当前日历
            Date nowDate = new Date();
            //判断selDate是否为空,不为空即为已选中当前日期
            if (selDate != null) {
                // Without a selection today's cell gets the highlight; after one, only the
                // selected date does.
                nowDate = selDate;
            }

            //当月的数字显色,其他月不显示不可点击
            Boolean setTextBlackBackground = date.getMonth()==getMonth();

            // Date.getMonth() and Calendar.MONTH are both zero-based, so they compare directly.
            // Cells outside the displayed month are still bound, but their rl_all content is
            // hidden and the lay view is disabled.
            if (setTextBlackBackground) {
                viewHolder.rlView.setVisibility(View.VISIBLE);
                viewHolder.itemTv.setTextColor(Color.parseColor("#333333"));
                viewHolder.layView.setEnabled(true);
            } else {
                viewHolder.rlView.setVisibility(View.GONE);
                viewHolder.itemTv.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.layView.setEnabled(false);
            }

            //选中日期颜色，viewholder的气泡状态取决于日期比较后的结果
            if (nowDate.getDate() == date.getDate() && nowDate.getMonth() == date.getMonth()
                    && nowDate.getYear() == date.getYear()) {

                // Matches day, month and year, so the same day number in another month is not
                // highlighted.
                viewHolder.layView1.setBackground(getContext().getResources().getDrawable(R.drawable.shape_base5));
                viewHolder.itemTv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                viewHolder.layView1.setBackgroundResource(0);
            }

            String dates=new SimpleDateFormat("yyyy-MM-dd").format(date);

            //圆圈颜色提示
            if (mapList.containsKey(dates)){
                // Entry cells take their circle from the bean's own drawable; the final else below
                // resets it to white for recycled views.
                viewHolder.layView.setBackground(getContext().getResources().getDrawable(mapList.get(dates).getBackgroundResId()));
            }

            //判断该日有无记录，有记录显示气泡和记录条数，否则不显示气泡
            if (mapList.containsKey(dates)&&!mapList.get(dates).isNow()&&!mapList.get(dates).isExceed()){
                // With an entry, the badge is bg_circle only when isNow() and isExceed() are both
                // false; either flag selects bg_circle_blue.
                viewHolder.txtNum.setText(mapList.get(dates).getNum());
                viewHolder.txtNum.setBackground(HiRes.INSTANCE.getDrawable(R.drawable.bg_circle));
                viewHolder.txtNum.setVisibility(View.VISIBLE);

            }else if(mapList.containsKey(dates)&&mapList.get(dates).isNow()){
                viewHolder.txtNum.setText(mapList.get(dates).getNum());
                viewHolder.txtNum.setBackground(HiRes.INSTANCE.getDrawable(R.drawable.bg_circle_blue));
                viewHolder.txtNum.setVisibility(View.VISIBLE);
            }else if(mapList.containsKey(dates)&&!mapList.get(dates).isNow()&&mapList.get(dates).isExceed()){
                viewHolder.txtNum.setText(mapList.get(dates).getNum());
                viewHolder.txtNum.setBackground(HiRes.INSTANCE.getDrawable(R.drawable.bg_circle_blue));
                viewHolder.txtNum.setVisibility(View.VISIBLE);
            } else{
                // No entry: hide the count and reset the circle, since a recycled view may still
                // carry another date's state.
                viewHolder.layView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_base5_white));
                viewHolder.txtNum.setVisibility(View.GONE);

            }
            //设置监听器
            viewHolder.layView1.setOnClickListener(view -> {
                //返回监听事件
                int d=calendar.get(Calendar.MONTH);
                // calendar here is the enclosing view's displayed month, so taps on cells from
                // neighboring months are ignored.
                if (d==date.getMonth()){
                    if (NewCalendarView.this.listener != null) {
                        NewCalendarView.this.listener.onItemClick(date, view);
                        // The selection is set only after the listener is told, and only when a
                        // listener exists.
                        selectDate(date);
                    }

                }

            });
            return convertView;
        }

        public void selectDate(Date date) {
            // notifyDataSetChanged redraws every cell, so the old highlight is cleared and the new
            // one is drawn.
            selDate = date;
            notifyDataSetChanged();
        }

        //控件
        class ViewHolder {
            View rlView;
            TextView itemTv;
            View layView1;
            View layView;
            TextView txtNum;
        }
    }

    /**
     * 点击日期后抛出所点击view和对应日期
     */
    public interface NewCalendarListener {
        void onItemClick(Date date, View view);
        /**
         * month is the offset from today's month, and date is the yyyy-MM text of the month shown.
         */
        void onNextMonth(int month,String date);
    }
}
