/*
 * The stand-in's personal-centre endpoints: personal information (linkManInfo), feedback,
 * and the messages between the user and the service centre.
 */
package stubserver;

import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import stubserver.StubServer.Req;
import stubserver.Store.Account;

final class CentreApi {

	/** linkManInfo fields kept per account (userName, mobilePhone, linkManId, centerId come from the account). */
	private static final String[] INFO = { "birthday", "sex", "nickName", "weight", "height", "headImageUrl", "allergDrug",
			"allergFood", "pickFood", "telePhone", "email", "address", "identifyCard", "servLevel", "updateStaff", "updateTime" };

	private final Store s;

	CentreApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("getPersonalInfo", this::info);
		srv.on("linkManInfoEdit", this::edit);
		srv.on("sendFeedBack", r -> {
			Account a = s.account(r);
			s.feedback.add(new JSONObject().fluentPut("userId", a.userId).fluentPut("content", r.opt("content"))
					.fluentPut("time", Store.now()));
			return ok();
		});
		srv.on("sendAgentMessage", this::send);
		srv.on("getAgentMessageList", this::messages);
	}

	private JSONObject info(Req r) {
		Account a = s.account(r);
		JSONObject i = new JSONObject();
		for (String k : INFO) {
			i.put(k, a.info.containsKey(k) ? a.info.getString(k) : "");
		}
		if (i.getString("headImageUrl").isEmpty()) {
			i.put("headImageUrl", r.fileUrl(Store.avatar(a)));
		}
		i.put("userName", a.userName);
		i.put("mobilePhone", a.mobile);
		i.put("linkManId", a.linkManId);
		i.put("centerId", a.centerId);
		return ok().fluentPut("linkManInfo", i);
	}

	/** Stores the linkManInfo fields sent (PersonInfoVo's); a userName sent renames the account. */
	private JSONObject edit(Req r) {
		Account a = s.account(r);
		for (String k : INFO) {
			if (r.get(k) != null) {
				a.info.put(k, r.get(k));
			}
		}
		if (!r.opt("userName").isEmpty()) {
			a.userName = r.opt("userName");
		}
		a.info.put("birthday", Store.fullTime(a.info.getString("birthday")));
		a.info.put("updateStaff", a.userId);
		a.info.put("updateTime", Store.now());
		return ok();
	}

	private JSONObject send(Req r) {
		Account a = s.account(r);
		JSONObject m = new JSONObject();
		m.put("messageId", s.nextId());
		m.put("centerId", r.opt("centerId").isEmpty() ? a.centerId : r.opt("centerId"));
		m.put("content", r.opt("content"));
		m.put("contentLen", String.valueOf(r.opt("content").length()));
		m.put("contentType", r.opt("contentType"));
		m.put("sendUser", a.userId);
		m.put("sendTime", Store.now());
		m.put("direct", "1"); // from the user to the centre
		m.put("messageType", "01");
		m.put("stat", "0"); // not dealt with yet
		m.put("dealUser", "");
		m.put("dealTime", "");
		s.agentMsgs.add(m);
		return ok();
	}

	/** The user's messages, newest first, from start (1-based) on, size at most. */
	private JSONObject messages(Req r) {
		Account a = s.account(r);
		JSONArray all = new JSONArray();
		for (JSONObject m : s.agentMsgs) {
			if (m.getString("sendUser").equals(a.userId)) {
				all.add(0, m);
			}
		}
		int from = Math.max(1, Integer.parseInt(r.opt("start"))) - 1;
		List<Object> page = all.subList(Math.min(from, all.size()), Math.min(all.size(), from + Integer.parseInt(r.opt("size"))));
		return ok().fluentPut("agentMsgListSize", String.valueOf(page.size())).fluentPut("agentMsgList", new JSONArray(page));
	}
}
