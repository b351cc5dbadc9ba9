package com.jallelia.visorlibrary.util;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Maps Volley errors to fixed download messages.
 */
public class VolleyErrorHelper {
    /**
     * Returns a message describing the given download error.
     */
    public  static String getMessage(Object error) {
        // Takes Object; anything that matches no check below gets the generic message.
        if (error instanceof TimeoutError) {
            return "Timeout To download Image";
        }
        // Checked before the network case, so server and auth failures report a status code or
        // class name.
        if (isServerProblem(error)) {
            return handleServerError(error);
        }
        if (isNetworkProblem(error)) {
            return "No Internet To download Image";
        } else {
            return "Error To download Image";
        }
    }

    /**
     * Handles the server error, building a message from the response status code
     * or, failing that, from the error's class name.
     */
    private static String handleServerError(Object err) {
        // The cast holds because isServerProblem only accepts VolleyError subclasses.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        // The status code is used only when the response also has a body; otherwise the class name
        // is used.
        if (response != null && response.data != null) {
            return "error To download Image:"+response.statusCode;
        }
        String clase= err.getClass().getSimpleName();
        if(!TextUtils.isEmpty(clase)){
            return "error To download Image:"+clase;
        }

        // fall back to a generic message
        return "Error To download Image";
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object err) {
        return (err instanceof ServerError || err instanceof AuthFailureError);
    }

    /**
     * Determine whether the error is related to network
     */
    private static boolean isNetworkProblem(Object err) {
        return (err instanceof NetworkError || err instanceof NoConnectionError);
    }
}
