/*
 * The server stand-in's data, all in memory: accounts, sessions, captchas, daily records, medical
 * records, uploaded files, feedback, customer-service messages, and the doctors, advice and service
 * centre read from doctors.json. StubServer runs every handler while holding this object's lock.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Store {

	static final class Account {
		String userId, linkManId, centerId, userName, password, mobile, zone, imAccount, imPwd;
		/** linkManInfo fields given at registration or stored by linkManInfoEdit (birthday as yyyyMMddHHmmss). */
		final JSONObject info = new JSONObject();
		/** exptIds of the account's doctors. */
		final List<String> doctors = new ArrayList<String>();
	}

	/** A daily record: type detect, drug, diet or exercise; time yyyyMMddHHmmss; detail as the screens read it. */
	static final class Rec {
		String id, userId, type, time;
		JSONObject detail;
	}

	final List<Account> accounts = new ArrayList<Account>();
	/** sessionId -> account. Every login adds one; none expires. */
	final Map<String, Account> sessions = new HashMap<String, Account>();
	/** mobile -> the last captcha made for it. */
	final Map<String, String> captchas = new HashMap<String, String>();
	final List<Rec> records = new ArrayList<Rec>();
	/** Medical records: the posted fields plus mediHistId, linkManId and userId. */
	final List<JSONObject> mediRecords = new ArrayList<JSONObject>();
	/** Served files (uploads, pictures of the data file, avatars) by name. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<JSONObject> agentMsgs = new ArrayList<JSONObject>();
	/** Written on the server side, not by the app: centerId, doctors and their advice (with picture names). */
	final JSONObject data = load();
	private int seq = 1000;

	Store() {
		for (Object d : data.getJSONArray("doctors")) {
			String photo = ((JSONObject) d).getString("photo");
			files.put(photo, picture(photo));
		}
		for (Object a : data.getJSONArray("advice")) {
			for (Object name : ((JSONObject) a).getJSONArray("attach")) {
				files.put((String) name, picture((String) name));
			}
		}
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	/** Gives a new account its ids, the data file's doctors and service centre, and a plain avatar. */
	void add(Account a) {
		a.userId = nextId();
		a.linkManId = nextId();
		a.centerId = data.getString("centerId");
		for (Object d : data.getJSONArray("doctors")) {
			a.doctors.add(((JSONObject) d).getString("exptId"));
		}
		files.put(avatar(a), picture(a.userName));
		accounts.add(a);
	}

	static String avatar(Account a) {
		return "avatar-" + a.userId + ".png";
	}

	/** The account of the request's sessionId; -6 when the session is unknown. */
	Account account(StubServer.Req r) {
		Account a = sessions.get(r.get("sessionId"));
		if (a == null) {
			throw new StubServer.Fail("-6", "未登录或会话已失效");
		}
		return a;
	}

	/** The account with this mobile or user name. */
	Account find(String name) {
		for (Account a : accounts) {
			if (a.mobile.equals(name) || a.userName.equals(name)) {
				return a;
			}
		}
		return null;
	}

	Account byMobile(String mobile) {
		for (Account a : accounts) {
			if (a.mobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	void checkCaptcha(String mobile, String captcha) {
		if (captcha == null || !captcha.equals(captchas.get(mobile))) {
			throw new StubServer.Fail("-56", "验证码错误");
		}
	}

	/** The account's records with from <= time < to (yyyyMMddHHmmss), in time order. */
	List<Rec> records(Account a, String from, String to) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec r : records) {
			if (r.userId.equals(a.userId) && r.time.compareTo(from) >= 0 && r.time.compareTo(to) < 0) {
				list.add(r);
			}
		}
		list.sort((x, y) -> x.time.compareTo(y.time));
		return list;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	/** A day yyyyMMdd as yyyyMMddHHmmss; other values as they are. */
	static String fullTime(String day) {
		return day != null && day.length() == 8 ? day + "000000" : day;
	}

	/** A plain 48x48 PNG in a colour taken from the name. */
	static byte[] picture(String name) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** doctors.json from the class path, else from stubs/stubserver/ under the working directory. */
	private static JSONObject load() {
		try (InputStream in = Store.class.getResourceAsStream("doctors.json")) {
			byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/stubserver/doctors.json"));
			return JSON.parseObject(new String(b, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
