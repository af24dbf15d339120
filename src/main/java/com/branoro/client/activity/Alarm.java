/*
 * Shows a full-screen medication reminder that can appear over the lock screen, built from a
 * reminder JSON passed in the "action" extra, and then arms that reminder's next occurrence.
 * onCreate parses the JSON into a MyWarningVo and a MedicineVo list and renders one text line per
 * medicine. Both the "kown" layout and the close image stop MyService and finish the screen; the
 * back key also stops MyService. onCreate then asks getNextAlarmTime for the next trigger, which
 * uses parseDateWeeks to read the weekday list. It sends a broadcast to AlamrReceiver at that time
 * with the reminder JSON, and writes the time into the warning table.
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

import com.alibaba.fastjson.JSON;
import com.branoro.R;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.entity.MyWarningVo;
import com.branoro.client.exception.InitializationException;
import com.branoro.client.service.ClientConfig;
import com.branoro.glob.db.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 服药提醒模块
 *
 */
public class Alarm extends Activity {
    private TextView count, titile, time;
    private LinearLayout kown;
    private ArrayList<MyWarningVo> list2;
    /**
     * Opened and closed inside onCreate only, so no handle outlives that call.
     */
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
        // Together with the next call, these flags let the window show above the keyguard and
        // switch the display on when the screen is started while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        final MyWarningVo mwv = new MyWarningVo();
        ArrayList<MedicineVo> medicineVo = new ArrayList<MedicineVo>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Expected to hold a JSON object with a "medicineVo" array and "repeat", "flag", "id" and
        // "time" string keys; any key may be absent.
        String action = bundle.getString("action");
        Log.i("action", action);
        org.json.JSONObject oj;
        // A JSONException ends parsing silently, leaving mwv and the medicine list with whatever
        // was read before the failure.
        try {
            oj = new org.json.JSONObject(action);
            if (oj.has("medicineVo")) {
                JSONArray ja = oj.getJSONArray("medicineVo");
                for (int i = 0; i < ja.length(); i++) {
                    MedicineVo mv = new MedicineVo();
                    org.json.JSONObject jo3 = (org.json.JSONObject) ja.opt(i);
                    if (jo3.has("dose")) {
                        mv.setDose(jo3.getString("dose"));
                    }
                    if (jo3.has("drug")) {
                        mv.setDrug(jo3.getString("drug"));
                    }
                    if (jo3.has("sort")) {
                        mv.setSort(jo3.getString("sort"));
                    }
                    if (jo3.has("unit")) {
                        mv.setUnit(jo3.getString("unit"));
                    }
                    if (jo3.has("usage")) {
                        mv.setUsage(jo3.getString("usage"));
                    }
                    medicineVo.add(mv);
                }
            }
            if (oj.has("repeat")) {
                mwv.setRepeat(oj.getString("repeat"));
            }
            if (oj.has("flag")) {
                mwv.setFlag(oj.getString("flag"));
            }
            if (oj.has("id")) {
                mwv.setId(oj.getString("id"));
            }
            if (oj.has("time")) {
                mwv.setTime(oj.getString("time"));
            }
            mwv.setMedicineVo(medicineVo);
        } catch (JSONException e2) {

        }

        String dose;
        String usage;
        String unit;
        StringBuffer sb = new StringBuffer();
        if (medicineVo.size() > 0) {
            for (int i = 0; i < medicineVo.size(); i++) {
                dose = medicineVo.get(i).getDose();
                // Usage and unit default to "" so the equals() checks below never run on null;
                // dose, sort and drug are used as they are.
                usage = medicineVo.get(i).getUsage() == null ? "" : medicineVo.get(i).getUsage();
                unit = medicineVo.get(i).getUnit() == null ? "" : medicineVo.get(i).getUnit();
                String unitTemp = null;
                // Usage codes "01" to "03" become localized strings; any other code keeps its raw
                // value.
                if (usage.equals("01")) {
                    usage = resources.getString(R.string.oral);
                } else if (usage.equals("02")) {
                    usage = resources.getString(R.string.insulin_pump);
                } else if (usage.equals("03")) {
                    usage = resources.getString(R.string.injection);
                }
                // Unit codes "01" to "08" each select a string resource; any other code leaves
                // unitTemp null.
                if (unit.equals("01")) {
                    unitTemp = resources.getString(R.string.g12);
                } else if (unit.equals("02")) {
                    unitTemp = resources.getString(R.string.g11);
                } else if (unit.equals("03")) {
                    unitTemp = resources.getString(R.string.g13);
                } else if (unit.equals("04")) {
                    unitTemp = resources.getString(R.string.g14);
                } else if (unit.equals("05")) {
                    unitTemp = resources.getString(R.string.company2);
                } else if (unit.equals("06")) {
                    unitTemp = resources.getString(R.string.g15);
                } else if (unit.equals("07")) {
                    unitTemp = resources.getString(R.string.g16);
                } else if (unit.equals("08")) {
                    unitTemp = resources.getString(R.string.g17);
                }
                // The last medicine gets no trailing "\r\n". For two medicines the text is "sortA
                // drugA  2<unit>\r\nsortB  drugB  1<unit>", with the dose written directly before
                // its unit.
                if (i == medicineVo.size() - 1) {
                    sb.append(medicineVo.get(i).getSort() + "  " + medicineVo.get(i).getDrug() + "  " + dose +
                            unitTemp);
                } else {
                    sb.append(medicineVo.get(i).getSort() + "  " + medicineVo.get(i).getDrug() + "  " + dose +
                            unitTemp + "\r\n");
                }

            }
        }

