package hu.elsato.mobile.smartcity.models;

/**
 * One downloadable data file of the app: its name (a key of UpdateManager's files), where it is
 * downloaded from, its version and its size in bytes.
 */
public class InstallerComponent {

    public String name;
    public String url;
    public Integer version;
    public long size;

    public InstallerComponent(String name, String url, Integer version, long size) {
        this.name = name;
        this.url = url;
        this.version = version;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Integer getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }
}
