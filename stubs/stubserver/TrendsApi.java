/*
 * The stand-in's trend endpoints, computed from the user's stored daily records.
 *
 * Periods: queryDay = that day; countDay N = from 00:00 N days before today on (as the charts' axis).
 * Thresholds (target ranges, answered in rateMap; a value above its range's maximum is "over"):
 *   g1  all glucose readings                                   4.4 - 7.0 mmol/L
 *   g2  readings 1 h after a recorded meal (30-89 min after)   4.4 - 10.0 mmol/L
 *   g3  readings 2 h after a recorded meal (90-150 min after)  4.4 - 8.0 mmol/L
 *   hemoglobin  HbA1c readings                                 up to 7.0 %
 * conclusionScore = share (0-100) of all readings within their target (a glucose reading after a meal
 * judged by g2/g3's range, others by g1's); conclusion 控制良好 from 80, 控制一般 from 60, else 控制较差.
 */
package stubserver;

import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Account;
import stubserver.Store.Rec;

final class TrendsApi {

	private static final String END = "99999999999999";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private final Store s;

	TrendsApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("queryDetectDetailLine", this::line);
		srv.on("queryConclusion", this::conclusion);
	}

	/** Readings as "detect" points, meals as "dietPoint", drugs as "changeDrug"; these two carry the last glucose before them. */
	private JSONObject line(Req r) {
		Account a = s.account(r);
		String day = r.opt("queryDay");
		List<Rec> recs = day.isEmpty() ? s.records(a, since(r.opt("countDay")), END)
				: s.records(a, day + "000000", day + "240000");
		JSONArray points = new JSONArray();
		Group glucose = new Group(0, 0);
		Group hba1c = new Group(0, 0);
		String last = null;
		for (Rec o : recs) {
			JSONObject d = o.detail.clone();
			JSONObject p = new JSONObject();
			if (o.type.equals("detect")) {
				Double g = num(d, "glucose");
				Double h = num(d, "hemoglobinef");
				if (g == null) {
					d.remove("glucose");
				} else {
					glucose.add(g);
					last = d.getString("glucose");
				}
				if (h == null) {
					d.put("hemoglobinef", "");
				} else {
					hba1c.add(h);
				}
				p.put("logType", "detect");
				p.put("detectLog", d);
			} else if (o.type.equals("diet") || o.type.equals("drug")) {
				if (last != null) {
					d.put("glucose", last);
				}
				boolean diet = o.type.equals("diet");
				p.put("logType", diet ? "dietPoint" : "changeDrug");
				p.put(diet ? "dietPoint" : "changeDrugPoint", d);
			} else {
				continue;
			}
			p.put("id", o.id);
			p.put("time", o.time);
			points.add(p);
		}
		JSONObject o = ok().fluentPut("pointList", points);
		o.put("detectGlucosefAvg", fmt(glucose.avg()));
		o.put("detectHemoglobinefAvg", fmt(hba1c.avg()));
		return o;
	}

	private JSONObject conclusion(Req r) {
		Account a = s.account(r);
		List<Rec> recs = s.records(a, since(r.opt("countDay")), END);
		Group g1 = new Group(4.4, 7.0), g2 = new Group(4.4, 10.0), g3 = new Group(4.4, 8.0), hb = new Group(0, 7.0);
		int all = 0, in = 0;
		for (Rec o : recs) {
			if (!o.type.equals("detect")) {
				continue;
			}
			Double g = num(o.detail, "glucose");
			if (g != null) {
				long after = minutesAfterMeal(o.time, recs);
				Group own = after >= 30 && after < 90 ? g2 : after >= 90 && after <= 150 ? g3 : g1;
				g1.add(g);
				if (own != g1) {
					own.add(g);
				}
				all++;
				in += own.inRange(g) ? 1 : 0;
			}
			Double h = num(o.detail, "hemoglobinef");
			if (h != null) {
				hb.add(h);
				all++;
				in += hb.inRange(h) ? 1 : 0;
			}
		}
		if (all == 0) {
			throw new Fail("-1", "该时段没有检测数据");
		}
		int score = Math.round(100f * in / all);
		JSONObject o = ok();
		o.put("countDay", r.opt("countDay"));
		o.put("conclusionScore", String.valueOf(score));
		o.put("conclusion", score >= 80 ? "控制良好" : score >= 60 ? "控制一般" : "控制较差");
		o.put("conclusionDesc", "达标率" + score + "%，共" + all + "次检测" + (score >= 80 ? "，请继续保持" : "，请遵医嘱调整饮食、运动和用药"));
		String[] names = { "g1", "g2", "g3", "hemoglobin" };
		Group[] groups = { g1, g2, g3, hb };
		JSONObject rates = new JSONObject();
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].count > 0) {
				o.put(names[i], groups[i].json());
			}
			if (i < 3) {
				rates.put(names[i] + "RateMin", fmt(groups[i].min));
				rates.put(names[i] + "RateMax", fmt(groups[i].max));
			}
		}
		if (g3.count > 0) {
			o.put("g3Rate", String.valueOf(Math.round(100f * g3.inCount / g3.count)));
		}
		o.put("rateMap", rates);
		return o;
	}

	/** Minutes since the latest meal at or before time among recs, or -1. */
	private static long minutesAfterMeal(String time, List<Rec> recs) {
		long best = -1;
		for (Rec m : recs) {
			if (m.type.equals("diet") && m.time.compareTo(time) <= 0) {
				long d = Duration.between(LocalDateTime.parse(m.time, TIME), LocalDateTime.parse(time, TIME)).toMinutes();
				best = best < 0 ? d : Math.min(best, d);
			}
		}
		return best;
	}

	private static String since(String countDay) {
		return LocalDate.now().minusDays(Integer.parseInt(countDay)).format(DateTimeFormatter.BASIC_ISO_DATE) + "000000";
	}

	/** A stored value as a number, or null when empty or 0 (not measured). */
	private static Double num(JSONObject d, String key) {
		try {
			double v = Double.parseDouble(d.getString(key));
			return v > 0 ? v : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String fmt(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	/** Statistics of one group of readings against its target range. */
	private static final class Group {
		final double min, max;
		int count, over, inCount;
		double sum, hi, lo;

		Group(double min, double max) {
			this.min = min;
			this.max = max;
		}

		void add(double v) {
			hi = count == 0 ? v : Math.max(hi, v);
			lo = count == 0 ? v : Math.min(lo, v);
			count++;
			sum += v;
			over += v > max ? 1 : 0;
			inCount += inRange(v) ? 1 : 0;
		}

		boolean inRange(double v) {
			return v >= min && v <= max;
		}

		double avg() {
			return count == 0 ? 0 : sum / count;
		}

		JSONObject json() {
			JSONObject o = new JSONObject();
			o.put("avg", fmt(avg()));
			o.put("detectCount", String.valueOf(count));
			o.put("max", fmt(hi));
			o.put("min", fmt(lo));
			o.put("overtopCount", String.valueOf(over));
			return o;
		}
	}
}
