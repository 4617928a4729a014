/*
 * Tests two payment rules. The first is how Pay.getDiscountPrice reads a price JSON. The second is
 * which status answers QRCodePay.QRPay treats as paid. qrPayToast runs a local server that answers
 * the QR-creation path with a waiting order and the status path with the given JSON. It then
 * points ConstantUtil.Url.HOST at that server, starts a QR payment for a fixed channel and drives
 * the main looper until a toast appears or the wait runs out. The server field lets stop close the
 * last server even when a test fails.
 */
package com.lorvirel.edu.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorvirel.edu.student.bean.SemesterBook;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	private HttpServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void theDiscountPriceIsReadFromThePriceField() {
		// Only a discount field yields a value. A JSON without one, a non-JSON string and null all
		// give the empty string.
		assertEquals("20", Pay.getDiscountPrice("{\"normal\":\"30\",\"discount\":\"20\"}"));
		assertEquals("", Pay.getDiscountPrice("{\"normal\":\"30\"}"));
		assertEquals("", Pay.getDiscountPrice("30元"));
		assertEquals("", Pay.getDiscountPrice(null));
	}

	/** The toast after a QR order whose status query answers status. */
	private String qrPayToast(String status) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// initHuanQRcode gets order N1, whose QR image lies on this same server;
			// queryHuanQRorder gets the test's status; any other path gets an empty body.
			byte[] body = (path.contains("initHuanQRcode")
					? "{\"qrcode\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/q.png\",\"status\":\"WAIT_SCAN_CODE\",\"orderNum\":\"N1\"}"
					: path.contains("queryHuanQRorder") ? status : "").getBytes(StandardCharsets.UTF_8);
			// For HttpExchange, -1 means no body, whereas 0 would announce a chunked body.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// HOST is static, so each call points it at the new server's port.
		ConstantUtil.Url.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalMethod.savePreference(activity, "eduId", "100001_ab12cd");
		SemesterBook channel = new SemesterBook();
		channel.class_key_id = "101";
		channel.class_name = "魔法英语";
		// The reset keeps a toast from an earlier call in the same test from being read as this
		// one's.
		ShadowToast.reset();
		QRCodePay.getInstance().QRPay(activity, channel, "20");
		// The loop runs up to 100 rounds of idling the main looper and sleeping 20 ms, about two
		// seconds in all, and ends at the first toast.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		server.stop(0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void anOpenOrderPayStatus00OrASuccessfulTradeCountsAsPaid() throws Exception {
		// Any one of three signs is enough on its own: orderStatus open, payStatus 00 or
		// qrcodeStatus TRADE_SUCCESS.
		assertEquals("支付成功！", qrPayToast("{\"orderStatus\":\"open\"}"));
		assertEquals("支付成功！", qrPayToast("{\"payStatus\":\"00\"}"));
		assertEquals("支付成功！", qrPayToast("{\"qrcodeStatus\":\"TRADE_SUCCESS\"}"));
		// With none of the signs in any field, no toast appears within the wait.
		assertNull(qrPayToast("{\"orderStatus\":\"close\",\"payStatus\":\"02\",\"qrcodeStatus\":\"WAIT_SCAN_CODE\"}"));
	}
}
