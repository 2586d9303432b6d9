/*
 * A JUnit rule that starts the stub API server once per JVM and, before every test, sets the
 * api.base property to that server's port.
 */
package jp.co.norvivel.pet;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import server.ApiServer;

/**
 * Starts the stubs/ API server once on a free port and points the app at it through the system
 * property api.base, before each test. Use as {@code @Rule public ApiServerRule api = new ApiServerRule();}.
 */
public class ApiServerRule extends ExternalResource {
	private static HttpServer sServer;

	@Override
	protected void before() throws Throwable {
		if (sServer == null) {
			// Port 0 lets the system pick a free port. The server is static, so every test class
			// in the run shares it.
			sServer = ApiServer.start(0);
		}
		// Set again before each test, because a test may point api.base elsewhere and the next
		// test must reach the server.
		System.setProperty("api.base", "http://127.0.0.1:" + sServer.getAddress().getPort());
	}
}
