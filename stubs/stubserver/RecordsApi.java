/*
 * The stand-in's daily-record endpoints: glucose/HbA1c ("detect"), drug, diet and exercise
 * records, each created or (when its id is sent) updated, deleted, and listed per day.
 */
package stubserver;

import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Account;
import stubserver.Store.Rec;

final class RecordsApi {

	/** Per type: id param, time param, the detail's key in the time line, the "record at that time already" code. */
	static final Map<String, String[]> TYPES = Map.of(
			"detect", new String[] { "detectId", "detectTime", "detectLog", "-85" },
			"drug", new String[] { "medicineId", "medicineTime", "drugLog", "-88" },
			"diet", new String[] { "eatId", "eatTime", "dietLog", "-86" },
			"exercise", new String[] { "sportId", "sportTime", "exerciseLog", "-87" });
	/** Request params that are not fields of the record. */
	private static final Set<String> NOT_FIELDS = Set.of("method", "sign", "sessionId", "linkManId");

	private final Store s;

	RecordsApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		for (String type : TYPES.keySet()) {
			srv.on(type + "LogEdit", r -> edit(type, r));
			srv.on(type + "LogDelete", r -> delete(type, r));
		}
		srv.on("queryCureLogTimeLine", this::timeLine);
	}

	private JSONObject edit(String type, Req r) {
		Account a = s.account(r);
		String[] t = TYPES.get(type);
		String time = r.opt(t[1]);
		if (!time.matches("\\d{14}")) {
			throw new Fail("-1", "时间格式错误");
		}
		Rec rec = r.opt(t[0]).isEmpty() ? null : find(a, type, r.opt(t[0]));
		for (Rec o : s.records) {
			// Same user, same type, same minute (the screens show minutes).
			if (o != rec && o.userId.equals(a.userId) && o.type.equals(type) && o.time.startsWith(time.substring(0, 12))) {
				throw new Fail(t[3], "该时间已有记录");
			}
		}
		if (rec == null) {
			rec = new Rec();
			rec.id = s.nextId();
			rec.userId = a.userId;
			rec.type = type;
			s.records.add(rec);
		}
		rec.time = time;
		JSONObject d = new JSONObject();
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (!NOT_FIELDS.contains(p.getKey())) {
				d.put(p.getKey(), p.getValue() == null ? "" : p.getValue());
			}
		}
		// foodList and medicineList arrive as JSON text and are answered as arrays.
		for (String list : new String[] { "foodList", "medicineList" }) {
			if (d.containsKey(list)) {
				d.put(list, JSON.parseArray(d.getString(list)));
			}
		}
		d.put(t[0], rec.id);
		d.put("linkManId", a.linkManId);
		d.put("updateTime", Store.now());
		if (type.equals("detect")) {
			for (String k : new String[] { "glucose", "hemoglobinef", "remar", "selfSense" }) {
				d.putIfAbsent(k, "");
			}
			d.put("dataSource", "02"); // entered in the app; "01" is a GlucoTrack upload
		} else if (type.equals("diet")) {
			d.putIfAbsent("eatPeriod", "");
		} else if (type.equals("drug")) {
			// The list screens read unit and usage of every medicine; the detail screen leaves out null ones.
			for (Object m : d.getJSONArray("medicineList")) {
				((JSONObject) m).putIfAbsent("unit", "");
				((JSONObject) m).putIfAbsent("usage", "");
			}
		}
		rec.detail = d;
		return ok();
	}

	private JSONObject delete(String type, Req r) {
		Account a = s.account(r);
		s.records.remove(find(a, type, r.opt(TYPES.get(type)[0])));
		return ok().fluentPut("ret_msg", "删除成功");
	}

	private Rec find(Account a, String type, String id) {
		for (Rec o : s.records) {
			if (o.userId.equals(a.userId) && o.type.equals(type) && o.id.equals(id)) {
				return o;
			}
		}
		throw new Fail("-1", "记录不存在");
	}

	/** The user's records of queryDay (yyyyMMdd) in time order. */
	private JSONObject timeLine(Req r) {
		Account a = s.account(r);
		String day = r.opt("queryDay");
		JSONArray list = new JSONArray();
		for (Rec o : s.records(a, day + "000000", day + "240000")) {
			JSONObject item = new JSONObject();
			item.put("id", o.id);
			item.put("logType", o.type);
			item.put("time", o.time);
			item.put(TYPES.get(o.type)[2], o.detail);
			list.add(item);
		}
		return ok().fluentPut("cureLogList", list);
	}
}
