/*
 * Fetches a URL through the OkHttp client supplied by GestorRecursos and maps the JSON body onto
 * an instance of the given class with Gson. executeAsync enqueues the call and reports the result
 * through JSONPushTextListener. execute blocks, then returns the object or throws. Both methods
 * parse through getJson. The type parameter T fixes one result type for each executor instance.
 */
package cysator.jallelia.com.secondcanvaslibrary.httpexecutor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;

public class JSONExecutor<T>
{
    /**
     * Built once in the constructor and reused by every call on this instance.
     */
    private final OkHttpClient client;
    private String TAG = JSONExecutor.class.getName();

    /**
     * urlString and context are used only to build the client; each request passes its own URL.
     */
    public JSONExecutor(String urlString, Context context)
    {
        client = GestorRecursos.getUnsafeOkHttpClient(urlString,context);
    }

    /**
     * Does not block: the result arrives through listener, which may be null. OkHttp runs these
     * callbacks on its own background thread, so a listener that touches views must move that work
     * to the main thread itself.
     */
    public void executeAsync(String url, final Class<T> clazz, final JSONPushTextListener<T> listener)
    {
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Request _request, IOException e)
            {
                if (listener != null)
                {
                    listener.dealWithJSONFailure();
                }
                // Gives the exception's message when it has one, and an empty string when the
                // message is null or empty.
                String logmsg = (e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "");
                Log.e(TAG, logmsg, e);
            }

            @Override
            public void onResponse(Response response)
            {
                // A non-2xx status is reported as a failure, and the body is never read.
                if (!response.isSuccessful())
                {
                    if (listener != null)
                    {
                        listener.dealWithJSONFailure();
                    }
                    Log.e(TAG, "Unexpected code " + response);
                    return;
                }
                T downloadedObject = null;
                try
                {
                    // The success callback runs inside the try, so a JsonParseException thrown by
                    // the listener itself would also trigger the failure callback.
                    downloadedObject = getJson(response.body().string(), clazz);
                    if (listener != null)
                    {
                        listener.dealWithJSONSuccess(downloadedObject);
                    }
                }
                catch (IOException | JsonParseException e)
                {
                    if (listener != null)
                    {

                        listener.dealWithJSONFailure();
                    }
                    String logmsg = (e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "");
                    Log.e(TAG, logmsg, e);
                }
            }
        });
    }

    /**
     * Blocking variant: a non-2xx status becomes an IOException, and a malformed body surfaces as
     * an unchecked JsonParseException. Because this is synchronous network I/O, it cannot be
     * called on the Android main thread.
     */
    public T execute(String url, final Class<T> clazz) throws IOException
    {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        if (!response.isSuccessful())
        {
            throw new IOException("Unexpected code " + response);
        }
        return getJson(response.body().string(), clazz);
    }

    private T getJson(String json, Class<T> clazz)
    {
        // Parses the text into a tree first, then Gson maps the tree onto clazz; a new Gson
        // instance is created on every call.
        JsonElement element = new JsonParser().parse(json);
        Gson gson = new Gson();
        return gson.fromJson(element, clazz);
    }


    /**
     * Declared with no modifier inside the class, so it is package-private and only code in the
     * httpexecutor package can implement it.
     */
    interface JSONPushTextListener<T>
    {
        void dealWithJSONSuccess(T downloadedObject);

        void dealWithJSONFailure();
    }


}
