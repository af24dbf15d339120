/*
 * Static helpers with no shared state. They sign a request with MD5 over sorted key/value pairs
 * plus a session token, scale a font size from screen width, format the current date and time as
 * zero-padded strings, work out an age from a birth date, and post a what=1 message to a Handler.
 * Each date helper reads a fresh Calendar in the default time zone.
 */
package com.branoro.main.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.branoro.glob.util.MD5;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Utils {

	/**
	 * 字符串按照Unicode编码排序
	 * 
	 * @param map
	 * @param sessionToken
	 * @return
	 */
	public static String sortString(HashMap<String, String> map,
			String sessionToken) {
		// Keys are sorted in natural String order, by char code, so the result does not depend on
		// the HashMap's iteration order. Each key is followed directly by its value, with no
		// separators, and the token goes last. For example, {b=2, a=1} with token "t" is hashed as
		// "a1b2t".
		Collection<String> keySet = map.keySet();
		List<String> list = new ArrayList<String>(keySet);
		Collections.sort(list);

		StringBuffer sb = new StringBuffer();
		// 生成MD5Hasy
		for (int i = 0; i < list.size(); i++) {
			// A null value is appended as the text "null".
			sb.append(list.get(i)).append(map.get(list.get(i)));
		}

		sb.append(sessionToken);
		String sign = MD5.MD5Encode(sb.toString());
		System.out.println(sign);

		return sign;
	}

	/**
	 * 
	 * @param screenWidth
	 * @param weights
	 *            需要对应到320来像素比例的字体
	 * @return
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight,
			int weights) {

		// Integer division truncates the scale to a whole number. A width of 720 gives rate 2, so
		// weight 10 becomes 20. A width of 480 gives rate 1 and a width under 320 gives rate 0.
		int rate = (screenWidth / 320);

		int fontSize = (int) ((float) weights * rate);
		Log.i("----------------", rate + "---------4444444444");

		// 15 is the floor. Weight 10 at rate 1 gives 10, which is raised to 15, and any width
		// under 320 always yields 15.
		if (fontSize < 15) {
			return 15;
		} else {
			return fontSize;
		}
	}

	/**
	 * @param v
	 *            需要改变的view
	 * @param screenWidth
	 * @param weights
	 *            需要对应到320来像素比例的字体
	 */
	public static void changeViewSize(TextView[] v, int screenWidth,
			int screenHeight, int weights) {
		Log.i("宽高", screenWidth + "," + screenHeight);
		// One size is computed and applied to every view in the array. TextView.setTextSize(float)
		// treats the number as scaled pixels.
		int fontSize = adjustFontSize(screenWidth, screenHeight, weights);

		Log.i("字体大小", fontSize + "");

		for (int i = 0; i < v.length; i++) {
			// A null element throws here, and views before it keep their new size.
			v[i].setTextSize(fontSize);
		}

	}

	public static String todayCompact() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added; index 2 becomes 3 and is padded to "03".
		// The day is padded the same way. The result is yyyyMMdd with no separators.
		String month = ((c.get(Calendar.MONTH) + 1) < 10 ? "0"
				+ (c.get(Calendar.MONTH) + 1) : ""
				+ (c.get(Calendar.MONTH) + 1));
		String day = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
				+ c.get(Calendar.DAY_OF_MONTH) : ""
				+ c.get(Calendar.DAY_OF_MONTH));

		return c.get(Calendar.YEAR) + month + day;
	}

	public static String todaySlashed() {
		Calendar c = Calendar.getInstance();
		// Same fields as todayCompact, as yyyy/MM/dd.
		String month = ((c.get(Calendar.MONTH) + 1) < 10 ? "0"
				+ (c.get(Calendar.MONTH) + 1) : ""
				+ (c.get(Calendar.MONTH) + 1));
		String day = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
				+ c.get(Calendar.DAY_OF_MONTH) : ""
				+ c.get(Calendar.DAY_OF_MONTH));

		return c.get(Calendar.YEAR) + "/" + month + "/" + day;
	}

	public static String nowSlashedMinute() {
		Calendar c = Calendar.getInstance();
		String month = ((c.get(Calendar.MONTH) + 1) < 10 ? "0"
				+ (c.get(Calendar.MONTH) + 1) : ""
				+ (c.get(Calendar.MONTH) + 1));
		String day = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
				+ c.get(Calendar.DAY_OF_MONTH) : ""
				+ c.get(Calendar.DAY_OF_MONTH));
		// HOUR_OF_DAY is the 0-23 clock. Hour 7 and minute 5 become "07:05", giving yyyy/MM/dd
		// HH:mm.
		String hourDay = (c.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
				+ c.get(Calendar.HOUR_OF_DAY) : ""
				+ c.get(Calendar.HOUR_OF_DAY));
		String minuteTemp = (c.get(Calendar.MINUTE) < 10 ? "0"
				+ c.get(Calendar.MINUTE) : ""
				+ c.get(Calendar.MINUTE));

		return c.get(Calendar.YEAR) + "/" + month + "/" + day+" "+hourDay+":"+minuteTemp;
	}
	/**
     * 系统时间的时分
     */
    public static String nowHourMinute() {
        Calendar c = Calendar.getInstance();

        // Zero-padded 24-hour time as HH:mm, e.g. "09:04".
        String hourDay = (c.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
                + c.get(Calendar.HOUR_OF_DAY) : ""
                + c.get(Calendar.HOUR_OF_DAY));
        String minuteTemp = (c.get(Calendar.MINUTE) < 10 ? "0"
                + c.get(Calendar.MINUTE) : ""
                + c.get(Calendar.MINUTE));

        return hourDay + ":" + minuteTemp;
    }
	public static String todayDashed() {
		Calendar c = Calendar.getInstance();
		// Same fields as todayCompact, as yyyy-MM-dd.
		String month = ((c.get(Calendar.MONTH) + 1) < 10 ? "0"
				+ (c.get(Calendar.MONTH) + 1) : ""
				+ (c.get(Calendar.MONTH) + 1));
		String day = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
				+ c.get(Calendar.DAY_OF_MONTH) : ""
				+ c.get(Calendar.DAY_OF_MONTH));

		return c.get(Calendar.YEAR) + "-" + month + "-" + day;
	}

	/*
	 * 由出生日期获得年龄
	 */
	public static int getAge(Date birthDay) throws Exception {
		Log.i("生日", birthDay.toString());
		Calendar cal = Calendar.getInstance();

		// A birth date later than the current moment is rejected with IllegalArgumentException. A
		// null birthDay throws earlier, at the log call.
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);

		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		// Starts from the difference in years, then subtracts one if this year's birthday has not
		// yet come. That happens when the current month is earlier, or it is the same month and
		// the day is earlier. For example, with birth month index 5 day 10 and now month index 5
		// day 9, the year difference drops by 1.
		int age = yearNow - yearBirth;

		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;
			} else {
				age--;
			}
		}

		return age;
	}

	public static void exceptionHandle1(Handler hand) {
		// Sends a message with what = 1 to the handler, which receives it in handleMessage on the
		// handler's thread.
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	public static void exceptionHandle2(Handler hand) {
		// Identical to exceptionHandle1: it also sends what = 1, so the receiver cannot tell the
		// two apart.
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

}
