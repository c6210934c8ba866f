/*
 * Shows the current licence as an HTML table inside one label. showLizenz builds the markup from
 * three sources: the licensee from CProperty, the type, expiry and packages from the passed
 * licence, and the usage days and validity end from the CLicenceController singleton. A null
 * licence leaves the label text unchanged.
 */
package galreBex.gui.components.components;

import java.awt.GridBagLayout;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import galreBex.licencing.CLicenceController;
import galreBex.licencing.ILicence;
import galreBex.persistence.properties.CProperty;

/**
 * Panel, welches Informationen zur gültigen Lizenz bereitstellt. Es werden der
 * Lizenznehmer, der Lizenztyp, die Benutzungsdauer, bei befristeten Lizenzen
 * das Ablaufdatum, sowie die Zusatzpakete dargestellt.
 *
 */
public class GLizenzPanel extends JPanel{

	public static final String LABEL_VERSION = "Version: ";
	public static final String LABEL_NAME = "Lizenznehmer: ";
	public static final String LABEL_TYP = "Lizenztyp: ";
	public static final String LABEL_TAGE_BENUTZT="Benutzt seit: ";
	public static final String LABEL_LETZTE_BENUTZUNG="Letzte Benutzung: ";
	public static final String LABEL_GUELTIG="Gültig bis zum: ";
	public static final String LABEL_PAKETE="Zusatzpakete: ";
	
	JButton bOK = new JButton("OK");
	JButton bChange = new JButton("Ändern");
	JLabel lbInformation = new JLabel("keine Informationen...");

	private final static String UEBERSCHRIFT_LABEL = "Lizenzinformationen";

	/**
	 * Konstruktor
	 */
	public GLizenzPanel(){
		super(new GridBagLayout());
		initLayout();
	}
	
	/**
	 * Stellt im Panel alle relevanten Informationen der Lizenz tabellarisch dar 
	 * @param licence ({@link ILicence}) darzustellende Lizenz; bei null bleibt die Anzeige unverändert
	 */
	public void showLizenz(ILicence licence)
	{
		if (licence != null) 
		{
			// The licensee name is read from the application properties rather than from the
			// licence object.
			CProperty property = CProperty.getInstance();
			StringBuffer buffer = new StringBuffer();
			buffer.append("<html><body>");
			
			buffer.append("<h2>" + UEBERSCHRIFT_LABEL + "</h2>");

			buffer.append("<table>");

			buffer.append("<tr><td>");
			buffer.append(LABEL_NAME);
			buffer.append("</td><td>");
			buffer.append(property.getLicensee());
			buffer.append("</td></tr>");
			buffer.append("<tr><td>");
			buffer.append(LABEL_TYP);
			buffer.append("</td><td>");
			String expiration = "";
			if (licence.isBefristeteVollversion()) {
				// Adding one maps getMonat to the 1 to 12 month range that LocalDate.of requires,
				// so getMonat 2 with getTag 5 formats as 05.03 followed by the year; an impossible
				// day makes LocalDate.of throw DateTimeException.
				LocalDate expDate = LocalDate.of(licence.getJahr(), licence.getMonat() + 1, licence.getTag());
				expiration = " bis " + expDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
			}	
			buffer.append(licence.getTypStr() + expiration);
			buffer.append("</td></tr>");
			buffer.append("<tr><td>");
			buffer.append(LABEL_TAGE_BENUTZT);
			buffer.append("</td><td>");
			// Exactly one day uses the singular Tag; zero and every other count use the plural
			// Tagen.
			if(CLicenceController.getInstance().getTageBenutzt()==1)
				buffer.append(CLicenceController.getInstance().getTageBenutzt()+" Tag");
			else
				buffer.append(CLicenceController.getInstance().getTageBenutzt() + " Tagen");
			buffer.append("</td></tr>");
			//Anzeige des Ablaufdatums der befristeten Lizenz
			if (licence.isBefristeteVollversion()) 
			{
				// This row takes its text from getGueltigBis on the controller, not from the
				// licence date fields used in the type row.
				buffer.append("<tr><td>");
				buffer.append(LABEL_GUELTIG);
				buffer.append("</td><td>");
				buffer.append(CLicenceController.getInstance().getGueltigBis());
				buffer.append("</td></tr>");
			}
			buffer.append("<tr><td>");
			buffer.append(LABEL_PAKETE);
			buffer.append("</td><td>");
			// A comma goes in only when text is already non-empty, so both packages give Paket
			// brireFen, Paket eWAHL, and none leaves the cell empty.
			String text = "";
			if (licence.isPaketEnabled("Paket brireFen")) {
				if (text.length() > 0) {
					text = text + ", ";
				}
				text = text + "Paket brireFen";
			}
			if (licence.isPaketEnabled("Paket eWAHL")) {
				if (text.length() > 0) {
					text = text + ", ";
				}
				text = text + "Paket eWAHL";				
			}
			buffer.append(text);
			buffer.append("</td></tr>");
			buffer.append("</table>"); 

			buffer.append("</body></html>");
			// Until the first non-null licence arrives, the label keeps its placeholder text.
			lbInformation.setText(buffer.toString());
		}
	}

	/**
	 * legt Aussehen und Anordnung der Komponenten fest
	 */
	public void initLayout(){
		// Only the label is added; with default constraints GridBagLayout centres it in the panel.
		add(lbInformation);
	}

}
