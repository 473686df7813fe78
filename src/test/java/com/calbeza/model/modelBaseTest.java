/*
 * Checks that modelBase turns bad replies and an unreachable server into error results carrying a
 * message. A JDK HttpServer on a free port answers every path with whatever the test last stored
 * in reply. The app is pointed at that server through fetchInfoData's host property. fetch sends
 * one appinfo request and waits via Phone.settle for its callback.
 */
package com.calbeza.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calbeza.dataprodiver.fetchInfoData;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONStringer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class modelBaseTest {

	HttpServer server;
	String reply;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when the host URL is
		// built.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The handler reads reply on each request, so a test can change it between fetches.
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty(fetchInfoData.HOST_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void blankUnparsableAndNonObjectRepliesAreErrorsWithAMessage() throws Exception {
		// A blank body gets the fixed 网络错误 message. Truncated JSON and a JSON array each give some
		// message, but its text is not checked.
		reply = " ";
		modelBase blank = fetch();
		assertTrue(blank.hasError());
		assertEquals("网络错误", blank.getErrorMsg());

		reply = "{\"success\":";
		modelBase unparsable = fetch();
		assertTrue(unparsable.hasError());
		assertNotNull(unparsable.getErrorMsg());

		reply = "[\"ok\"]";
		modelBase notAnObject = fetch();
		assertTrue(notAnObject.hasError());
		assertNotNull(notAnObject.getErrorMsg());
	}

	@Test
	public void anUnreachableServerIsAnErrorWithAMessage() throws Exception {
		// Stopping the server before fetching makes the request fail to connect.
		server.stop(0);
		modelBase failed = fetch();
		assertTrue(failed.hasError());
		assertNotNull(failed.getErrorMsg());
	}

	static modelBase fetch() throws Exception {
		// A one-element array lets the lambda store the model. If the callback never ran, the slot
		// stays null and the assert below reports it.
		final modelBase[] done = new modelBase[1];
		new modelBase(RuntimeEnvironment.getApplication()).getData(
				new JSONStringer().object().key("action").value("appinfo").endObject(), model -> done[0] = model);
		Phone.settle();
		assertNotNull("no reply handled", done[0]);
		return done[0];
	}
}
