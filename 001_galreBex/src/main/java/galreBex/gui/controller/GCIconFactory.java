package galreBex.gui.controller;

import java.awt.Image;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liefert die Icons des Programms aus den Ressourcen (/icons/...). Ein Name, der keine Ressource ist,
 * wird als URL oder Dateipfad gelesen (z.B. Logos von Personen). Kann kein Bild geladen werden, hat das
 * gelieferte Icon die Breite und Hoehe -1.
 */
public class GCIconFactory {
    private static final Logger logger = LoggerFactory.getLogger(GCIconFactory.class.getName());
    private static final String ICON_PFAD = "/icons/";
    private static GCIconFactory myInstance = null;

    private final Map<String, ImageIcon> icons = new HashMap<>();

    private GCIconFactory() {

    }

    public static GCIconFactory getInstance() {
        if (myInstance == null)
            myInstance = new GCIconFactory();
        return myInstance;
    }

    /**
     * @param fileName Name des Icons (z.B. "Icon_Laden.png") oder URL/Pfad eines Bildes
     * @return das Icon in Originalgroesse
     */
    public ImageIcon getIcon(String fileName) {
        // Only classpath icons are cached, keyed by the bare name. External images are loaded anew
        // on every call.
        URL resource = GCIconFactory.class.getResource(ICON_PFAD + fileName);
        if (resource != null) {
            return icons.computeIfAbsent(fileName, n -> new ImageIcon(resource));
        }
        return ladeExtern(fileName);
    }

    /**
     * @param fileName Name des Icons oder URL/Pfad eines Bildes
     * @param w        Breite
     * @param h        Hoehe
     * @return das auf w x h skalierte Icon
     */
    public ImageIcon getIcon(String fileName, int w, int h) {
        URL resource = GCIconFactory.class.getResource(ICON_PFAD + fileName);
        if (resource != null) {
            // Each size gets its own cache entry, e.g. "Icon_Laden.png_16x16". The unscaled
            // original is cached under the bare name by getIcon(fileName).
            String key = fileName + "_" + w + "x" + h;
            ImageIcon icon = icons.get(key);
            if (icon == null) {
                icon = skaliere(getIcon(fileName), w, h);
                icons.put(key, icon);
            }
            return icon;
        }
        return skaliere(ladeExtern(fileName), w, h);
    }

    private ImageIcon ladeExtern(String name) {
        if (name == null || name.isBlank()) {
            return new ImageIcon();
        }
        try {
            // Names containing "://" are read as URLs, all others as file paths. A malformed or
            // relative URI shows up as IllegalArgumentException.
            URL url = name.contains("://") ? URI.create(name).toURL() : new File(name).toURI().toURL();
            return new ImageIcon(url);
        } catch (IllegalArgumentException | MalformedURLException e) {
            logger.warn("Icon {} kann nicht geladen werden: {}", name, e.getMessage());
            return new ImageIcon();
        }
    }

    private ImageIcon skaliere(ImageIcon icon, int w, int h) {
        // An icon that could not be loaded keeps width and height -1 instead of being scaled.
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return icon;
        }
        if (icon.getIconWidth() == w && icon.getIconHeight() == h) {
            return icon;
        }
        return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }
}
