package galreBex.util;

import java.awt.Color;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Hilfsfunktionen für Zeichenketten.
 */
public class StringUtil {

    /** Zeichen, die in Kürzeln nicht vorkommen dürfen (Kürzel werden auch als Dateinamen verwendet) */
    public static final String[] VERBOTEN = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };

    private static final SecureRandom ZUFALL = new SecureRandom();

    private StringUtil() {
    }

    /**
     * @return ob der Name ein verbotenes Zeichen enthält oder mit einem Leerzeichen oder Punkt endet
     */
    public static boolean containsInvalidChars(String name) {
        // null counts as valid here, unlike checkXmlName, which rejects null.
        if (name == null) {
            return false;
        }
        for (String zeichen : VERBOTEN) {
            if (name.contains(zeichen)) {
                return true;
            }
        }
        return name.endsWith(" ") || name.endsWith(".");
    }

    /**
     * Erlaubt sind Buchstaben und Ziffern sowie ".", "-" und "_", diese aber nicht am Anfang.
     *
     * @return ob der Name als XML-Name verwendbar ist
     */
    public static boolean checkXmlName(String name) {
        // \p{L} and \p{Nd} accept any Unicode letter or decimal digit, so "Müller" passes. An
        // empty name fails because the first character is required.
        return name != null && name.matches("[\\p{L}\\p{Nd}][\\p{L}\\p{Nd}._-]*");
    }

    /**
     * Macht aus einem Namen einen nach {@link #checkXmlName(String)} gültigen Namen:
     * unerlaubte Zeichen werden zu "_", Sonderzeichen am Anfang entfallen.
     */
    public static String prepareXmlName(String name) {
        if (name == null) {
            return "";
        }
        // Example: " .a b:c " is trimmed to ".a b:c", becomes ".a_b_c", then "a_b_c". A name made
        // only of such characters comes back empty, which checkXmlName rejects.
        String res = name.trim().replaceAll("[^\\p{L}\\p{Nd}._-]", "_");
        return res.replaceFirst("^[._-]+", "");
    }

    /**
     * Ersetzt die in Dateinamen unzulässigen Zeichen durch "_".
     */
    public static String prepareFileName(String name) {
        if (name == null) {
            return "";
        }
        String res = name;
        for (String zeichen : VERBOTEN) {
            res = res.replace(zeichen, "_");
        }
        // Trimming runs after the replacement, so only outer spaces are removed.
        return res.trim();
    }

    /**
     * Ersetzt Umlaute und ß, z.B. "Müller" -> "Mueller".
     */
    public static String replaceUmlaute(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("ä", "ae").replace("ö", "oe").replace("ü", "ue")
                .replace("Ä", "Ae").replace("Ö", "Oe").replace("Ü", "Ue")
                .replace("ß", "ss");
    }

    /**
     * Kürzt den Text auf höchstens <code>laenge</code> Zeichen.
     */
    public static String abkuerzen(String text, int laenge) {
        if (text == null) {
            return "";
        }
        // A negative laenge makes substring throw for any non-null text.
        return text.length() <= laenge ? text : text.substring(0, laenge);
    }

    /**
     * @return der Dateiname ohne Verzeichnis
     */
    public static String fileFromPath(String path) {
        if (path == null) {
            return "";
        }
        // Both separators count, so "C:\dir/sub\a.txt" gives "a.txt". Without any separator idx is
        // -1 and the whole path is returned.
        int idx = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(idx + 1);
    }

    /**
     * @return der Dateiname ohne Verzeichnis und ohne Endung
     */
    public static String fileFromPathWithoutSuffix(String path) {
        String name = fileFromPath(path);
        int idx = name.lastIndexOf('.');
        // idx > 0 keeps names that start with a dot whole: ".profile" stays ".profile", and
        // "a.tar.gz" gives "a.tar".
        return idx > 0 ? name.substring(0, idx) : name;
    }

    /**
     * @param len Länge
     * @param alphabet erlaubte Zeichen
     * @return zufällige Zeichenkette aus dem Alphabet
     */
    public static String genRandomString(int len, String alphabet) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // An empty alphabet makes nextInt throw once len is positive; a negative len already
            // fails in the StringBuilder constructor.
            sb.append(alphabet.charAt(ZUFALL.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /**
     * @return die Farbe als CSS-Farbwert, z.B. "#1a2b3c"
     */
    public static String colorToHex(Color color) {
        // Alpha is dropped. Example: new Color(26, 43, 60) gives "#1a2b3c".
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Entfernt akademische Titel und ähnliche Abkürzungen (Wörter, die mit einem Punkt enden, z.B. "Prof." "Dr.").
     */
    public static String nameOhneTitel(String name) {
        if (name == null) {
            return "";
        }
        List<String> teile = new ArrayList<>();
        // Any word ending in a dot is dropped, initials like "H." included. "Prof. Dr. Müller,
        // Hans" gives "Müller, Hans", and "Müller, Dr." loses the dangling comma to give "Müller".
        for (String wort : name.trim().split("\\s+")) {
            if (!wort.endsWith(".")) {
                teile.add(wort);
            }
        }
        return String.join(" ", teile).replaceAll("\\s*,\\s*", ", ").replaceAll("^,\\s*|,\\s*$", "").trim();
    }

    /**
     * Verbindet die Einträge mit dem Trennzeichen und bricht die Zeilen so um, dass keine länger als
     * <code>laenge</code> wird (außer ein einzelner Eintrag ist länger).
     */
    public static String splitByLength(List<String> eintraege, char trenner, int laenge) {
        StringBuilder sb = new StringBuilder();
        int zeilenLaenge = 0;
        for (int i = 0; i < eintraege.size(); i++) {
            // The separator follows every entry but the last; entries on the same line are joined
            // by one space.
            String eintrag = eintraege.get(i) + (i < eintraege.size() - 1 ? String.valueOf(trenner) : "");
            // A line never breaks before its first entry, so an entry longer than laenge stands on
            // a line of its own.
            if (zeilenLaenge > 0 && zeilenLaenge + eintrag.length() > laenge) {
                sb.append("\n");
                zeilenLaenge = 0;
            } else if (zeilenLaenge > 0) {
                sb.append(" ");
                zeilenLaenge++;
            }
            sb.append(eintrag);
            zeilenLaenge += eintrag.length();
        }
        return sb.toString();
    }

    /**
     * Zerlegt den Text an den Trennzeichen; leere Teile entfallen.
     */
    public static String[] stringToArray(String text, String trenner) {
        if (text == null) {
            return new String[0];
        }
        // Every character of trenner is a delimiter: "a,,b;c" with ",;" gives {"a", "b", "c"}.
        StringTokenizer st = new StringTokenizer(text, trenner);
        String[] res = new String[st.countTokens()];
        for (int i = 0; i < res.length; i++) {
            res[i] = st.nextToken();
        }
        return res;
    }
}
