/*
 * The stand-in's medical-history endpoints: the session user's medical records with their
 * pictures, and the picture upload (multipart part "file") whose files StubServer serves back on GET.
 */
package stubserver;

import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Account;

final class MedicalApi {

	/** The fields of a medical record the app posts (mediAttach: JSON text of [{attachName, attachPath}]). */
	private static final String[] FIELDS = { "treatPlan", "treatMent", "diagTime", "diagHosp", "mediName", "mediRecord", "mediAttach" };

	private final Store s;

	MedicalApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("getMediRecordList", this::list);
		srv.on("getMediRecordAttach", this::attach);
		srv.on("mediRecordEdit", this::edit);
		srv.on("mediRecordDelete", r -> {
			s.mediRecords.remove(find(s.account(r), r.opt("mediHistId")));
			return ok();
		});
		srv.on("uploadFile", this::upload);
	}

	/** Newest diagnosis first; diagTime as yyyyMMddHHmmss. */
	private JSONObject list(Req r) {
		Account a = s.account(r);
		JSONArray list = new JSONArray();
		for (JSONObject m : s.mediRecords) {
			if (m.getString("userId").equals(a.userId)) {
				JSONObject o = m.clone();
				o.remove("userId");
				o.remove("mediAttach");
				list.add(o);
			}
		}
		list.sort((x, y) -> ((JSONObject) y).getString("diagTime").compareTo(((JSONObject) x).getString("diagTime")));
		return ok().fluentPut("mediRecordList", list);
	}

	private JSONObject attach(Req r) {
		String text = find(s.account(r), r.opt("mediHistId")).getString("mediAttach");
		return ok().fluentPut("mediAttach", text.isEmpty() ? new JSONArray() : JSON.parseArray(text));
	}

	/** Creates a record, or updates the one whose mediHistId is sent with the fields sent. */
	private JSONObject edit(Req r) {
		Account a = s.account(r);
		JSONObject m;
		if (r.opt("mediHistId").isEmpty()) {
			m = new JSONObject();
			m.put("mediHistId", s.nextId());
			m.put("linkManId", a.linkManId);
			m.put("userId", a.userId);
			for (String f : FIELDS) {
				m.put(f, "");
			}
			s.mediRecords.add(m);
		} else {
			m = find(a, r.opt("mediHistId"));
		}
		for (String f : FIELDS) {
			if (r.get(f) != null) {
				m.put(f, r.get(f));
			}
		}
		m.put("diagTime", Store.fullTime(m.getString("diagTime")));
		return ok();
	}

	private JSONObject find(Account a, String id) {
		for (JSONObject m : s.mediRecords) {
			if (m.getString("userId").equals(a.userId) && m.getString("mediHistId").equals(id)) {
				return m;
			}
		}
		throw new Fail("-1", "病历不存在");
	}

	/** Stores the multipart part "file" and answers its URL on this server. */
	private JSONObject upload(Req r) {
		String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
				byte[] file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				String name = "upload-" + s.nextId() + (file.length > 0 && file[0] == (byte) 0x89 ? ".png" : ".jpg");
				s.files.put(name, file);
				return ok().fluentPut("fileUrl", r.fileUrl(name));
			}
		}
		throw new Fail("-1", "没有上传文件");
	}
}
