package led;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import led.android.MainActivity;
import led.core.AppCore;
import led.core.EventHandler;
import led.core.Result;
import led.gui.CompiledApp;
import led.util.FileUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: compiled apps they give, what their handlers report, a local server. */
public final class TestApps {
	/** A handler that reports its payload by broadcasting it (QuickPay's GenericCallback). */
	public static String callback(String event) {
		return "<" + event + " t=\"led.app.QuickPayHandler\" Operation=\"GenericCallback\"/>";
	}

	/** Loads a compiled app through the runtime and makes it the one MainActivity runs. */
	public static CompiledApp run(String xml) throws Exception {
		CompiledApp app = (CompiledApp) AppCore.getInstance().load(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
		app.initialize();
		MainActivity.compiledApp = app;
		return app;
	}

	public static Result execute(CompiledApp app, String member) {
		return ((EventHandler) app.getMember(member)).execute();
	}

	public static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (String.valueOf(item.msg).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The payloads that callback handlers have broadcast so far. */
	public static List<String> callbacks() {
		List<String> payloads = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("from.led.MESSAGE".equals(intent.getAction())) {
				payloads.add(intent.getStringExtra("from.led.MESSAGE"));
			}
		}
		return payloads;
	}

	/** A server on 127.0.0.1 that answers every request with answer and records "METHOD uri body". */
	public static HttpServer serve(final String answer, final List<String> requests) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ FileUtils.readText(exchange.getRequestBody()));
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
