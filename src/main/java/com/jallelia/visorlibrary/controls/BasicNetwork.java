/*
 * Volley's BasicNetwork is extended so that an OutOfMemoryError thrown while a request runs is
 * caught. The request is then cancelled, a VolleyError is delivered to it, and the failure is
 * rethrown as a RuntimeException carrying the request URL.
 */
package com.jallelia.visorlibrary.controls;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HurlStack;

/**
 * A network performing Volley requests over plain Http connections using
 * HttpUrlConnection.
 */

public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {

	public BasicNetwork(HurlStack httpStack) {
		super(httpStack);
	}

	public BasicNetwork(HurlStack httpStack, ByteArrayPool byteArrayPool) {
		super(httpStack, byteArrayPool);
	}

	@Override
	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError {
		try {
			// perform the network operation
			return super.performRequest(request);
		} catch (OutOfMemoryError e) {
			// Cancelling before the error is delivered stops Volley from treating the request as
			// still live.
			request.cancel();

			System.gc();
			Runtime.getRuntime().gc();

			request.deliverError(new VolleyError("OutOfMemory Error: "));
			throw new RuntimeException("OutOfMemory Error: " + request.getUrl(),
					e);
		}
	}
}
