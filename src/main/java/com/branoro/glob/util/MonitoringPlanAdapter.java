/*
 * A list adapter in which each row is one monitoring time with seven day toggles, Monday through
 * Sunday. Every toggle is stored in one static int array shared by all instances, at index
 * position*7 + day, where Monday is 1 and Sunday is 7. getView draws each row from that array, and
 * click handlers write 0 or 1 back into it. getPoint hands the same array to callers, so they can
 * read the selection once the user is done. Tapping a row's time text opens MonitoringTimeActivity
 * and closes the hosting activity.
 */
package com.branoro.glob.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.activity.MonitoringTimeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 适配器
 */
public class MonitoringPlanAdapter extends BaseAdapter {

    /**
     * One map per row. getView reads "detial_msg_time" (hour and minute separated by a colon) and
     * "monitoring_time" (shown as is). The constructor replaces this with the caller's list and
     * keeps it by reference.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private LayoutInflater inflater;
    private Context context;
    // 拿01选的数组
    private static int dataArrays[] = new int[127];
    // 127=7*18+1

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stores the caller's array as the shared static state. The reference is kept, not copied, so
     * every instance, getPoint and the caller all see each click. Row p uses slots p*7+1 to p*7+7
     * and slot 0 is never read, so the array needs at least getCount()*7+1 entries.
     */
    public MonitoringPlanAdapter(Context context,
                                 List<HashMap<String, String>> list, int[] dataArrays) {
        MonitoringPlanAdapter.dataArrays = dataArrays;
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map. Callers that need the row data must read
        // it from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回所有监测时间每周各天的选择状态(0/1)
     */
    public static int[] getPoint() {
        // Returns the shared array itself, so it holds every toggle made so far in any row. Slots
        // p*7+1 to p*7+7 hold Monday to Sunday for row p, with 1 meaning selected.
        return dataArrays;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is never reused. Each row therefore
        // starts from the layout's own icon visibilities before the loop below shows the selected
        // days.
        View contentView = inflater.inflate(R.layout.monitoring_plan_item,
                null);

        // 一个列表的item所有id
        final TextView monitoring_time = (TextView) contentView
                .findViewById(R.id.monitoring_time);
        final LinearLayout monday = (LinearLayout) contentView
                .findViewById(R.id.monday);
        final LinearLayout tuesday = (LinearLayout) contentView
                .findViewById(R.id.tuesday);
        final LinearLayout wednesday = (LinearLayout) contentView
                .findViewById(R.id.wednesday);
        final LinearLayout thursday = (LinearLayout) contentView
                .findViewById(R.id.thursday);
        final LinearLayout friday = (LinearLayout) contentView
                .findViewById(R.id.friday);
        final LinearLayout saturday = (LinearLayout) contentView
                .findViewById(R.id.saturday);
        final LinearLayout sunday = (LinearLayout) contentView
                .findViewById(R.id.sunday);

        final TextView mondayDetialTime = (TextView) contentView
                .findViewById(R.id.monday_detial_time);
        final TextView tuesdayDetialTime = (TextView) contentView
                .findViewById(R.id.tuesday_detial_time);
        final TextView wednesdayDetialTime = (TextView) contentView
                .findViewById(R.id.wednesday_detial_time);
        final TextView thursdayDetialTime = (TextView) contentView
                .findViewById(R.id.thursday_detial_time);
        final TextView fridayDetialTime = (TextView) contentView
                .findViewById(R.id.friday_detial_time);
        final TextView saturdayDetialTime = (TextView) contentView
                .findViewById(R.id.saturday_detial_time);
        final TextView sundayDetialTime = (TextView) contentView
                .findViewById(R.id.sunday_detial_time);

        // Builds the row's time for this week's Monday, with seconds zeroed. The hour and minute
        // come from splitting detial_msg_time on ':', so "08:30" gives hour 8 and minute 30. Text
        // with no colon or with non-digits throws here.
        Calendar c = Calendar.getInstance();
        // This must run before DAY_OF_WEEK is set, so that set resolves within a Monday-to-Sunday
        // week.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // 设置时间为本周一
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // 设置时间为监测时间
        c.set(Calendar.HOUR_OF_DAY,
                Integer.parseInt(list.get(position).get("detial_msg_time")
                        .split(":")[0]));
        c.set(Calendar.MINUTE,
                Integer.parseInt(list.get(position).get("detial_msg_time")
                        .split(":")[1]));
        c.set(Calendar.SECOND, 0);

        // Only the day changes between these fields; hour and minute stay as set above. Each
        // DAY_OF_WEEK set stays in the current week, which starts on Monday whatever the locale,
        // so the Sunday field is the day after Saturday.
        mondayDetialTime.setText("" + format.format(c.getTime()));
        // 设置时间为，这周二
        c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        tuesdayDetialTime.setText("" + format.format(c.getTime()));
        // 设置时间为，这周三
        c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        wednesdayDetialTime.setText("" + format.format(c.getTime()));
        // 设置时间为，这周四
        c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        thursdayDetialTime.setText("" + format.format(c.getTime()));
        // 设置时间为，这周五
        c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        fridayDetialTime.setText("" + format.format(c.getTime()));
        // 设置时间为，这周六
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        saturdayDetialTime.setText("" + format.format(c.getTime()));
        // 设置时间为，这周日
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        sundayDetialTime.setText("" + format.format(c.getTime()));

        // 周几图片
        final ImageView mondayImg = (ImageView) contentView
                .findViewById(R.id.monday_img);
        final ImageView tuesdayImg = (ImageView) contentView
                .findViewById(R.id.tuesday_img);
        final ImageView wednesdayImg = (ImageView) contentView
                .findViewById(R.id.wednesday_img);
        final ImageView thursdayImg = (ImageView) contentView
                .findViewById(R.id.thursday_img);
        final ImageView fridayImg = (ImageView) contentView
                .findViewById(R.id.friday_img);
        final ImageView saturdayImg = (ImageView) contentView
                .findViewById(R.id.saturday_img);
        final ImageView sundayImg = (ImageView) contentView
                .findViewById(R.id.sunday_img);

        // 具体的监测时间
        monitoring_time.setText((list.get(position).get("monitoring_time")));
        // 每个监测时间改变图片，重画后图片会保持
        for (int j = (position) * 7 + 1; j < (position + 1) * 7 + 1; j++) {
            // j covers this row's seven slots, and j % 7 picks the day. For example, row 2 covers
            // 15..21: 15 % 7 = 1 is Monday and 21 % 7 = 0 is Sunday, which matches the +1..+7
            // offsets the click handlers write. Only VISIBLE is ever set here, so days holding 0
            // keep the layout's visibility.
            if (dataArrays[j] == 1) {
                switch (j % 7) {
                    case 0:
                        sundayImg.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mondayImg.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tuesdayImg.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        wednesdayImg.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        thursdayImg.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        fridayImg.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        saturdayImg.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }

        // Each day handler decides by the icon's visibility, not by the array. Any state other
        // than GONE counts as selected, so it is hidden and its slot set to 0. Otherwise the icon
        // is shown, the slot set to 1, and a toast gives the day with its date-time text from
        // above. position is captured, so the slot written is always the row this view was built
        // for.
        monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mondayImg.getVisibility() != View.GONE) {
                    mondayImg.setVisibility(View.GONE);
                    dataArrays[position * 7 + 1] = 0;
                } else {
                    mondayImg.setVisibility(View.VISIBLE);
                    dataArrays[position * 7 + 1] = 1;
                    Toast.makeText(
                            context,
                            "周一" + "  "
                                    + mondayDetialTime.getText().toString(),
                            2222).show();
                }

                Log.i("可见可见", mondayImg.getVisibility() + "");

            }
        });
        // Same toggle as Monday, for slot position*7+2.
        tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("可见可见", wednesdayImg.getBackground().isVisible() + ","
                        + position + "");
                if (tuesdayImg.getVisibility() != View.GONE) {
                    tuesdayImg.setVisibility(View.GONE);
                    dataArrays[position * 7 + 2] = 0;
                } else {
                    tuesdayImg.setVisibility(View.VISIBLE);
                    dataArrays[position * 7 + 2] = 1;
                    Toast.makeText(
                            context,
                            "周二" + "  "
                                    + tuesdayDetialTime.getText().toString(),
                            2222).show();
                }
            }
        });
        // Same toggle, for slot position*7+3.
        wednesday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("可见可见", wednesdayImg.getBackground().isVisible() + "");
                if (wednesdayImg.getVisibility() != View.GONE) {
                    wednesdayImg.setVisibility(View.GONE);
                    dataArrays[position * 7 + 3] = 0;
                } else {
                    wednesdayImg.setVisibility(View.VISIBLE);
                    dataArrays[position * 7 + 3] = 1;
                    Toast.makeText(
                            context,
                            "周三" + "  "
                                    + wednesdayDetialTime.getText().toString(),
                            2222).show();
                }
            }
        });
        // Same toggle, for slot position*7+4.
        thursday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thursdayImg.getVisibility() != View.GONE) {
                    thursdayImg.setVisibility(View.GONE);
                    dataArrays[position * 7 + 4] = 0;
                } else {
                    thursdayImg.setVisibility(View.VISIBLE);
                    dataArrays[position * 7 + 4] = 1;
                    Toast.makeText(
                            context,
                            "周四" + "  "
                                    + thursdayDetialTime.getText().toString(),
                            2222).show();
                }
            }
        });
        // Same toggle, for slot position*7+5.
        friday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fridayImg.getVisibility() != View.GONE) {
                    fridayImg.setVisibility(View.GONE);
                    dataArrays[position * 7 + 5] = 0;
                } else {
                    fridayImg.setVisibility(View.VISIBLE);
                    dataArrays[position * 7 + 5] = 1;
                    Toast.makeText(
                            context,
                            "周五" + "  "
                                    + fridayDetialTime.getText().toString(),
                            2222).show();
                }
            }
        });
        // Same toggle, for slot position*7+6.
        saturday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (saturdayImg.getVisibility() != View.GONE) {
                    saturdayImg.setVisibility(View.GONE);
                    dataArrays[position * 7 + 6] = 0;
                } else {
                    saturdayImg.setVisibility(View.VISIBLE);
                    dataArrays[position * 7 + 6] = 1;
                    Toast.makeText(
                            context,
                            "周六" + "  "
                                    + saturdayDetialTime.getText().toString(),
                            2222).show();
                }
            }
        });
        sunday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("可见可见", sundayImg.getVisibility() + "");
                if (sundayImg.getVisibility() != View.GONE) {
                    sundayImg.setVisibility(View.GONE);
                    // Sunday uses offset +7, not +0. The draw loop maps that slot to Sunday
                    // because (p*7+7) % 7 is 0.
                    dataArrays[position * 7 + 7] = 0;
                } else {
                    sundayImg.setVisibility(View.VISIBLE);
                    dataArrays[position * 7 + 7] = 1;
                    Toast.makeText(
                            context,
                            "周日" + "  "
                                    + sundayDetialTime.getText().toString(),
                            2222).show();
                }
            }
        });

        // Starts MonitoringTimeActivity with no extras, then finishes the host. The context must
        // be an Activity; otherwise the cast throws after the new activity has already been
        // started.
        monitoring_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("第几w项", String.valueOf(list.get(position)));
                Intent intent = new Intent(context,
                        MonitoringTimeActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        return contentView;
    }
}
