package galreBex.gui.dataimport.wahlImportWizard;

import java.awt.Font;
import java.util.function.Function;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import galreBex.persistence.entity.EGalreBex;

/**
 * Class that defines how the Wizard steps shoud look like.
 * An typical step is indicated by a Text followed by an optional sense bar containing components.
 */
public abstract class Step extends JPanel{
	
	protected JEditorPane epHtml;
	protected static String kandisPath = "", whlPath = "";
	protected Function<boolean[], Void> buttons;
	/**
	 * These are static, so all steps of the wizard share the same paths and the same wahl.
	 */
	protected static EGalreBex wahl;
	
	/**
	 * titelTextPath holds the HTML shown in epHtml. initLayout runs here, before subclass field
	 * initializers and before subclass constructor bodies.
	 */
	public Step(String titelTextPath, Function<boolean[], Void> buttons) {
		this.buttons = buttons;
		epHtml = new JEditorPane();
		epHtml.setContentType("text/html");
		// Lets the setFont below apply to the HTML text instead of the editor kit's default font.
		epHtml.putClientProperty (JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		epHtml.setFont(new Font("Arial", Font.PLAIN, 14));
		epHtml.setText(titelTextPath);
		epHtml.setOpaque(false);
		epHtml.setEditable(false);
		initLayout();
	}
	
	/**
	 * Steps must to either lead to the previous step or the next step.Initializes and Layouts the entire Step.
	 */
	protected abstract void initLayout();
	
	/**
	 * define actions when the select next should be done.
	 * @return true if possible, false if the next step cannot be done (e.g. results in an exception) 
	 */
	public abstract boolean next();
	
	/**
	 * define actions when user going back
	 */
	public abstract void previous();
	
	/**
	 * Every step can override this method to initialize components that needed to be displayed.
	 * Is used but the context, when going back or next we always call the initData() method to display our step.
	 */
	public abstract void initData();
	
	/**
	 * implementations should indicate which button should be visible.
	 * @return a boolean array containing the enable button informations according to the button order: Zurück, Weiter, Abbrechen and Hilfe
	 */
	public abstract boolean[] getButtonsAssignment();
	
	
	/**
	 * operation when the wizard is finished
	 */
	protected abstract void finish();
	
	

}
