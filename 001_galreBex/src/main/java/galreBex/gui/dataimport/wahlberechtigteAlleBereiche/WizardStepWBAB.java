package galreBex.gui.dataimport.wahlberechtigteAlleBereiche;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Abstract class for steps in the WizardDialogWBAB.
 */
public abstract class WizardStepWBAB extends JPanel {

    protected JEditorPane epHtml;

    /**
     * These static fields are shared by every step and every dialog instance until reset() is
     * called.
     */
    protected static Map<String, String> wvzPaths = new HashMap<>();

    protected static String wvzPathOut = "";

    protected static String jsonFilePath = "";

    protected Function<boolean[], Void> buttons;

    /**
     * The census data read into this object is what the voter count step counts from.
     */
    protected static OWSVerzeichnis owsVerzeichnis = new OWSVerzeichnis();

    /**
     * Constructor
     *
     * @param titelTextPath Title's HTML text
     * @param buttons       Function to enable/disable the WizardDialogWBAB's buttons.
     *                      The state of the buttons (next, previous, cancel, finish) is a boolean array in this order.
     */
    public WizardStepWBAB(String titelTextPath, Function<boolean[], Void> buttons) {
        this.buttons = buttons;
        epHtml = new JEditorPane();
        epHtml.setContentType("text/html");
        // Makes the HTML text use the component font, so the Arial 14 set below applies.
        epHtml.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        epHtml.setFont(new Font("Arial", Font.PLAIN, 14));
        // The parameter holds the HTML text itself, not a path.
        epHtml.setText(titelTextPath);
        epHtml.setOpaque(false);
        epHtml.setEditable(false);
    }

    /**
     * Reset static data
     */
    static void reset() {
        owsVerzeichnis = new OWSVerzeichnis();
        wvzPaths = new HashMap<>();
        wvzPathOut = "";
        jsonFilePath = "";
    }

    /**
     * Method to create and add Components to the step. It's called before the step is shown.
     */
    protected abstract void initLayout();

    /**
     * Method with all actions to be performed when the user push the next Button.
     */
    public abstract boolean next();

    /**
     * Method with all actions to be performed when the user push the previous Button.
     */
    public abstract void previous();

    /**
     * Method with all actions to be performed each time the step is shown.
     */
    public abstract void initData();


    /**
     * The state of the buttons (next, previous, cancel, finish) is a boolean array in this order:
     * <p> index 0 : nextButton
     * <p> index 1 : previousButton
     * <p> index 2 : cancelButton
     * <p> index 3 : finishButton
     * <p> A value of true enables the button.
     */
    public abstract boolean[] getButtonsAssignment();
}
