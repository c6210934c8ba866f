/*
 * Static helpers used across the application: memory reporting, file and directory handling,
 * timestamp and number formatting, launching external programs or the browser, a background
 * warm-up of docx4j, and AES encryption of file content. The helpers do not depend on each other
 * and keep no state apart from the logger. encrypt and decrypt form a pair: decrypt expects
 * exactly the layout encrypt produces, a 16-byte IV followed by the ciphertext, and both take
 * their key from LicenceReader. copy and makeDirIfNotExists log file errors instead of throwing,
 * while crypto errors are rethrown as CryptoException.
 */
package galreBex.util;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;
import org.docx4j.jaxb.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.GalreBexAsyncExecutor;
import galreBex.gui.controller.GCDialogController;
import galreBex.licencing.CryptoException;
import galreBex.licencing.LicenceReader;
import galreBex.persistence.properties.CProperty;

public class Util {


    private static final Logger logger = LoggerFactory.getLogger(Util.class.getName());

    /**
     * Runs up to ten rounds of System.gc() and stops early once used memory has grown by less than
     * 1% of its new value since the previous round, or has fallen. The first round never stops the
     * loop, because old starts at 0. Only the part of klasse after its last dot is shown as the
     * name.
     */
    public static String showMemory(String klasse) {
        double total = 0;
        double frei = 0;
        double belegt = 0;
        double max = 0;
        double old = 0;
        String name = klasse.substring(klasse.lastIndexOf(".") + 1);
        int i;
        for (i = 0; i < 10; i++) {
            System.gc();

            // Integer division by 10000 and then by 100.0 gives units of 1,000,000 bytes with two
            // decimals, e.g. 268435456 bytes becomes 26843 and then 268.43.
            total = Runtime.getRuntime().totalMemory() / 10000 / 100.0;
            frei = Runtime.getRuntime().freeMemory() / 10000 / 100.0;
            // The difference is cut, not rounded, to two decimals.
            belegt = (int) ((total - frei) * 100) / 100.0;
            max = Runtime.getRuntime().maxMemory() / 10000 / 100.0;
            if ((belegt - old) / belegt < 0.01) {
                break;
            }
            old = belegt;
        }
        return new String(name + "  belegt: " + belegt + "  total: " + total + "  frei: " + frei + "  maximal : " + max + " MB");
    }

    public static String showMemoryBelegtMax() {
        // With an empty class name, lastIndexOf returns -1, so the name prefix is empty. The
        // substring then drops everything before the used-memory figure.
        String antwort = showMemory("");
        return antwort.substring(antwort.indexOf("belegt:"));
    }

    public static boolean makeDirIfNotExists(String pathName) {
        Path verzeichnis = Paths.get(pathName);
        if (!Files.exists(verzeichnis)) {
            try {
                // createDirectories also creates missing parent directories. An IOException is
                // only logged here.
                Files.createDirectories(verzeichnis);
            } catch (IOException e) {
                logger.error("Erzeugen des Verzeichnisses fehlgeschlagen", e);
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Deletes a file or a whole directory tree depth first, because File.delete only removes empty
     * directories. Returns false when nothing exists at pathName, and otherwise the result of
     * deleting the top entry. Failures on nested entries are not reported.
     */
    public static boolean deleteDirIfExists(String pathName) {
        File file = new File(pathName);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File subFile : files) {
                    if (subFile.isDirectory()) {
                        deleteDirIfExists(subFile.getPath());
                    } else {
                        subFile.delete();
                    }
                }
                return file.delete();
            } else {
                return file.delete();
            }
        }
        return false;
    }


