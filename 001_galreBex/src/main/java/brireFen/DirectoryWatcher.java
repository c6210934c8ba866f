/*
 * Reports files in a directory to a listener from a background loop. It first reports the regular
 * files already present, then the files announced by ENTRY_CREATE events, each only after its size
 * has stopped changing between one-second checks. start sets the running flag and hands watch to
 * GalreBexAsyncExecutor. stop clears the flag and closes the watch service, which wakes a blocked
 * take so the loop ends. The running flag and the service reference are shared between the
 * caller's thread and the watch thread.
 */
package brireFen;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.GalreBexAsyncExecutor;

/**
 * Watches the scan folder (tiff folder) and reports every new file to the
 * {@link DirectoryContentChangeListener}, as soon as the file is completely written.
 * Files already lying in the folder when the watch starts are reported first.
 */
public class DirectoryWatcher {

    private static final Logger logger = LoggerFactory.getLogger(DirectoryWatcher.class.getName());

    private final Path directory;

    private final DirectoryContentChangeListener listener;

    /**
     * Volatile because stop runs on another thread than watch; the listing, the loop and
     * waitUntilWritten all check it, so a stop also cuts short a pending size wait.
     */
    private volatile boolean running;

    /**
     * Published by watch so that stop can close it; it is null before watch has opened the service
     * and again after watch has ended.
     */
    private volatile WatchService watchService;

    public DirectoryWatcher(Path directory, DirectoryContentChangeListener listener) {
        this.directory = directory;
        this.listener = listener;
    }

    public void start() {
        running = true;
        GalreBexAsyncExecutor.getInstance().submitAsDaemon(this::watch);
    }

    public void stop() {
        running = false;
        // Read once into a local so the null check and the close act on the same object, even if
        // watch sets the field to null in between.
        WatchService ws = watchService;
        if (ws != null) {
            try {
                ws.close();
            } catch (IOException e) {
                logger.error("Beenden der Ordnerüberwachung fehlgeschlagen", e);
            }
        }
    }

    private void watch() {
        try (WatchService ws = directory.getFileSystem().newWatchService()) {
            watchService = ws;
            // The directory is registered before it is listed, so a file created during the
            // listing shows up in the listing, as an event, or both; the listed set absorbs the
            // duplicate.
            directory.register(ws, ENTRY_CREATE);
            logger.info("Ordnerüberwachung gestartet: {}", directory);

            Set<Path> listed = new HashSet<>();
            try (DirectoryStream<Path> files = Files.newDirectoryStream(directory)) {
                for (Path file : files) {
                    if (running && Files.isRegularFile(file)) {
                        listed.add(file);
                        report(file);
                    }
                }
            }

            while (running) {
                // Blocks until events arrive; closing the service from stop makes it throw
                // ClosedWatchServiceException.
                WatchKey key = ws.take();
                for (WatchEvent<?> event : key.pollEvents()) {
                    // An OVERFLOW event names no file, so it is skipped without rescanning the
                    // folder.
                    if (event.kind() == OVERFLOW) {
                        continue;
                    }
                    Path file = directory.resolve((Path) event.context());
                    // A path from the initial listing is skipped once; a later event for the same
                    // name is reported again.
                    if (listed.remove(file)) {
                        continue;
                    }
                    if (running && Files.isRegularFile(file)) {
                        report(file);
                    }
                }
                // Duplicates are only expected in the first batch after listing, so the set is
                // emptied and later re-creations of a listed name are reported.
                listed.clear();
                // reset returns false once the key is no longer valid, for example when the
                // directory has been removed; the loop then ends.
                if (!key.reset()) {
                    logger.error("Der überwachte Ordner {} ist nicht mehr erreichbar", directory);
                    break;
                }
            }
        } catch (ClosedWatchServiceException e) {
            logger.debug("Ordnerüberwachung beendet: {}", directory);
        } catch (IOException e) {
            logger.error("Ordnerüberwachung von {} fehlgeschlagen", directory, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Clearing the reference keeps a later stop from closing a service that is already
            // closed.
            watchService = null;
            running = false;
        }
    }

    /**
     * Runs on the watch thread, so the next events wait until this file is written and handled.
     */
    private void report(Path file) throws InterruptedException {
        waitUntilWritten(file);
        listener.changed(file);
    }

    /**
     * A scanner writes the stack while the file already exists: wait until
     * its size does not change any more.
     */
    private void waitUntilWritten(Path file) throws InterruptedException {
        // Starting at -1 forces at least one second of waiting; sizes 0, 4096, 8192, 8192 give
        // three sleeps before the size counts as stable.
        long lastSize = -1;
        try {
            long size = Files.size(file);
            while (running && size != lastSize) {
                lastSize = size;
                Thread.sleep(1000);
                size = Files.size(file);
            }
        } catch (IOException e) {
            logger.error("Größe der Datei {} nicht lesbar", file, e);
        }
    }
}
