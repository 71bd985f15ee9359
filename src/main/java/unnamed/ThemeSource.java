package unnamed;

import java.io.File;

/**
 * The render theme file; images that it names are read relative to its directory.
 */
public class ThemeSource {
    public final File file;

    public ThemeSource(File file) {
        this.file = file;
    }
}
