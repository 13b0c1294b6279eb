/*
 * Holds one process-wide Volley request queue. init must run before any request is added,
 * otherwise addRequestToQueue throws IllegalStateException, and calling init again replaces the
 * queue.
 */
package com.evtaren.app.sgmovies.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyVolley {

	private static RequestQueue queue;

	private MyVolley() {
	}

	public static void init(Context context) {
		queue = Volley.newRequestQueue(context);
	}

	private static RequestQueue getQueue() {
		if (queue == null) {
			throw new IllegalStateException("RequestQueue not initialized");
		} else {
			return queue;
		}
	}

	public static void addRequestToQueue(Request<?> request) {
		MyVolley.getQueue().add(request);
	}

}
