/*
 * Swing file-chooser filter that always accepts directories, so the user can navigate, and accepts
 * files whose extension belongs to any of the given types.
 */
package galreBex.gui.controller;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.filechooser.FileFilter;

import com.google.common.io.Files;

/**
 * Dateifilter fuer JFileChooser: laesst Verzeichnisse und Dateien mit den Endungen der
 * angegebenen Dateitypen zu.
 */
public class GalreBexFileFilter extends FileFilter {
    private final GalreBexFileExtensions[] typen;

    public GalreBexFileFilter(GalreBexFileExtensions... typen) {
        this.typen = typen;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        // Lower-casing with Locale.ROOT makes "LISTE.CSV" match "csv"; a name without a dot yields
        // an empty extension, which no type lists.
        String ext = Files.getFileExtension(f.getName()).toLowerCase(Locale.ROOT);
        return Arrays.stream(typen).anyMatch(t -> t.getExts().contains(ext));
    }

    @Override
    public String getDescription() {
        // Joins each type's description with ", ".
        return Arrays.stream(typen).map(GalreBexFileExtensions::getBeschreibung).collect(Collectors.joining(", "));
    }
}
