/*
 * The stand-in's account endpoints: captcha (printed to stdout in place of the SMS),
 * membership, register, login, password reset and phone rebind. Passwords are kept as sent (MD5 hex).
 */
package stubserver;

import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Account;

final class AccountApi {

	private final Store s;
	private final Random random = new SecureRandom();

	AccountApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("getCaptcha", this::getCaptcha);
		srv.on("isMember", r -> ok().fluentPut("isMember", s.byMobile(r.opt("mobile")) == null ? 0 : 1));
		srv.on("accountRegist", this::accountRegist);
		srv.on("verify", this::verify);
		srv.on("reSetPassword", this::reSetPassword);
		srv.on("accountEdit", this::accountEdit);
	}

	/** -89 unless the mobile is 8 digits (zone 852) or 11 digits starting with 1 (otherwise). */
	private JSONObject getCaptcha(Req r) {
		String mobile = r.opt("mobile");
		if (!mobile.matches("852".equals(r.opt("zone")) ? "\\d{8}" : "1\\d{10}")) {
			throw new Fail("-89", "无效的手机号码");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		s.captchas.put(mobile, code);
		System.out.println("[stubserver] captcha for " + mobile + ": " + code);
		return ok();
	}

	private JSONObject accountRegist(Req r) {
		String mobile = r.opt("mobile");
		s.checkCaptcha(mobile, r.get("captcha"));
		if (s.find(mobile) != null || s.find(r.opt("userName")) != null) {
			throw new Fail("-1", "该手机号或用户名已注册");
		}
		Account a = new Account();
		a.userName = r.opt("userName");
		a.password = r.opt("password");
		a.mobile = mobile;
		a.zone = r.opt("zone");
		a.info.put("sex", r.opt("sex"));
		a.info.put("birthday", Store.fullTime(r.opt("birthday")));
		s.add(a);
		a.imAccount = "u" + a.userId;
		a.imPwd = Integer.toHexString(random.nextInt());
		return ok().fluentPut("ret_msg", "注册成功");
	}

	/** Login with the account's mobile or user name. */
	private JSONObject verify(Req r) {
		Account a = s.find(r.opt("accountName"));
		if (a == null) {
			throw new Fail("-42", "用户未注册");
		}
		if (!a.password.equals(r.opt("password"))) {
			throw new Fail("-44", "用户名或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(sessionId, a);
		JSONObject o = ok();
		o.put("linkManId", a.linkManId);
		o.put("sessionId", sessionId);
		o.put("sessionToken", UUID.randomUUID().toString().replace("-", ""));
		o.put("userId", a.userId);
		o.put("openIMAccount", a.imAccount);
		o.put("openIMPwd", a.imPwd);
		return o;
	}

	private JSONObject reSetPassword(Req r) {
		String mobile = r.opt("mobile");
		s.checkCaptcha(mobile, r.get("captcha"));
		Account a = s.byMobile(mobile);
		if (a == null) {
			throw new Fail("-42", "用户未注册");
		}
		a.password = r.opt("password");
		return ok().fluentPut("ret_msg", "密码已重置");
	}

	/** Rebind: the captcha was sent to the new mobile. Also takes email, identifyCard, password when sent. */
	private JSONObject accountEdit(Req r) {
		Account a = s.account(r);
		s.checkCaptcha(r.opt("mobile"), r.get("captcha"));
		if (!r.opt("mobile").isEmpty()) {
			a.mobile = r.opt("mobile");
		}
		if (!r.opt("password").isEmpty()) {
			a.password = r.opt("password");
		}
		for (String k : new String[] { "email", "identifyCard" }) {
			if (!r.opt(k).isEmpty()) {
				a.info.put(k, r.opt(k));
			}
		}
		return ok().fluentPut("ret_msg", "修改成功");
	}
}
