/*
 * Shows a fixed-text reminder screen over the lock screen for a reminder passed as
 * "time-repeat-id" in the "action2" extra, and arms its next occurrence. onCreate splits the
 * string, shows the time, and wires both the "kown" layout and the close image to stop MyService
 * and finish; the back key also stops MyService. It then computes the next trigger with
 * getNextAlarmTime and parseDateWeeks, and schedules a broadcast to AlamrReceiver2 carrying the
 * same string. Nothing is written to the database here.
 */
package com.branoro.client.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.client.entity.MyWarningVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 血糖监测模块
 *
 */
public class Alarm2 extends Activity {
    private TextView count, titile, time;
    private LinearLayout kown;
    private ArrayList<MyWarningVo> list2;
    private SQLiteDatabase db = null;
    String mtime = "";
    String mtext = "ssss";
    private ImageView cancleImg;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = this.getResources();
        setContentView(R.layout.alamr_dialog);
        init();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = bundle.getString("action2");
        Log.i("action", action);
        // 格式: 时间-重复星期-编号
        String[] temp = action.split("-");
        titile.setText("示例应用血糖监测提醒");
        count.setText("该检测血糖咯，祝您早日康复。记得记录进餐时间～");
        // Shows only the HH:mm part; the title and message are fixed texts, not read from
        // resources.
        time.setText("" + temp[0]);
        kown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent s = new Intent(Alarm2.this, MyService.class);
                stopService(s);
                finish();

            }
        });
        cancleImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent s = new Intent(Alarm2.this, MyService.class);
                stopService(s);
                finish();

            }
        });
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
        }
        Log.i("一秒过后", "-------");
        Intent intent2 = new Intent(this, AlamrReceiver2.class);
        // Uses the weekday list from temp[1] and the HH:mm time from temp[0].
        long time = getNextAlarmTime(0, temp[1], temp[0]);

        // The action is the id, and the request code and "flags2" extra use the same id and
        // string. AlarmInitReceiver builds its warning2 alarms the same way, so both refer to one
        // PendingIntent per id. With flags 0, an existing match is reused and set() replaces its
        // trigger.
        intent2.setAction(temp[2]);
        intent2.putExtra("flags2", action);
        PendingIntent pi = PendingIntent.getBroadcast(this,
                Integer.parseInt(temp[2]), intent2, 0);

        // 按下一次提醒时间重新设置闹钟
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, pi);

    }

    private void init() {
        count = (TextView) findViewById(R.id.count);
        titile = (TextView) findViewById(R.id.titile);
        time = (TextView) findViewById(R.id.time);
        kown = (LinearLayout) findViewById(R.id.kown);
        cancleImg = (ImageView) findViewById(R.id.title_img2);
    }

    /**
     * @param dateMode  未使用
     * @param dateValue 一个星期中的日期   1、2、3、4、5、6、7   (逗号隔开)
     * @param startTime 提醒时间 (HH:mm)
     * @return 最近的一次提醒时间
     */
    public long getNextAlarmTime(int dateMode, final String dateValue, final String startTime) {
        // It works like the weekday search in Alarm, taking the earliest future occurrence of each
        // listed day at HH:mm. There is no daily fallback here: if no day is listed, nextTime
        // stays 0 and is returned as it is.
        SimpleDateFormat fmt = new SimpleDateFormat();
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        try {
            fmt.applyPattern("HH:mm");
            java.util.Date d = fmt.parse(startTime);
            c.set(Calendar.HOUR_OF_DAY, d.getHours());
            c.set(Calendar.MINUTE, d.getMinutes());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long nextTime = 0L;
        long[] checkedWeeks = parseDateWeeks(dateValue);
        if (null != checkedWeeks) {
            for (long week : checkedWeeks) {
                c.set(Calendar.DAY_OF_WEEK, (int) week + 1);
                long tempTime = c.getTimeInMillis();
                if (tempTime <= now) {
                    System.out.println("下周");
                    tempTime += 7 * 24 * 60 * 60 * 1000L;
                }
                if (0L == nextTime) {
                    nextTime = tempTime;
                } else {
                    nextTime = Math.min(tempTime, nextTime);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Log.i("最近时间", new StringBuilder(String.valueOf(nextTime)).toString());
                java.util.Date date = new java.util.Date(nextTime);
                System.out.println(sdf.format(date));
            }
        }
        return nextTime;
    }

    public long[] parseDateWeeks(String value) {
        long[] weeks = null;
        try {
            String[] items = value.split(",");
            weeks = new long[items.length];
            int i = 0;
            for (String item : items) {
                // Items are trimmed, so "1, 3" parses as 1 and 3. A null value still returns null.
                weeks[i++] = Long.valueOf(item.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weeks;
    }

    /**
     * The months come before "|" and the days after it: "1,2|5,6" gives [[1,2],[5,6]]. With no
     * "|", the catch leaves both rows null.
     */
    public long[][] parseDateMonthsAndDays(String value) {
        long[][] values = new long[2][];
        try {
            String[] items = value.split("\\|");
            String[] months = items[0].split(",");
            String[] days = items[1].split(",");
            values[0] = new long[months.length];
            values[1] = new long[days.length];

            int i = 0;
            for (String item : months) {
                values[0][i++] = Long.valueOf(item);
            }
            i = 0;
            for (String item : days) {
                values[1][i++] = Long.valueOf(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    // Back stops the ringing too, as the two buttons do.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopService(new Intent(this, MyService.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
