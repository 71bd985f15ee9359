/*
 * Downloads one component over HTTP into a ".part" file and reports progress, errors and success
 * through InstallTask's notify methods. Only after the stream ends is the part file renamed to the
 * target. Any IOException deletes the part file and is reported as an error.
 */
package unnamed;

import android.content.Context;

import hu.elsato.mobile.smartcity.models.InstallerComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads one component into its directory, under the last part of its URL. The file is written
 * aside first and put in place only when complete, so a broken download never counts as present.
 */
public class ComponentInstallTask extends InstallTask {

    private InstallerComponent component;
    private File directory;

    public ComponentInstallTask(Context context, int nameRes, InstallerComponent component, File directory) {
        super(context, nameRes);
        this.component = component;
        this.directory = directory;
    }

    public InstallerComponent getComponent() {
        return component;
    }

    @Override
    public void run() {
        String url = component.getUrl();
        // The file name is everything after the last slash, so ".../maps/city.map" gives
        // "city.map". A URL with no slash is used whole.
        File target = new File(directory, url.substring(url.lastIndexOf('/') + 1));
        File part = new File(directory, target.getName() + ".part");
        try {
            directory.mkdirs();
            HttpURLConnection connection = HttpRequestThread.open(url);
            // Any status other than 200 is reported with the server's message, and nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                notifyError(connection.getResponseMessage());
                return;
            }
            // The component's declared size is preferred. If the server sends no length, the size
            // is -1, and no progress is ever reported.
            long size = component.getSize() > 0 ? component.getSize() : connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[16384];
            long done = 0;
            int read;
            int percent = -1;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Reported only when the whole percent changes.
                if (size > 0 && done * 100 / size != percent) {
                    percent = (int) (done * 100 / size);
                    notifyProgress(Math.min(percent, 100));
                }
            }
            out.close();
            in.close();
            // renameTo does not reliably replace an existing file, so the old target is removed
            // first.
            target.delete();
            if (!part.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
            notifySuccess();
        } catch (IOException e) {
            e.printStackTrace();
            // The incomplete file is removed so that it is never taken for a finished download.
            part.delete();
            notifyError(e.getLocalizedMessage());
        }
    }
}
