/*
 * Re-arms the saved reminders from the current user's database after the device finishes booting.
 * onReceive loads the user id from the saved configuration, opens that user's database, runs
 * setAlarmTime only for BOOT_COMPLETED, and then closes the helper. setAlarmTime makes two passes.
 * Enabled warning2 rows get an AlamrReceiver2 broadcast in the "time-repeat-id" form that Alarm2
 * reads. Warning rows are parsed by analysisJson into the shared mwv and medicine list, and
 * enabled ones get an AlamrReceiver broadcast carrying mwv's JSON, with the new time written back
 * to the row. getNextAlarmTime picks each trigger from the weekday list and HH:mm time.
 */
package com.branoro.client.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.entity.MyWarningVo;
import com.branoro.client.exception.InitializationException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmInitReceiver extends BroadcastReceiver {
    private SQLiteDatabase db = null;
    /**
     * One instance is reused for every warning row. analysisJson overwrites a field only when its
     * key is present, so a key missing from one row's JSON keeps the previous row's value.
     */
    final MyWarningVo mwv = new MyWarningVo();
    /**
     * This one list is attached to mwv for every row. analysisJson clears it first, and each row's
     * JSON is serialized before the next clear, so each alarm carries only its own medicines.
     */
    ArrayList<MedicineVo> medicineVo = new ArrayList<MedicineVo>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The database is per user, so the current user id decides which reminders are restored.
        // At boot the process is new, so the id is read from the saved configuration.
        ClientConfig cc;
        try {
            cc = ClientConfig.loadConfig(context);
        } catch (InitializationException e) {
            e.printStackTrace();
            return;
        }
        String uId = cc.getUserId();
        DatabaseHelper helper = new DatabaseHelper(context, uId);
        // Stored in the field because setAlarmTime reads it. helper.close() below also closes this
        // database.
        db = helper.getWritableDatabase();
        // 开机后重新设置所有提醒
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            setAlarmTime(context);
        }
        helper.close();
    }

    private void setAlarmTime(Context content) {
        // Every row is read; the flag test below skips rows that are switched off.
        final Cursor dbCursor2 = db.query("warning2", null, null, null,
                null, null, null);
        while (dbCursor2.moveToNext()) {
            // Rows saved with the switch off have no alarm.
            if (!"t".equals(dbCursor2.getString(dbCursor2.getColumnIndex("flag")))) {
                continue;
            }
            // _id is read as a string and parsed, and it is reused as the request code, the action
            // and the tail of the extra.
            int id = Integer.parseInt(dbCursor2.getString(dbCursor2
                    .getColumnIndex("_id")));

            String repeat = dbCursor2.getString(dbCursor2
                    .getColumnIndex("repeat"));
            String sTime=dbCursor2.getString(dbCursor2
                    .getColumnIndex("time"));
            long time = getNextAlarmTime(0, repeat,
                    sTime);
            Intent intent2 = new Intent(content, AlamrReceiver2.class);
            intent2.setAction(new StringBuilder(String.valueOf(id)).toString());
            // Same format that Alarm2 splits on "-", e.g. "08:30-1,3-12".
            intent2.putExtra("flags2", sTime +"-"+ repeat + "-" + id);
            PendingIntent pi = PendingIntent.getBroadcast(content,
                    id, intent2, 0);
            AlarmManager am = (AlarmManager) content
                    .getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
        dbCursor2.close();

        final Cursor dbCursor = db.query("warning", null, null, null,
                null, null, null);
        while (dbCursor.moveToNext()) {
            // The "information" column holds the reminder JSON that analysisJson parses into mwv.
            String action = dbCursor.getString(dbCursor
                    .getColumnIndex("information"));
            // 对JSON解析操作
            analysisJson(action);
            int id = Integer.parseInt(dbCursor.getString(dbCursor
                    .getColumnIndex("_id")));
            // The row's _id replaces any "id" from the JSON, so the request code always matches
            // the row.
            mwv.setId(new StringBuilder(String.valueOf(id)).toString());
            // The list's switch writes only the flag column, so the column decides.
            mwv.setFlag(dbCursor.getString(dbCursor.getColumnIndex("flag")));
            long time = getNextAlarmTime(0, mwv.getRepeat(),
                    mwv.getTime());
            // Set before serializing, so the "flags" extra carries the computed trigger time.
            mwv.setLongTime(time);
            Object json = JSONObject.toJSON(mwv);
            System.out.println(json.toString());
            // Only reminders whose flag is "t" are scheduled; the others are read but get no
            // alarm. The new time is stored in the longTime column, which every cancel uses.
            if (mwv.getFlag().equals("t")) {
                // Writing the time before building the intent keeps the stored value equal to the
                // action below, so a later cancel can rebuild the same PendingIntent.
                db.execSQL("UPDATE warning SET longTime=? WHERE _id=?", new Object[]{time + "", id});
                Intent intent = new Intent(content, AlamrReceiver.class);
                // The action is the trigger time in ms, so a PendingIntent matches this one only
                // when built with the same time, as stored above.
                intent.setAction(new StringBuilder(String.valueOf(time))
                        .toString());
                intent.putExtra("flags", json.toString());
                System.out.println("---------" + json.toString());

                PendingIntent pi = PendingIntent.getBroadcast(content,
                        id, intent, 0);

                AlarmManager am = (AlarmManager) content
                        .getSystemService(Context.ALARM_SERVICE);
                am.set(AlarmManager.RTC_WAKEUP, time, pi);
            }

        }
        // 关闭游标
        dbCursor.close();

    }

    /**
     * Clears the shared medicine list, then copies each present key from the JSON into a new
     * MedicineVo or into mwv.
     */
    private void analysisJson(String action) {
        // 每条提醒只保留自己的药品
        medicineVo.clear();

        org.json.JSONObject oj;
        try {
            oj = new org.json.JSONObject(action);
        } catch (JSONException e) {

            // On unparseable JSON the list is already empty, but the rest of mwv keeps the
            // previous row's values.
            return;
        }
        try {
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
    }

    /**
     * Parses "yyyy-MM-dd hh:mm", where hh is the 1 to 12 hour field; a ParseException propagates
     * to the caller.
     */
    public static Date ConverToDate(String strDate) throws Exception {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        return df.parse(strDate);
    }

    /**
     * @param dateMode  未使用
     * @param dateValue 一个星期中的日期 (逗号隔开)
     * @param startTime 提醒时间 (HH:mm)
     * @return 最近的一次提醒时间
     */
    public long getNextAlarmTime(int dateMode, final String dateValue,
                                 final String startTime) {

        // 求出最近的一个提醒时间
        SimpleDateFormat fmt = new SimpleDateFormat();
        // Same search as Alarm's version, including the daily fallback. Example: on a Wednesday at
        // 10:00 with "08:00" and "1,5", Monday has passed and becomes next Monday, while Friday
        // 08:00 is ahead and is returned.
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        try {
            fmt.applyPattern("HH:mm");
            Date d = fmt.parse(startTime);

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
                // 1 to 7 map to Calendar.MONDAY (2) through Calendar.SATURDAY (7) plus 8 for the
                // seventh day.
                c.set(Calendar.DAY_OF_WEEK, (int) week + 1);
                long tempTime = c.getTimeInMillis();
                if (tempTime <= now) {
                    // 一周后
                    tempTime += 7 * 24 * 60 * 60 * 1000L;
                }
                if (0L == nextTime) {
                    nextTime = tempTime;
                } else {
                    nextTime = Math.min(tempTime, nextTime);
                }
                Log.i("最近时间", new StringBuilder(String
                        .valueOf(nextTime)).toString());
            }
        }

        if (0L == nextTime) {
            // Without repeat days, the next occurrence of the reminder time is used.
            nextTime = c.getTimeInMillis();
            if (nextTime <= now) {
                nextTime += 24 * 60 * 60 * 1000L;
            }
        }
        return nextTime;
    }

    /**
     * 1、2、3、4、5、6、7
     *
     * @param value
     * @return
     */
    public long[] parseDateWeeks(String value) {
        // Items are trimmed, so "1, 3" parses. A null value returns null, and a bad item leaves
        // that slot and the later ones at 0.
        long[] weeks = null;
        try {
            String[] items = value.split(",");
            weeks = new long[items.length];
            int i = 0;
            for (String item : items) {
                weeks[i++] = Long.valueOf(item.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weeks;
    }

    /**
     * 1,2,3,4,5,6,7,8,9,10,11|1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,
     * 20,21,22,23,24,25,26,27,28,29,30
     *
     * @param value
     * @return
     */
    public long[][] parseDateMonthsAndDays(String value) {
        // Split on an escaped "|", since split takes a regex. Without a "|", items[1] throws
        // before either row is built, so both rows come back null.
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
}
