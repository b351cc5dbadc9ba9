/*
 * Volley request that does no decoding of the body, so any content type reaches the listener as
 * the bytes received. Volley calls parseNetworkResponse on a worker thread and then
 * deliverResponse, which passes the bytes to the listener given at construction. getParams returns
 * the map given at construction, which Volley encodes as the body of POST or PUT requests.
 */
package com.jallelia.visorlibrary.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Volley request that hands the raw body of the answer to its listener.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    private final Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The cache entry built from the response headers lets Volley's cache answer the same
        // request again while the headers allow it.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
