/*
 * Base panel for every wizard step, giving each a read-only HTML text pane and the dialog's button
 * callback. Data passed between steps (the header mapping, the chosen database file and name, and
 * the person data) lives in static fields. All step instances therefore see the same values, and
 * cleanUp resets only the mapping and the person data.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.awt.Font;
import java.io.File;
import java.util.function.Function;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.entity.EWaehlerVerzeichnis;

public abstract class WvzWizardStep extends JPanel {

	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(WvzWizardStep.class.getName());
	
	protected static WvzZuordnung zuordnungen;
	protected JEditorPane epHtml;
	protected static File wvzDB;
	protected static String wvzDBName;
	protected static EWaehlerVerzeichnis wvzPersons;
	/**
	 * Callback into the dialog; subclasses pass it their getButtonsAssignment result.
	 */
	protected Function<boolean[], Void> buttons;

	
	public WvzWizardStep(String titelTextPath, Function<boolean[], Void> buttons) {
		
		this.buttons = buttons;
		epHtml = new JEditorPane();
		epHtml.setContentType("text/html");
		epHtml.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
		epHtml.setFont(new Font("Arial", Font.PLAIN, 14));
		// The argument is shown as the pane's HTML text.
		epHtml.setText(titelTextPath);
		epHtml.setOpaque(false);
		epHtml.setEditable(false);
		// Runs inside the base constructor before subclass field initialisers, so subclasses
		// create their components here.
		initLayout();
	}

	
	protected abstract void initLayout();
	
	public abstract boolean next();
	
	public abstract void previous();

	public abstract void initData();
	
	public abstract boolean[] getButtonsAssignment();
	
	/**
	 * wvzDB and wvzDBName are left as they are.
	 */
	protected static void cleanUp() {
		
		zuordnungen = null;
		wvzPersons = null;
	}
	
}
