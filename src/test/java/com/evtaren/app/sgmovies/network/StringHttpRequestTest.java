/*
 * Checks how StringHttpRequest turns a raw Volley NetworkResponse into text, gunzipping the body
 * when Content-Encoding says gzip and decoding it by the Content-Type charset.
 */
package com.evtaren.app.sgmovies.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StringHttpRequestTest {

	private static String parse(byte[] body, String contentType, String contentEncoding) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", contentType);
		// Content-Encoding is set only when given, so null means a plain body.
		if (contentEncoding != null) headers.put("Content-Encoding", contentEncoding);
		StringHttpRequest request = new StringHttpRequest("http://www.google.com/movies", null, null);
		// Returns the parsed Response's result, which is null when parsing failed.
		return request.parseNetworkResponse(new NetworkResponse(body, headers)).result;
	}

	@Test
	public void bodyIsUnzippedAndDecodedByItsCharset() throws IOException {
		String page = "Café Cinema";
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// try-with-resources closes the stream, which writes the gzip trailer before the bytes are
		// read.
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			gzip.write(page.getBytes(StandardCharsets.UTF_8));
		}
		// é takes two bytes in UTF-8, so decoding with the wrong charset would not give the page
		// back.
		assertEquals(page, parse(zipped.toByteArray(), "text/html; charset=UTF-8", "gzip"));
		// without a charset, Volley's default ISO-8859-1 applies
		assertEquals(page, parse(page.getBytes(StandardCharsets.ISO_8859_1), "text/html", null));
		// a body that claims gzip but is not is an error, not an empty page
		assertNull(parse(page.getBytes(StandardCharsets.UTF_8), "text/html", "gzip"));
	}
}
