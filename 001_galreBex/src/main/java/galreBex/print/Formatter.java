/*
 * Base of the output formats: each subclass passes its file extension to the constructor and
 * starts with a LaunchDocumentPresenter, which setPresenter can replace. A static registry holds
 * the formatters added by register. getAll returns them in registration order, and getAll(type)
 * keeps only those whose isDocumentSupported(type) is true. Subclasses implement the four document
 * methods, each writing into the given File.
 */
package galreBex.print;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EGalreBex;

public abstract class Formatter {

	private DocumentPresenter presenter;

	private String ext;

	public Formatter(String ext) {
		this.ext = ext;
		presenter = new LaunchDocumentPresenter();
	}

	/**
	 * Shared by all callers; register appends without checking, so registering one formatter twice
	 * lists it twice.
	 */
	private static ArrayList<Formatter> formatter = new ArrayList<Formatter>();

	public static Formatter[] getAll() {
		return formatter.toArray(new Formatter[formatter.size()]);
	}

	/**
	 * Builds a fresh array on each call; with no matching formatter the array is empty, never
	 * null.
	 */
	public static Formatter[] getAll(int type) {
		ArrayList<Formatter> ret = new ArrayList<Formatter>();
		for (int i = 0; i < formatter.size(); i++) {
			Formatter f = formatter.get(i);
			if (f.isDocumentSupported(type)) {
				ret.add(f);
			}
		}
		return ret.toArray(new Formatter[ret.size()]);
	}

	public static void register(Formatter f) {
		formatter.add(f);
	}

	/*
	 * Methods
	 */

	public abstract boolean isDocumentSupported(int type);

	public abstract void stimmzettel(EGalreBex w, File document, EUniGruppe forGruppe) throws Exception;

	public abstract void wahlergebnisse(EGalreBex w, File document, EUniGremium gremium, boolean withBiasinfo,
			boolean ignoreGSM) throws IOException;

	public abstract void protokoll(EGalreBex w, File document, EUniGruppe wegen) throws Exception;

	public abstract void benachrichtigung(EGalreBex w, File document, EUniGremium forGremium, boolean seitenNr,
			boolean showImages, boolean showProfils) throws IOException;

	public DocumentPresenter getPresenter() {
		return presenter;
	}

	public void setPresenter(DocumentPresenter documentPresenter) {
		presenter = documentPresenter;

	}

	public String getExtension() {
		return ext;
	}

}
