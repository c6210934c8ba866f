/*
 * Swing panel that shows and edits the seventeen schedule texts of one TexteVerzeichnis, one label
 * and one text field per row in a two-column GridBagLayout. The full constructor runs the layout
 * first, and the layout creates each field through a lazy getter that also records it in tfVector.
 * It then hangs a key listener on every recorded field, copies the dict values into the fields and
 * starts in the unchanged state. The first key press sets geaendert and tells the owning dialog
 * once, and texteUebernehmen writes all fields back into the dict only while that flag is set,
 * then logs the change and clears the flag.
 */
package galreBex.gui.components.dialogs.texte;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.entity.TexteVerzeichnis;

/**
 * Panel zur Bearbeitung von Terminplänen
 */
public class GTexteTerminplanPanel extends JPanel {

	/**
	 * Entry whose dict is read by the constructor's initWindow call and written by
	 * texteUebernehmen; only the two-argument constructor sets it and owner, the no-argument one
	 * leaves both null and attaches no key listeners.
	 */
	private TexteVerzeichnis		texteVerzeichnis			= null;
	private GTexteKarteiDialog		owner						= null;
	/**
	 * Dirty flag: set by the first key press in any field, cleared after a write-back, and the
	 * only condition texteUebernehmen checks before writing.
	 */
	private boolean					geaendert					= false;

	public static final String		TITLE						= "Terminplan";

	private JLabel					lHWA1						= null;
	private JTextField				tfHWA1 						= null;
	private JLabel					lWahlausschreibung			= null;
	private JTextField				tfWahlausschreibung			= null;
	private JLabel					lAuslegung					= null;
	private JTextField				tfAuslegung					= null;
	private JLabel					lEinspruchWVZ				= null;
	private JTextField				tfEinsprWVZ					= null;
	private JLabel					lEinreichung				= null;

	private JLabel					lFrist						= null;
	private JLabel					lListen						= null;
	private JLabel					lHWA2						= null;
	private JLabel					lHWA3						= null;
	private JLabel					lBekWV						= null;
	private JLabel					lHWA4						= null;
	private JLabel					lZeitraum					= null;
	private JLabel					lHWA5						= null;
	private JLabel					lWE							= null;
	private JLabel					lEinsprWE					= null;
	private JLabel					lHWA6						= null;

	private JTextField				tfBriefwahl					= null;
	private JTextField				tfWV						= null;
	private JTextField				tfFrist						= null;
	private JTextField				tfListen					= null;
	private JTextField				tfHWA2						= null;
	private JTextField				tfHWA3						= null;
	private JTextField				tfBekanntgWV				= null;
	private JTextField				tfHWA4						= null;

	private JTextField				tfZeitraum					= null;
	private JTextField				tfHWA5						= null;
	private JTextField				tfWE						= null;
	private JTextField				tfEinsprWE					= null;
	private JTextField				tfHWA6						= null;

	private JLabel					lBriefwahl					= null;

	/**
	 * Filled by the lazy getters in the order initialize calls them (HWA6 first, HWA1 last); each
	 * field is added once because a getter adds only when it creates the field.
	 */
	private Vector<JTextField>		tfVector					= new Vector<>();

	/**
	 * Builds the layout and fields only; nothing is loaded and no key listeners are attached.
	 */
	public GTexteTerminplanPanel() {
		initialize();
	}

	public GTexteTerminplanPanel(TexteVerzeichnis texteVerz, GTexteKarteiDialog o) {
		// Order matters: initialize must run first so tfVector is full before initTextFields walks
		// it and the fields exist before initWindow calls setText on them.
		initialize();
		this.owner = o;
		this.texteVerzeichnis = texteVerz;
		initTextFields();
		initWindow(texteVerzeichnis);
		initEvents();
		// Leaves a freshly loaded panel unchanged, so texteUebernehmen writes nothing until the
		// user presses a key.
		geaendert = false;
	}