    /**
     * Copies src to dst in 1 KB chunks and overwrites dst. Returns false and logs when a file
     * can't be opened or an I/O error occurs.
     */
    public static boolean copy(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            logger.error("Datei ist nicht da", e);
            return false;
        } catch (IOException e) {
            logger.error("Kopieren fehlgeschlagen", e);
            return false;
        }
    }

    /**
     * Builds a year-month-day-hour-minute stamp from the local clock. Day and month are
     * zero-padded to two digits, while hour and minute are appended as they come.
     */
    public static String getDateAndTimeString() {
        Calendar cal = new GregorianCalendar();
        String dayStr = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        if (dayStr.length() == 1) {
            dayStr = "0" + dayStr;
        }
        String monStr = Integer.toString(cal.get(Calendar.MONTH) + 1);
        if (monStr.length() == 1) {
            monStr = "0" + monStr;
        }
        String datum = Integer.toString(cal.get(Calendar.YEAR)) + monStr + dayStr;
        String zeit = Integer.toString(cal.get(Calendar.HOUR_OF_DAY)) + Integer.toString(cal.get(Calendar.MINUTE));
        String datumUndZeit = datum + zeit;
        return datumUndZeit;
    }

    public static void docx4jWarmUp() {
        docx4jWarmUp(CProperty.getInstance().getOfficeVersion(), GalreBexAsyncExecutor.getInstance()::submit);
    }

    /**
     * Only office version 1 takes the docx4j path. For it, asking Context for the WML object
     * factory runs Context's setup through the given consumer; the no-argument overload wires that
     * consumer to the application's async executor.
     */
    public static void docx4jWarmUp(int officeVersion, Consumer<Runnable> hintergrund) {
        if (officeVersion == 1) {
            hintergrund.accept(() -> Context.getWmlObjectFactory());
        }
    }

    public static void openPathInExplorer(String path) throws IOException {
        logger.debug("explorer.exe \"" + path + "\"");
        // explorer.exe opens the given folder or file in the Windows shell.
        launchExeWithArgs("explorer.exe", "\"" + path + "\"");

    }

    public static void launchExeWithArgs(String... arg) throws IOException {
        // Joins all parts with single spaces into one command string, which Runtime.exec splits on
        // whitespace again. The started process is not waited for.
        Runtime.getRuntime().exec(Stream.of(arg).collect(Collectors.joining(" ")));
    }

    /**
     * Counts entries, files and subdirectories alike, whose names end with suffix. The match is
     * case-sensitive and not recursive.
     */
    public static int wievieleDateienMitEndung(String dirName, String suffix) {
        File dir = new File(dirName);
        File[] list = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(suffix);
            }
        });
        return list.length;
    }

    public static Double round(int fractalDigits, double arg) {
        // Locale.ROOT fixes '.' as the decimal separator, so Double.valueOf can parse the
        // formatted text. setMaximumFractionDigits overrides the two places in the pattern.
        // Rounding is DecimalFormat's default half-even, e.g. round(2, 0.125) gives 0.12.
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ROOT));
        df.setMaximumFractionDigits(fractalDigits);
        return Double.valueOf(df.format(arg));
    }

    public static String formatAsString(int fractalDigits, Object arg) {
        // Unlike round, this uses the default locale with grouping, so the separators depend on
        // the system, e.g. 1234.5 may read 1.234,5.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(fractalDigits);
        return nf.format(arg);
    }

    /**
     * Any failure to build the URI or to open the browser, including a platform without desktop
     * browsing, ends in an error dialog showing errorMessage.
     */
    public static void browsURL(String link, String errorMessage) {
        try {
            Desktop.getDesktop().browse(new URL(link).toURI());
        } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
            GCDialogController.showErrorMessage(errorMessage);
        }
    }

    // Ergebnis: IV (16 Bytes) gefolgt vom verschluesselten Inhalt
    public static byte[] encrypt(byte[] content) throws CryptoException {
        byte[] k = LicenceReader.getFileEncrKey();
        try {
            SecretKeySpec aeskeySpec = new SecretKeySpec(k, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Initialising without an IV lets the cipher generate a random one, so encrypting the
            // same content twice gives different bytes. getIV returns that IV for the prefix.
            aesCipher.init(Cipher.ENCRYPT_MODE, aeskeySpec);
            return ArrayUtils.addAll(aesCipher.getIV(), aesCipher.doFinal(content));
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
                 IllegalBlockSizeException | BadPaddingException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    public static byte[] decrypt(byte[] content) throws CryptoException {
        SecretKeySpec aeskeySpec = new SecretKeySpec(LicenceReader.getFileEncrKey(), "AES");
        try {
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are taken as the IV, matching the prefix that encrypt writes. The
            // ciphertext is the rest.
            aesCipher.init(Cipher.DECRYPT_MODE, aeskeySpec, new IvParameterSpec(content, 0, 16));
            // A wrong key or altered data usually fails the padding check and surfaces as
            // CryptoException.
            return aesCipher.doFinal(content, 16, content.length - 16);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException |
                 NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
