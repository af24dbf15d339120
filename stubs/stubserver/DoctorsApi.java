/*
 * The stand-in's doctor endpoints: the user's doctors and the advice they wrote, both
 * from doctors.json (server-side data, linked to each new account); pictures are served as files.
 */
package stubserver;

import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Req;
import stubserver.Store.Account;

final class DoctorsApi {

	private final Store s;

	DoctorsApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("getMyDoctorList", this::doctors);
		srv.on("getDoctorSuggestsWithAttach", this::advice);
	}

	private JSONObject doctors(Req r) {
		Account a = s.account(r);
		JSONArray list = new JSONArray();
		for (Object o : s.data.getJSONArray("doctors")) {
			JSONObject d = ((JSONObject) o).clone();
			if (a.doctors.contains(d.getString("exptId"))) {
				d.put("headimageUrl", r.fileUrl((String) d.remove("photo")));
				list.add(d);
			}
		}
		return ok().fluentPut("doctorsSize", String.valueOf(list.size())).fluentPut("doctors", list);
	}

	/** The advice of the user's doctors, newest first, from start (1-based) on, size at most; attach as JSON text. */
	private JSONObject advice(Req r) {
		Account a = s.account(r);
		JSONArray all = new JSONArray();
		for (Object o : s.data.getJSONArray("advice")) {
			JSONObject d = (JSONObject) o;
			if (a.doctors.contains(d.getString("exptId"))) {
				all.add(d);
			}
		}
		all.sort((x, y) -> ((JSONObject) y).getString("adviceTime").compareTo(((JSONObject) x).getString("adviceTime")));
		int from = Math.max(1, Integer.parseInt(r.opt("start"))) - 1;
		int to = Math.min(all.size(), from + Integer.parseInt(r.opt("size")));
		JSONArray page = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject d = all.getJSONObject(i).clone();
			JSONArray attach = new JSONArray();
			for (Object name : d.getJSONArray("attach")) {
				attach.add(new JSONObject().fluentPut("attachName", name).fluentPut("attachPath", r.fileUrl((String) name)));
			}
			d.put("attach", attach.isEmpty() ? "" : attach.toJSONString());
			page.add(d);
		}
		return ok().fluentPut("suggestListSize", String.valueOf(page.size())).fluentPut("suggestList", page);
	}
}
