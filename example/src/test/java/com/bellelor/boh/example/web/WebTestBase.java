/*
 * Boots the example web app in an embedded Jetty the first time any subclass's @BeforeClass runs.
 * On every run it then points the core's static Spring context at that app and reloads system
 * parameters and code maps. Tests get a Browser, optionally signed in, which posts form-encoded or
 * multipart bodies over HttpURLConnection, keeps the session cookie from Set-Cookie, and records
 * the status and Content-Disposition of the last response. jdbc and count read the database
 * through the app's own dataSource bean, so assertions see the same rows the requests changed.
 */
package com.bellelor.boh.example.web;

import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.util.SystemParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the example web app (src/main/webapp with its web.xml, struts.xml on the class path) once per
 * test JVM in an embedded Jetty at /boh on a free port; {@link Browser} sends real HTTP requests to it.
 */
public abstract class WebTestBase {

	protected static final String DEMO = "/demo/DEMO001Action_";
	protected static final String UPLOAD_DIR = "/home/BOH/YUM/BOH2G/TEMP/UPLOAD";

	protected static WebAppContext webapp;
	private static String base;

	@BeforeClass
	public static synchronized void startJetty() throws Exception {
		// synchronized plus this null check gives one server per JVM even when several test
		// classes start it; webapp is assigned only after start succeeds, so a failed start is
		// attempted again by the next class.
		if (webapp == null) {
			// mkdirs just returns false when the directory already exists, so repeated runs do not
			// fail here.
			new File(UPLOAD_DIR).mkdirs();
			QueuedThreadPool pool = new QueuedThreadPool();
			// Daemon pool threads let the JVM exit at the end of the tests without the server
			// being stopped.
			pool.setDaemon(true);
			Server server = new Server(pool);
			ServerConnector connector = new ServerConnector(server);
			// Bound to the loopback address only; with no port set, Jetty takes a free one, which
			// is read back after start.
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			WebAppContext context = new WebAppContext("src/main/webapp", "/boh");
			// Parent-first class loading makes the web app use the test class path, where the core
			// classes and struts.xml live.
			context.setParentLoaderPriority(true);
			// A failing servlet or listener makes server.start() throw, so the test class fails at
			// once instead of meeting an unavailable context later.
			context.setThrowUnavailableOnStartupException(true);
			// JSP pages (the results SUCCESS, FAILURE, SYNC_TIMEOUT)
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()), true);
			// the ice tags: Jetty gives Jasper the TLDs of the container class path jars matching this pattern (the core jar)
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/boh-core-[^/]*\\.jar$");
			server.setHandler(context);
			server.start();
			// getLocalPort is known only once the connector is started, which is why base is built
			// after server.start().
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/boh";
			webapp = context;
		}
		// other tests in this JVM (the container programs) may have pointed the core's statics elsewhere
		new SpringConfigHelper().setApplicationContext(
				WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext()));
		// Runs only after the context above is set, so both reloads go through the web app's beans
		// rather than whatever another test left in place.
		SystemParam.reFreshParam();
		SystemParam.refreshCodeMap();
	}

	/** JdbcTemplate on the web app's dataSource. */
	protected static JdbcTemplate jdbc() {
		// A fresh template per call is cheap; getRequiredWebApplicationContext throws
		// IllegalStateException when the app has no root context.
		return new JdbcTemplate(WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext())
				.getBean("dataSource", DataSource.class));
	}

	protected static int count(String sql, Object... args) {
		// queryForObject needs exactly one row and column, as a COUNT gives; args are bound to the
		// ? placeholders in order.
		return jdbc().queryForObject(sql, Integer.class, args);
	}

	/** A browser signed in through the sign-in stand-in as U001, with the given extra sign-in parameters. */
	protected static Browser signedIn(String... params) throws IOException {
		Browser browser = new Browser();
		// Sign-in pairs come first, then the caller's params, e.g. signedIn("column", "x") sends
		// userId, U001, userName, 张三, column, x; params must come in name, value pairs.
		String[] all = new String[params.length + 4];
		all[0] = "userId";
		all[1] = "U001";
		all[2] = "userName";
		all[3] = "张三";
		System.arraycopy(params, 0, all, 4, params.length);
		JSONObject result = browser.json("/signin/SignIn.action", all);
		// Any code other than "0" stops the test here rather than letting later requests run
		// without a session.
		if (!"0".equals(result.getString("code"))) {
			throw new IllegalStateException("sign-in failed: " + result);
		}
		return browser;
	}

	/** An HTTP client with its own session cookie; ajax requests carry X-Requested-With: XMLHttpRequest. */
	protected static class Browser {
		/**
		 * Only the name=value part of the last Set-Cookie seen, sent back on every later request
		 * of this Browser.
		 */
		private String cookie;
		/**
		 * Status and Content-Disposition of the most recent response, left public so tests can
		 * assert on them after a call.
		 */
		public int status;
		public String disposition;

		public JSONObject json(String path, String... params) throws IOException {
			return JSONObject.fromObject(text(path, true, params));
		}

		public String page(String path, String... params) throws IOException {
			return text(path, false, params);
		}

		public String text(String path, boolean ajax, String... params) throws IOException {
			return new String(bytes(path, ajax, params), StandardCharsets.UTF_8);
		}

		public byte[] bytes(String path, boolean ajax, String... params) throws IOException {
			StringBuilder form = new StringBuilder();
			// params are read as name, value pairs; the first pair gets no leading &, and
			// URLEncoder turns spaces into +, as form encoding expects.
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return send(path, ajax, "application/x-www-form-urlencoded; charset=UTF-8",
					form.toString().getBytes(StandardCharsets.UTF_8));
		}

		/** multipart/form-data: the file part "file" and the form fields. */
		public JSONObject upload(String path, String filename, byte[] content, String... params) throws IOException {
			String boundary = "----boh" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < params.length; i += 2) {
				// Each field becomes its own part, with name and value written as UTF-8 without
				// any escaping.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n"
						+ params[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(content);
			// The leading CRLF ends the file content, and the boundary followed by -- closes the
			// whole body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			// Uploads always go as ajax requests and the answer is parsed as JSON.
			byte[] answer = send(path, true, "multipart/form-data; boundary=" + boundary, body.toByteArray());
			return JSONObject.fromObject(new String(answer, StandardCharsets.UTF_8));
		}

		private byte[] send(String path, boolean ajax, String contentType, byte[] body) throws IOException {
			// Every request, page loads included, is a POST to base plus path.
			HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			if (ajax) {
				conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			}
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			status = conn.getResponseCode();
			disposition = conn.getHeaderField("Content-Disposition");
			// HttpURLConnection returns only the last Set-Cookie header, and only its part before
			// the first ';' is kept, e.g. "JSESSIONID=abc.node0; Path=/boh" becomes
			// "JSESSIONID=abc.node0".
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				cookie = setCookie.split(";", 2)[0];
			}
			// For 4xx and 5xx the error stream carries the body; it can be null, which is why the
			// loop and the close both check for null.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			if (in != null) {
				in.close();
			}
			return answer.toByteArray();
		}

		public String sessionId() {
			// Drops the cookie name and everything from the first dot, e.g. "JSESSIONID=abc.node0"
			// gives "abc"; null when no cookie was received.
			return cookie == null ? null : cookie.substring(cookie.indexOf('=') + 1).replaceAll("\\..*$", "");
		}
	}
}
