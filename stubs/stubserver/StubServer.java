/*
 * Stand-in for the app's backend (the "lcp-laop" REST service), which can't be had. A small working
 * replacement on the JDK's HTTP server, written from what the app's callers send and read: it takes
 * the form POSTs that HttpContext/ServiceUtil send to http://<DefaultServerIP><DefaultServerPort>
 * /lcp-laop/rest/laop/<path>, dispatches on their "method" parameter to the area class that handles
 * it, keeps its data in memory (Store) and answers JSON (application/json;charset=UTF-8). Signatures
 * are not checked. Tests start it in-process; `main` runs it alone.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	static final String BASE = "/lcp-laop/rest/laop/";
	/** Where uploaded and data-file pictures are served from (GET). */
	static final String FILES = BASE + "common/file/";
	/** One store per JVM, so accounts and sessions outlive a stop() and start() (the app keeps its session). */
	static final Store STORE = new Store();

	/** One server method: answers the request, or throws Fail for an error code. */
	interface Handler {
		JSONObject handle(Req r);
	}

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private HttpServer http;
	private ExecutorService pool;

	private StubServer() {
		new AccountApi(STORE).register(this);
		new RecordsApi(STORE).register(this);
		new TrendsApi(STORE).register(this);
		new MedicalApi(STORE).register(this);
		new DoctorsApi(STORE).register(this);
		new CentreApi(STORE).register(this);
	}

	void on(String method, Handler h) {
		handlers.put(method, h);
	}

	public static StubServer start(int port) {
		StubServer s = new StubServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("port " + port + ": " + e, e);
		}
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.createContext(BASE, s::serve);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The captcha last made for a mobile (what the SMS would have carried), or null. */
	public static String lastCaptcha(String mobile) {
		synchronized (STORE) {
			return STORE.captchas.get(mobile);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("stub server listening on port " + port + ", POST " + BASE + "...");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] file;
				synchronized (STORE) {
					file = path.startsWith(FILES) ? STORE.files.get(path.substring(FILES.length())) : null;
				}
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				}
				return;
			}
			Req r = new Req(ex);
			Handler h = handlers.get(r.get("method"));
			String answer;
			try {
				if (h == null) {
					throw new Fail("-1", "unknown method " + r.get("method"));
				}
				synchronized (STORE) {
					answer = h.handle(r).toJSONString();
				}
			} catch (Fail f) {
				answer = fail(f.code, f.getMessage()).toJSONString();
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer = fail("-1", String.valueOf(e)).toJSONString();
			}
			send(ex, 200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("ret_code", "0");
		o.put("ret_msg", "成功");
		return o;
	}

	static JSONObject fail(String code, String msg) {
		JSONObject o = new JSONObject();
		o.put("ret_code", code);
		o.put("ret_msg", msg);
		return o;
	}

	/** An error answer: ret_code and ret_msg. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: query string and urlencoded form (UTF-8) as params; a multipart body kept raw. */
	static final class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final String host;
		final String contentType;
		final byte[] body;

		Req(HttpExchange ex) throws IOException {
			host = ex.getRequestHeaders().getFirst("Host");
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			contentType = type == null ? "" : type;
			body = ex.getRequestBody().readAllBytes();
			parse(ex.getRequestURI().getRawQuery());
			if (!contentType.startsWith("multipart/")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** name=value pairs; a bare name (a null value on the client) is kept with a null value. */
		private void parse(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		String get(String name) {
			return params.get(name);
		}

		/** The value, or "" when absent or null. */
		String opt(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The URL on this server under which a stored file is served. */
		String fileUrl(String name) {
			return "http://" + host + FILES + name;
		}
	}
}
