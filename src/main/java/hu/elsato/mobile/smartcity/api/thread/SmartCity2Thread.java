/*
 * Runs one Runnable on its own thread and reports its progress to listeners on the main thread.
 * startRunnable stores the job and starts the thread. run posts a start event, runs the job inline
 * and then posts success. Every post goes through a Handler on the main looper, so listener
 * methods run on the UI thread whatever thread posts them. Start, success and error posts are
 * skipped once isCanceled is true, but inspect posts are not.
 */
package hu.elsato.mobile.smartcity.api.thread;

import android.os.Handler;
import android.os.Looper;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityInspectListener;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;

import unnamed.CancelableThread;

/**
 * A SmartCity2Thread osztályban lehet futtatni bármilyen runnable kódot.
 * Az onError, onStarted, onSuccess és az inspect esemény regisztrálható
 */
public class SmartCity2Thread extends CancelableThread {
    public static final String STATUS_OK = "OK";
    public static final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";
    public static final String STATUS_UNKNOW = "UNKNOW STATUS";

    public Handler handler;
    public Runnable runOnThread;
    public SC2Executor executor;

    public SmartCityListener onSmartCityListener;
    public SmartCityInspectListener onSmartCityInspectListener;

    /**
     * Starts as STATUS_UNKNOW, and the constructor is the only place in this class that assigns
     * it.
     */
    public String status;

    public SmartCity2Thread(SC2Executor executor) {
        status = STATUS_UNKNOW;
        this.executor = executor;
        // The handler is bound to the main looper rather than the constructing thread's looper, so
        // callbacks reach the UI thread even when this object is built on a background thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public SC2Executor getExecutor() {
        return executor;
    }

    public void postError(final String errorMessage) {
        // Cancellation is checked when posting, not when the message runs, so a cancel that comes
        // after the post still lets onError through. The listener is read at run time and may be
        // null.
        if (!isCanceled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSmartCityListener != null) {
                        onSmartCityListener.onError(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Unlike the other post methods this one ignores cancellation, so inspect data is delivered
     * even after the thread is canceled.
     */
    public void postInspect(final String jsonRequest, final String jsonResponse, final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSmartCityInspectListener != null) {
                    onSmartCityInspectListener.onInspect(jsonRequest, jsonResponse, status);
                }
            }
        });
    }


    public void postStarted() {
        if (!isCanceled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSmartCityListener != null) {
                        onSmartCityListener.onStarted();
                    }
                }
            });
        }
    }

    public void postSuccess() {
        if (!isCanceled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSmartCityListener != null) {
                        onSmartCityListener.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        // With no runnable set, nothing is posted at all. If the runnable throws, postSuccess is
        // never reached and run posts no error.
        if (runOnThread != null) {
            postStarted();

            runOnThread.run();

            postSuccess();
        }
    }

    public void setOnSmartCityInspectListener(SmartCityInspectListener onSmartCityInspectListener) {
        this.onSmartCityInspectListener = onSmartCityInspectListener;
    }

    public void setOnSmartCityListener(SmartCityListener onSmartCityListener) {
        this.onSmartCityListener = onSmartCityListener;
    }

    public void startRunnable(Runnable runOnThread) {
        // The runnable is stored before start, so the new thread sees it when run begins.
        this.runOnThread = runOnThread;
        this.start();
    }
}
