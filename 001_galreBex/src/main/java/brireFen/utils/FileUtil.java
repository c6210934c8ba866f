/*
 * Copies files to new names in the Context.archivePath directory when their names change under
 * StringUtil.replaceUmlaute or would collide with a file already there. Each copy is recorded in a
 * shared concurrent map from the new path to its source, which callers can query and clear through
 * the lookup methods. renameFile runs the umlaut step first and the collision step second, and
 * only on a path that is still the same file and lies outside the archive directory.
 */
package brireFen.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import brireFen.Context;

import galreBex.util.StringUtil;

public class FileUtil {
    private final static Logger logger = LoggerFactory.getLogger(FileUtil.class.getName());
    /**
     * Maps each new archive path to the path it was copied from; it is filled by both renaming
     * steps and can be reached from several threads.
     */
    private final static Map<Path, Path> pathRelations = new ConcurrentHashMap<>();

    public static Path renameFile(Path newFile) {
        Path newPath = renameFileIfNonUnicode(newFile);
        try {
            // A file already inside the archive directory, judged by a plain substring test on the
            // path, is not copied a second time.
            if (Files.isSameFile(newPath, newFile) && !newFile.toString().contains(Context.archivePath)) {
                newPath = renameIfExists(newPath);
            }
        } catch (IOException e) {
            // If the identity check throws, the result of the umlaut step is returned unchanged.
            logger.error("Überprüfung auf Identitet der Dateien fehlgeschlagen.");
        }
        return newPath;
    }

    public static Path renameFileIfNonUnicode(Path newFile) {
        String fileName = newFile.getFileName().toString();
        String newFileName = StringUtil.replaceUmlaute(fileName);
        Path newPath = newFile;
        if (!fileName.equals(newFileName)) {
            // The renamed copy goes into the archive directory, not next to the source, and
            // replaces any file with the same name there.
            newPath = Paths.get(Context.archivePath).resolve(newFileName);
            newPath = getNewPathIfExist(newPath);
            try {
                Files.copy(newFile, newPath, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                logger.error("Umbenen der Datei mit Umlauten ist fehlgeschlagen", e);
            }
            pathRelations.put(newPath, newFile);
        }
        return newPath;
    }


    /**
     * Always resolves against the archive directory and counts upward until a name is free: with
     * a.tif and a-1.tif present, it returns a-2.tif. When the plain name is free, it returns the
     * caller's p unchanged.
     */
    private static Path getNewPathIfExist(Path p) {
        String fileName = p.getFileName().toString();
        String fileExt = com.google.common.io.Files.getFileExtension(fileName);
        Path archivePath = Paths.get(Context.archivePath);
        Path newPath = archivePath.resolve(fileName);
        int fileNumber = 1;
        while (Files.exists(newPath)) {
            String newFileName = com.google.common.io.Files.getNameWithoutExtension(fileName)
                    .concat("-")
                    .concat(String.valueOf(fileNumber))
                    .concat("." + fileExt);
            newPath = archivePath.resolve(newFileName);
            fileNumber++;
        }
        return fileName.equals(newPath.getFileName().toString()) ? p : newPath;
    }

    private static Path renameIfExists(Path newFile) {
        Path newPath = getNewPathIfExist(newFile);
        if (!newFile.equals(newPath)) {
            try {
                // This copy fails instead of overwriting, because getNewPathIfExist has already
                // chosen a name that did not exist.
                Files.copy(newFile, newPath);
            } catch (IOException e) {
                logger.error("Umbenen der Datei, die schon im archive-Verzeichnis existiert, ist fehlgeschlagen", e);
            }
            pathRelations.put(newPath, newFile);
        }
        return newPath;
    }

    public static Path getOriginalFileName(Path newName) {
        return pathRelations.get(newName);
    }

    public static void removeRelation(Path newFile) {
        pathRelations.remove(newFile);
    }

    public static boolean isRelationExist(Path newFile) {
        return pathRelations.containsKey(newFile);
    }

}
