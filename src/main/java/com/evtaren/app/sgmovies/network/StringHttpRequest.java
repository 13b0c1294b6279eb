/*
 * GET request that returns the body as text, with caching turned off and browser-like headers
 * built for each send. It asks for gzip: when the response says it is gzip-encoded, the body is
 * inflated before decoding with the charset from the headers; otherwise the raw bytes are decoded.
 * A body that cannot be inflated becomes a ParseError for the error listener.
 */
package com.evtaren.app.sgmovies.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class StringHttpRequest extends StringRequest {

	private static final String TAG = StringHttpRequest.class.getSimpleName();

	/**
	 * This counter is shared by all instances, so the User-Agent cycles through USER_AGENTS in
	 * order; for example, request number 5 uses index 5 % 4 = 1.
	 */
	private static final AtomicInteger requestCounter = new AtomicInteger(0);
	private static String[] USER_AGENTS = new String[] { "Mozilla/5.0 (Windows; U; MSIE 9.0; Windows NT 9.0; en-US)",
			"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.76",
			"Mozilla/5.0 (Windows NT 6.1; Trident/7.0; rv:11.0) like Gecko", "Mozilla/5.0 (Windows NT 6.1; rv:26.0) Gecko/20100101 Firefox/26.0" };

	public StringHttpRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
		// No response is stored in or read from Volley's cache.
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// getAndIncrement is atomic, so concurrent header builds each get a distinct number.
		int requestNo = requestCounter.getAndIncrement();
		headers.put("User-Agent", USER_AGENTS[requestNo % USER_AGENTS.length]);
		headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		// Because gzip is requested here, parseNetworkResponse must handle compressed bodies
		// itself.
		headers.put("Accept-Encoding", "gzip");
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// parseCharset falls back to Volley's default charset when the headers name none.
		String encoding = HttpHeaderParser.parseCharset(response.headers);
		String data;
		if (isGzipEncoded(response.headers)) {
			data = parseGZippedResponseData(response, encoding);
		} else {
			data = decodeBody(response, encoding);
		}
		// A null here comes only from a failed gzip inflation.
		if (data == null) {
			return Response.error(new ParseError(response));
		}

		return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
	}

	private String decodeBody(NetworkResponse response, String encoding) {
		String data;
		try {
			data = new String(response.data, encoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset.
			data = new String(response.data);
		}
		return data;
	}

	protected String parseGZippedResponseData(NetworkResponse response, String encoding) {
		GZIPInputStream gzip = null;
		ByteArrayInputStream bis = null;
		String data;
		ByteArrayOutputStream out = null;
		try {
			bis = new ByteArrayInputStream(response.data);
			gzip = new GZIPInputStream(bis, 1024);
			// available() is only a size hint for the buffer, and the loop below reads until -1
			// regardless.
			out = new ByteArrayOutputStream(gzip.available());
			int bytesRead = 0;
			int chunkSize = 1024;
			byte[] readData = new byte[chunkSize];
			// The loop reads up to 1024 bytes at a time and copies only the bytes actually read,
			// stopping at end of stream.
			while (bytesRead != -1) {
				bytesRead = gzip.read(readData, 0, chunkSize);
				if (bytesRead != -1) {
					out.write(readData, 0, bytesRead);
				}
			}
			byte[] outByteData = out.toByteArray();
			try {
				data = new String(outByteData, encoding);
			} catch (UnsupportedEncodingException e) {
				data = new String(outByteData);
			}
		} catch (IOException e) {
			Log.e(TAG, "unexpected error", e);
			// A decompression failure yields null, which parseNetworkResponse turns into an error.
			data = null;
		} finally {
			// Closing gzip also closes the byte stream it wraps.
			closeQuietly(gzip);
			closeQuietly(out);
		}
		return data;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.w(TAG, "", e);
			}
		}
	}

	/**
	 * The header is looked up by the exact key "Content-Encoding". The value check ignores case,
	 * so "GZIP" or "x-gzip" also match.
	 */
	private static final boolean isGzipEncoded(Map<String, String> headers) {
		String contentEncoding = headers.get("Content-Encoding");
		return contentEncoding != null ? contentEncoding.toLowerCase().contains("gzip") : false;
	}

}
