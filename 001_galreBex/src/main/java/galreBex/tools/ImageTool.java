package galreBex.tools;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Lädt Grafiken (z.B. das Logo des Layouts) aus einer Datei oder von einer URL.
 */
public class ImageTool {

	private ImageTool() {
	}

	/**
	 * @param pathOrUrl Dateipfad oder URL (http, https, file) der Grafik
	 * @param format Zielformat, z.B. "png"
	 * @return die Grafik im Zielformat
	 * @throws IOException wenn die Grafik nicht geladen oder umgewandelt werden kann
	 */
	public static byte[] loadImage(String pathOrUrl, String format) throws IOException {
		if (pathOrUrl == null || pathOrUrl.isBlank()) {
			throw new IOException("Keine Grafik angegeben");
		}
		BufferedImage bild;
		URL url = alsUrl(pathOrUrl.trim());
		if (url != null) {
			bild = ImageIO.read(url);
		} else {
			bild = ImageIO.read(new File(pathOrUrl.trim()));
		}
		if (bild == null) {
			throw new IOException("Die Grafik ist in keinem lesbaren Format: " + pathOrUrl);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(bild, format, out)) {
			throw new IOException("Die Grafik kann nicht als " + format + " geschrieben werden: " + pathOrUrl);
		}
		return out.toByteArray();
	}

	/** @return die URL, wenn die Angabe eine http-, https- oder file-URL ist, sonst null */
	private static URL alsUrl(String angabe) {
		String klein = angabe.toLowerCase();
		if (!(klein.startsWith("http://") || klein.startsWith("https://") || klein.startsWith("file:"))) {
			return null;
		}
		try {
			return new URI(angabe.replace(" ", "%20")).toURL();
		} catch (URISyntaxException | MalformedURLException | IllegalArgumentException e) {
			return null;
		}
	}
}
