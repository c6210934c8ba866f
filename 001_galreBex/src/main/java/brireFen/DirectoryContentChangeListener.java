/*
 * Callback through which a watcher reports a newly appeared file.
 */
package brireFen;

import java.nio.file.Path;

public interface DirectoryContentChangeListener {
    
    void changed(Path newFile);
}