	/**
	 * Places rows 0 to 16, labels in column 0 aligned to the line end and fields in column 1
	 * stretched horizontally with weightx 1.0, so extra width goes to the fields. GridBagLayout
	 * positions by gridx and gridy, so the mixed add order does not change the layout, but it does
	 * fix the order of tfVector.
	 */
	private void initialize() {
		this.setLayout(new GridBagLayout());

		// Labels get the wider left margin and fields the wider right one, leaving 2 + 2 = 4
		// pixels between a label and its field.
		Insets lbInset = new Insets(2, 5, 5, 2);
		Insets tfInset = new Insets(2, 2, 5, 5);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 4;
		gbc.insets = lbInset;
		lBriefwahl = new JLabel();
		lBriefwahl.setText("Briefwahl:");
		add(lBriefwahl, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 16;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfHWA6(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 15;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfEinsprWE(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 14;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfWE(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 13;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfHWA5(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 12;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfZeitraum(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 11;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfHWA4(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfBkanntgWV(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 9;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfHWA3(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 8;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfHWA2(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 7;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfListen(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfFrist(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfWV(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfBriefwahl(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 16;
		gbc.insets = lbInset;
		lHWA6 = new JLabel();
		lHWA6.setText("6:");
		add(lHWA6, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 15;
		gbc.insets = lbInset;
		lEinsprWE = new JLabel();
		lEinsprWE.setText("Einspruch WE:");
		add(lEinsprWE, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 14;
		gbc.insets = lbInset;
		lWE = new JLabel();
		lWE.setText("Wahlergebnis:");
		add(lWE, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 13;
		gbc.insets = lbInset;
		lHWA5 = new JLabel();
		lHWA5.setText("5:");
		add(lHWA5, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 12;
		gbc.insets = lbInset;
		lZeitraum = new JLabel();
		lZeitraum.setText("Zeitraum:");
		add(lZeitraum, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 11;
		gbc.insets = lbInset;
		lHWA4 = new JLabel();
		lHWA4.setText("4:");
		add(lHWA4, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 10;
		gbc.insets = lbInset;
		lBekWV = new JLabel();
		lBekWV.setText("Bekanntg.WV:");
		add(lBekWV, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 9;
		gbc.insets = lbInset;
		lHWA3 = new JLabel();
		lHWA3.setText("3:");
		add(lHWA3, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 8;
		gbc.insets = lbInset;
		lHWA2 = new JLabel();
		lHWA2.setText("2:");
		add(lHWA2, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 7;
		gbc.insets = lbInset;
		lListen = new JLabel();
		lListen.setText("Listenverb.:");
		add(lListen, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 6;
		gbc.insets = lbInset;
		lFrist = new JLabel();
		lFrist.setText("Fristverl.:");
		add(lFrist, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 5;
		gbc.insets = lbInset;
		lEinreichung = new JLabel();
		lEinreichung.setText("Einr. WV:");
		add(lEinreichung, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfEinsprWV(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 3;
		gbc.insets = lbInset;
		lEinspruchWVZ = new JLabel();
		lEinspruchWVZ.setText("Einspruch WVZ:");
		add(lEinspruchWVZ, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfAuslegung(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 2;
		gbc.insets = lbInset;
		lAuslegung = new JLabel();
		lAuslegung.setText("Auslegung WVZ:");
		add(lAuslegung, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfWahlausschreibung(), gbc);

		// Unlike the other labels no anchor is set, so this one takes the default CENTER placement
		// in column 0.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = lbInset;
		lWahlausschreibung = new JLabel();
		lWahlausschreibung.setText("Ausschreibung:");
		add(lWahlausschreibung, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.insets = tfInset;
		add(getTfHWA1(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.gridy = 0;
		gbc.insets = lbInset;
		lHWA1 = new JLabel();
		lHWA1.setText("1:");
		add(lHWA1, gbc);

	}

	/**
	 * Each getter creates its field on first call and registers it in tfVector; initialize calls
	 * each getter exactly once.
	 */
	private JTextField getTfHWA1() {
		if (tfHWA1 == null) {
			tfHWA1 = new JTextField();
			tfVector.add(tfHWA1);
		}
		return tfHWA1;
	}

	private JTextField getTfWahlausschreibung() {
		if (tfWahlausschreibung == null) {
			tfWahlausschreibung = new JTextField();
			tfVector.add(tfWahlausschreibung);
		}
		return tfWahlausschreibung;
	}

	private JTextField getTfAuslegung() {
		if (tfAuslegung == null) {
			tfAuslegung = new JTextField();
			tfVector.add(tfAuslegung);
		}
		return tfAuslegung;
	}

	private JTextField getTfEinsprWV() {
		if (tfEinsprWVZ == null) {
			tfEinsprWVZ = new JTextField();
			tfVector.add(tfEinsprWVZ);
		}
		return tfEinsprWVZ;
	}

	private JTextField getTfBriefwahl() {
		if (tfBriefwahl == null) {
			tfBriefwahl = new JTextField();
			tfVector.add(tfBriefwahl);
		}
		return tfBriefwahl;
	}

	private JTextField getTfWV() {
		if (tfWV == null) {
			tfWV = new JTextField();
			tfVector.add(tfWV);
		}

		return tfWV;
	}

	private JTextField getTfFrist() {
		if (tfFrist == null) {
			tfFrist = new JTextField();
			tfVector.add(tfFrist);
		}
		return tfFrist;
	}

	private JTextField getTfListen() {
		if (tfListen == null) {
			tfListen = new JTextField();
			tfVector.add(tfListen);
		}
		return tfListen;
	}

	private JTextField getTfHWA2() {
		if (tfHWA2 == null) {
			tfHWA2 = new JTextField();
			tfVector.add(tfHWA2);
		}
		return tfHWA2;
	}

	private JTextField getTfHWA3() {
		if (tfHWA3 == null) {
			tfHWA3 = new JTextField();
			tfVector.add(tfHWA3);
		}
		return tfHWA3;
	}

	private JTextField getTfBkanntgWV() {
		if (tfBekanntgWV == null) {
			tfBekanntgWV = new JTextField();
			tfVector.add(tfBekanntgWV);
		}
		return tfBekanntgWV;
	}

	private JTextField getTfHWA4() {
		if (tfHWA4 == null) {
			tfHWA4 = new JTextField();
			tfVector.add(tfHWA4);
		}
		return tfHWA4;
	}

	private JTextField getTfZeitraum() {
		if (tfZeitraum == null) {
			tfZeitraum = new JTextField();
			tfVector.add(tfZeitraum);
		}
		return tfZeitraum;
	}

	private JTextField getTfHWA5() {
		if (tfHWA5 == null) {
			tfHWA5 = new JTextField();
			tfVector.add(tfHWA5);
		}
		return tfHWA5;
	}

	private JTextField getTfWE() {
		if (tfWE == null) {
			tfWE = new JTextField();
			tfVector.add(tfWE);
		}
		return tfWE;
	}

	private JTextField getTfEinsprWE() {
		if (tfEinsprWE == null) {
			tfEinsprWE = new JTextField();
			tfVector.add(tfEinsprWE);
		}
		return tfEinsprWE;
	}

	private JTextField getTfHWA6() {
		if (tfHWA6 == null) {
			tfHWA6 = new JTextField();
			tfVector.add(tfHWA6);
		}
		return tfHWA6;
	}

	/**
	 * Textverzeichnis in Dialogfenster anzeigen
	 * 
	 * @param tv
	 *            TexteVerzeichnis
	 */
	public void initWindow(TexteVerzeichnis tv) {
		// Each key maps to one field, for example txtEinreichungWV to tfWV and txtBekanntgabeWE to
		// tfWE; a value that is not a String makes the cast throw a ClassCastException, and a
		// missing key gives null, which leaves the field empty. Being public, this can refill the
		// fields from another entry, but it replaces neither texteVerzeichnis nor geaendert, so a
		// later texteUebernehmen still writes into the entry given to the constructor.
		tfHWA1.setText((String) tv.getDict().get("txtHWA1"));
		tfWahlausschreibung.setText((String) tv.getDict().get("txtAushangWahlausschreibung"));
		tfAuslegung.setText((String) tv.getDict().get("txtAuslegungWVZ"));
		tfEinsprWVZ.setText((String) tv.getDict().get("txtEinspruchsfristWVZ"));
		tfBriefwahl.setText((String) tv.getDict().get("txtBriefwahl"));
		tfWV.setText((String) tv.getDict().get("txtEinreichungWV"));
		tfFrist.setText((String) tv.getDict().get("txtFristverlaengerung"));
		tfListen.setText((String) tv.getDict().get("txtFristListenverbindungen"));
		tfHWA2.setText((String) tv.getDict().get("txtHWA2"));
		tfHWA3.setText((String) tv.getDict().get("txtHWA3"));
		tfHWA4.setText((String) tv.getDict().get("txtHWA4"));
		tfBekanntgWV.setText((String) tv.getDict().get("txtBekanntgabeWV"));
		tfZeitraum.setText((String) tv.getDict().get("txtWahlzeitraum"));
		tfHWA5.setText((String) tv.getDict().get("txtHWA5"));
		tfWE.setText((String) tv.getDict().get("txtBekanntgabeWE"));
		tfEinsprWE.setText((String) tv.getDict().get("txtEinspruchsfristWE"));
		tfHWA6.setText((String) tv.getDict().get("txtHWA6"));
	}

	/**
	 * Every key press counts as a change, including keys that leave the text as it is, such as
	 * arrow or Shift keys.
	 */
	private void initTextFields() {
		for (JTextField jTextField : tfVector) {
			jTextField.addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					setGeaendert();
				}

			});
		}
	}

	/**
	 * Texte speichern
	 */
	public void texteUebernehmen() {
		// When no key was pressed since loading or the last write-back, nothing is written and
		// nothing is logged. Otherwise all seventeen keys are overwritten, even if only one field
		// was edited, each with a new String built from the field text.
		if (geaendert) {
			texteVerzeichnis.getDict().put("txtHWA1", new String(tfHWA1.getText()));
			texteVerzeichnis.getDict().put("txtAushangWahlausschreibung", new String(tfWahlausschreibung.getText()));
			texteVerzeichnis.getDict().put("txtAuslegungWVZ", new String(tfAuslegung.getText()));
			texteVerzeichnis.getDict().put("txtEinspruchsfristWVZ", new String(tfEinsprWVZ.getText()));
			texteVerzeichnis.getDict().put("txtBriefwahl", new String(tfBriefwahl.getText()));
			texteVerzeichnis.getDict().put("txtEinreichungWV", new String(tfWV.getText()));
			texteVerzeichnis.getDict().put("txtFristverlaengerung", new String(tfFrist.getText()));
			texteVerzeichnis.getDict().put("txtFristListenverbindungen", new String(tfListen.getText()));
			texteVerzeichnis.getDict().put("txtHWA2", new String(tfHWA2.getText()));
			texteVerzeichnis.getDict().put("txtHWA3", new String(tfHWA3.getText()));
			texteVerzeichnis.getDict().put("txtBekanntgabeWV", new String(tfBekanntgWV.getText()));
			texteVerzeichnis.getDict().put("txtHWA4", new String(tfHWA4.getText()));
			texteVerzeichnis.getDict().put("txtWahlzeitraum", new String(tfZeitraum.getText()));
			texteVerzeichnis.getDict().put("txtHWA5", new String(tfHWA5.getText()));
			texteVerzeichnis.getDict().put("txtBekanntgabeWE", new String(tfWE.getText()));
			texteVerzeichnis.getDict().put("txtEinspruchsfristWE", new String(tfEinsprWE.getText()));
			texteVerzeichnis.getDict().put("txtHWA6", new String(tfHWA6.getText()));

			// One log entry per write-back, whatever the number of edited fields.
			UserActionsLogger.logg(UserActions.GEAENDERT, "Textverzeichnis", "Terminplan");
			// Clearing the flag makes a second call without further typing do nothing, and lets
			// the next key press notify the owner again.
			geaendert = false;
		}
	}

	private void initEvents() {
		// nothing to do
	}

	/**
	 * The owner is notified only on the change from false to true, so repeated key presses lead to
	 * one owner call per unsaved period.
	 */
	protected void setGeaendert() {
		if (!geaendert) {
			geaendert = true;
			owner.setGeaendert();
		}
	}

	protected boolean isGeaendert() {
		return this.geaendert;
	}

}