        titile.setText(R.string.tong_took_medicines);
        count.setText(sb);
        time.setText("" + mwv.getTime());
        // Both controls stop MyService and close the screen. The rescheduling below has already
        // run in onCreate by then.
        kown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent s = new Intent(Alarm.this, MyService.class);
                stopService(s);
                finish();

            }
        });
        cancleImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent s = new Intent(Alarm.this, MyService.class);
                stopService(s);
                finish();

            }
        });
        Log.i("一秒过后", "-------");

        Intent intent2 = new Intent(this, AlamrReceiver.class);
        // This local long shadows the time TextView field, so below here "time" means the trigger
        // in epoch milliseconds. It is built from the repeat weekday list and the HH:mm time.
        long time = getNextAlarmTime(0, mwv.getRepeat(), mwv.getTime().toString());

        // fastjson serializes the whole reminder, including its medicine list, as the "flags"
        // extra for the next firing.
        Object json = JSON.toJSON(mwv);
        // AlarmManager treats two PendingIntents as the same only when request code, action and
        // target all match. Only then does set() replace an earlier alarm. The action is the
        // trigger time, stored in the longTime column below, which every cancel uses.
        intent2.setAction(String.valueOf(time));
        intent2.putExtra("flags", json.toString());
        // The request code is the reminder id as an int. With flags 0, getBroadcast hands back an
        // existing matching PendingIntent unchanged. Because the action holds the new time, a new
        // PendingIntent with the current extras is created here.
        PendingIntent pi = PendingIntent.getBroadcast(this,
                Integer.parseInt(mwv.getId()), intent2, 0);

        // 按下一次提醒时间重新设置闹钟
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // set() arms a single trigger. Repetition comes only from this code arming the following
        // occurrence each time it runs.
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
        try {
            // 用户 id 从保存的配置读取：闹钟可能在新启动的进程里响起
            db = new DatabaseHelper(this, ClientConfig.loadConfig(this).getUserId()).getWritableDatabase();
            // The trigger is stored as a decimal string of milliseconds, so a later cancel can
            // rebuild the same action.
            db.execSQL("UPDATE warning SET longTime=? WHERE _id=?", new Object[]{time + "", mwv.getId()});
            db.close();
        } catch (InitializationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated alamr_dialog layout.
     * It must also run before onCreate sets any text.
     */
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
        // It pins the calendar to today at the given HH:mm with zero seconds. For each listed
        // weekday it takes that day of the current week, moves it one week ahead if it is not in
        // the future, and keeps the earliest result. Example: on a Wednesday at 10:00 with "08:00"
        // and "1,5", Monday 08:00 has passed and becomes next Monday, while Friday 08:00 is still
        // ahead, so Friday wins.
        SimpleDateFormat fmt = new SimpleDateFormat();
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        try {
            fmt.applyPattern("HH:mm");
            // If startTime doesn't parse, the catch leaves the calendar at the current time of
            // day, seconds included.
            java.util.Date d = fmt.parse(startTime);
            c.set(Calendar.HOUR_OF_DAY, d.getHours());
            c.set(Calendar.MINUTE, d.getMinutes());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 means nothing found yet.
        long nextTime = 0L;
        long[] checkedWeeks = parseDateWeeks(dateValue);
        if (null != checkedWeeks) {
            for (long week : checkedWeeks) {
                // Days are numbered 1 for Monday through 7, so adding 1 maps them onto Calendar
                // constants: 1 becomes Calendar.MONDAY (2) and 6 becomes Calendar.SATURDAY (7).
                c.set(Calendar.DAY_OF_WEEK, (int) week + 1);
                long tempTime = c.getTimeInMillis();
                // Using <= means an occurrence exactly at now counts as passed and moves to the
                // following week.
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
        if (0L == nextTime) {
            // Without repeat days, the next occurrence of the reminder time is used.
            nextTime = c.getTimeInMillis();
            // Example: at 21:00 with "08:00" and no days, today's 08:00 has passed, so the result
            // is tomorrow at 08:00.
            if (nextTime <= now) {
                nextTime += 24 * 60 * 60 * 1000L;
            }
        }
        return nextTime;
    }

    /**
     * Splits on commas without trimming, so "1, 3" fails on " 3". A null value returns null. A bad
     * item stops parsing, and the array comes back with that slot and all later slots left at 0.
     */
    public long[] parseDateWeeks(String value) {
        long[] weeks = null;
        try {
            String[] items = value.split(",");
            weeks = new long[items.length];
            int i = 0;
            for (String item : items) {
                weeks[i++] = Long.valueOf(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weeks;
    }

    /**
     * The text before "|" (escaped, since split takes a regex) is read as months and the text
     * after it as days: "1,2|5,6" gives [[1,2],[5,6]]. With no "|", items[1] throws before either
     * row is made, so both rows stay null.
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
        // Passing the key to super keeps the normal back behaviour, so the screen still closes
        // after the service is stopped.
        return super.onKeyDown(keyCode, event);
    }
}
