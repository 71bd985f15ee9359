package unnamed;

import android.content.Context;

/**
 * One step of a data update, run in the background; its name is what the progress dialog shows.
 */
public abstract class InstallTask extends RequestTask {

    public interface TaskListener extends RequestListener {
    }

    private int nameRes;

    public InstallTask(Context context, int nameRes) {
        super(context);
        this.nameRes = nameRes;
    }

    @Override
    public String toString() {
        return getContext().getString(nameRes);
    }
}
