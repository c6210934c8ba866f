package galreBex.gui.dataimport.owsExport;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Abstrakte Basisklasse für die Wizard-Screens zur Erstellung von Konfiguration für Onlinewahlen
 */
public abstract class OwsWizardStep extends JPanel {

	/**
	 * Text of the current step
	 */
	protected JEditorPane epHtml;

	/**
	 * WVZ Pfade der einzelnen Authentifizierungsverfahren
	 * Schlüssel: Authentifizierungsverfahren
	 * Wert: Pfad als String
	 */
	protected static Map<String, String> wvzPaths = new HashMap<>();

	/**
	 * WVZ Ausgangspfad der generierten WVZ Datei
	 */
	protected static String wvzPathOut = "";

	/**
	 * Pfad zur Ausgabe der Json Datei
	 */
	protected static String jsonFilePath = "";

	/**
	 * Function to enable/disable the wizard buttons
	 */
	protected Function<boolean[], Void> buttons;

	/**
	 * Das OWS-Verzeichnis, das im Assistenten aufgebaut wird
	 */
	protected static OWSVerzeichnis ov = new OWSVerzeichnis();


	/**
	 * Erzeugt einen OWS-Wizard-Screen
	 *
	 * @param titelTextPath text des wizard screen in html format
	 * @param buttons       Typ: Function&lt;boolean[], Void&gt; - Referenz um den Button Status
	 *                      in der Wizard Oberfläche zu ändern
	 */
	public OwsWizardStep(String titelTextPath, Function<boolean[], Void> buttons) {
		// Each step keeps its own callback, but all steps share the static state below.
		this.buttons = buttons;

		this.epHtml = new JEditorPane();
		this.epHtml.setContentType("text/html");
		// Makes the HTML use the component font set on the next line instead of the stylesheet
		// default.
		this.epHtml.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		this.epHtml.setFont(new Font("Arial", Font.PLAIN, 14));
		// Despite its name, the parameter holds the HTML text itself, not a path.
		this.epHtml.setText(titelTextPath);
		// Transparent so the panel background shows through.
		this.epHtml.setOpaque(false);
		this.epHtml.setEditable(false);
	}


	/**
	 * Resets static state between dialog runs.
	 */
	static void reset() {
		// Assigns new instances, so anything still holding the old ov, such as an election it was
		// added to, keeps the old object.
		ov = new OWSVerzeichnis();
		wvzPaths = new HashMap<>();
		wvzPathOut = "";
		jsonFilePath = "";
	}


	/**
	 * initialisiert das Layout der Wizardseite
	 */
	protected abstract void initLayout();


	/**
	 * wird beim Wechsel zur nächsten Seite des Assistenten aufgerufen
	 *
	 * @return true, wenn zur nächsten Seite gewechselt werden darf
	 * @see WizardDialog#next
	 */
	public abstract boolean next();


	/**
	 * wird beim Wechsel zur vorherigen Seite des Assistenten aufgerufen
	 */
	public abstract void previous();


	/**
	 * initialisiert die Daten auf der Wizardseite <br>
	 * wird erst nach &quot;setPanel&quot; aufgerufen
	 */
	public abstract void initData();


	/**
	 * gibt an, welche Buttons des WizardDialogs aktiviert sind
	 *
	 * @return Aktivierungszustand der vier Buttons
	 * @see WizardDialog
	 */
	public abstract boolean[] getButtonsAssignment();
}
