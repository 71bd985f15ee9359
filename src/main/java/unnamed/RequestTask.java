/*
 * Subclasses do their work in run on the new thread and call the notify methods from there. Each
 * notify wraps the listener call in a Runnable posted to a main-looper Handler, so the callbacks
 * run on the UI thread in the order they were posted.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Background work whose listener hears on the main thread when it starts, how far it got and how
 * it ended.
 */
public abstract class RequestTask extends Thread {

    public interface RequestListener {

        void onStarted();

        void onProgress(int value);

        void onError(String message);

        void onSuccess();
    }

    private Context context;
    private RequestListener listener;
    /**
     * Bound to the main looper whichever thread constructs the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RequestTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        // onStarted is queued before the thread begins, so it runs ahead of any progress, error or
        // success message the thread posts.
        notifyStarted();
        super.start();
    }

    public void notifyStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStarted();
            }
        });
    }

    public void notifyProgress(final int value) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(value);
            }
        });
    }

    public void notifyError(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(message);
            }
        });
    }

    public void notifySuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /**
     * The listener is checked at posting time. A listener set later hears only events posted after
     * that, and with none the event is dropped.
     */
    private void post(Runnable runnable) {
        if (listener != null) {
            handler.post(runnable);
        }
    }
}
