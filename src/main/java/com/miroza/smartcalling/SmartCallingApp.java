/*
 * Keeps the running application object in a static field when it starts, and builds one Volley
 * request queue on first use, so that requests from any screen or receiver all go through the same
 * queue.
 */
package com.miroza.smartcalling;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the one Volley queue every screen sends its requests through.
 */
public class SmartCallingApp extends Application {
    private static SmartCallingApp mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized SmartCallingApp getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is made with the application context, so it does not hold on to any one
            // screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A tag lets Volley's cancelAll(tag) drop these requests later.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
