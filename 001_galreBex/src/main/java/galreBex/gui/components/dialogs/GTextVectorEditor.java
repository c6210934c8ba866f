/*
 * Modal dialog that shows fixed labels in one column and, beside them, one editable text column
 * per language. The default language is filled from the given values, and the other languages from
 * the translations map. The constructor stores its inputs, builds the panels through the lazy
 * getter chain, packs the dialog and then centres it on the main frame. After the dialog closes,
 * isOK says whether OK was pressed, and getNamen reads back the current text of every field per
 * language.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.controller.CTexteVerwaltung;

/**
 * Dialog, der zu einer Menge von String-Objekten einen 
 * zweiten String erfasst.
 */
public class GTextVectorEditor extends JDialog implements ActionListener
{

	/**
	 * Set only in actionPerformed, so it stays false when the window is closed without a button.
	 */
	private boolean result;
	private String kommentar, ueber1, ueber2;
	private List<String> bedeutung, bezeichnerVec;
	/**
	 * Text fields per language code, kept in row order; filled while the centre grid is built and
	 * read by getNamen.
	 */
	private Map<String, List<JTextField>> tfs = new HashMap<>();
	private JPanel jContentPane = null;
	private JLabel jLabelKommentar = null;
	private JPanel jPanelNorth = null;
	private JPanel jPanelSouth = null;
	private JPanel jPanelCenter = null;
	private JScrollPane scollPaneCenter = null;
	private JLabel lUeberschrift1 = new JLabel();
	private JButton bOK = null;
	private JButton bCancel = null;
	private JLabel lUeberschrift2 = new JLabel();

	/** Indizierte Kollektion der Textuebersetzungen. */
	private Map<String, List<String>> translations;

	/**
	 * Erzeugt einen neuen Samlungsueberschriften-Eingabe-Dialog
	 * mit vorgegebenen Bezeichnungen und zu erstellenden Ueberschriften.
	 * @param titel
	 *            Dialogueberschrift (Registerkartenueberschrift)
	 * @param kommentar
	 *            Kommentar zum besseren Verstaendniss
	 * @param ueber1
	 *            Bezeichnung zur 1. Spalte
	 * @param ueber2
	 *            Bezeichnung zur 2. Spalte
	 * @param bedeutung
	 *            In der Spalte mit der Bezeichnung "ueber1" anzuzeigende Werte
	 * @param bezeichner
	 *            Vorgabewerte fuer den zugeordneten Textwerte
	 * @param translations Indizierte Kollektion der Textuebersetzungen
	 */
	public GTextVectorEditor(String titel, String kommentar, String ueber1, String ueber2, List<String> bedeutung,
			List<String> bezeichner, Map<String, List<String>> translations)
	{
		super(GCFrameController.getInstance().getMainFrame(), titel, true);
		this.kommentar = kommentar;
		this.ueber1 = ueber1;
		this.ueber2 = ueber2;
		this.bedeutung = bedeutung;
		this.bezeichnerVec = bezeichner;
		this.translations = translations;

		// The content must be built and packed before initialize runs, because the centring uses
		// the packed width and height.
		setContentPane(getJContentPane());
		pack();
		initialize();
	}

	private void initialize()
	{
		// Positioniert mittig zum Hauptfenster
		int xPos = GCFrameController.getInstance().getHorizontalFrameMidPoint() - getWidth() / 2;
		int yPos = GCFrameController.getInstance().getVerticalFrameMidPoint() - getHeight() / 2;
		setLocation(xPos, yPos);
		// Wenn wegen zu grosser Hoehe das Fenster aus dem sichtbaren Bildschirm
		// ragt, dann verschieben wir das Teil so weit nach oben, wie noetig
		if (getY() < 0)
			setLocation(xPos, 10);
	}

	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			// The north panel adds this label, so the label has to exist before getJPanelNorth is
			// called; otherwise null would be added.
			jLabelKommentar = new JLabel();
			jLabelKommentar.setText(this.kommentar);
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanelNorth(), BorderLayout.NORTH);
			jContentPane.add(getJPanelSouth(), BorderLayout.SOUTH);
			jContentPane.add(getJScollPaneCenter(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	private JPanel getJPanelSouth()
	{
		if (jPanelSouth == null)
		{
			jPanelSouth = new JPanel();
			jPanelSouth.add(getOKButton(), null);
			jPanelSouth.add(getCancelButton(), null);
		}
		return jPanelSouth;
	}

	private JPanel getJPanelNorth()
	{
		if (jPanelNorth == null)
		{
			jPanelNorth = new JPanel();
			jPanelNorth.add(jLabelKommentar);
		}
		return jPanelNorth;
	}

	private JScrollPane getJScollPaneCenter()
	{
		if (scollPaneCenter == null)
		{
			jPanelCenter = new JPanel(new GridBagLayout());
			scollPaneCenter = new JScrollPane(jPanelCenter, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scollPaneCenter.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(5, 5, 5, 5),
					new EtchedBorder(EtchedBorder.LOWERED)));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(5, 10, 10, 10);

			// Ueberschrift 1
			gbc.gridx = 0;
			gbc.gridy = 0;
			lUeberschrift1.setText(this.ueber1);
			lUeberschrift1.setFont(new Font(null, Font.BOLD, 12));
			jPanelCenter.add(lUeberschrift1, gbc);
			// Ueberschrift 2
			gbc.gridx = 1;
			lUeberschrift2.setText(this.ueber2);
			lUeberschrift2.setFont(new Font(null, Font.BOLD, 12));
			jPanelCenter.add(lUeberschrift2, gbc);

			// Ueberschriften für die Übersetungen
			List<String> sprachen = new ArrayList<>(this.translations.keySet());
			for (String lang : sprachen) {
				gbc.gridx++;
				JLabel l = new JLabel(lang);
				l.setFont(new Font(null, Font.BOLD, 12));
				jPanelCenter.add(l, gbc);
			}

			String defaultLang = CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage();
			// This writes the default values into the caller's map. The default language goes to
			// the front so that its fields land in column 1.
			this.translations.put(defaultLang, this.bezeichnerVec);
			sprachen.add(0, defaultLang);

			// Bezeichnungen in der ersten Spalte
			gbc.gridy = 1;
			gbc.insets = new Insets(0, 10, 5, 10);
			gbc.gridx = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			for (String label : this.bedeutung)
			{
				gbc.gridy++;
				JLabel lbl = new JLabel(label);
				jPanelCenter.add(lbl, gbc);
			}
			// Textwerte ab der zweiten Spalte, eine Spalte je Sprache
			gbc.gridx = 0;
			gbc.gridy = 1;
			for (String lang : sprachen) {
				gbc.gridx++;
				gbc.gridy = 1;
				List<JTextField> textFields = new ArrayList<>();
				this.tfs.put(lang, textFields);
				// An empty value list is filled with the labels themselves as starting text, which
				// changes the list held in the caller's map.
				if (this.translations.get(lang).isEmpty()) {
					this.translations.get(lang).addAll(this.bedeutung);
				}
				// One field is made per stored value. Example: labels A and B, translations {en:
				// []} and default de give de fields in column 1 with the given values, and en
				// fields in column 2 reading A and B.
				for (String translation : this.translations.get(lang)) {
					gbc.gridy++;
					gbc.anchor = GridBagConstraints.WEST;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					JTextField meinTextField = new JTextField();
					meinTextField.setColumns(20);
					meinTextField.setToolTipText("Geben Sie den gewünschten Text ein");
					meinTextField.setText(translation);
					jPanelCenter.add(meinTextField, gbc);
					textFields.add(meinTextField);
				}
			}
		}

		return scollPaneCenter;
	}

	private JButton getOKButton()
	{
		if (bOK == null)
		{
			bOK = new JButton();
			bOK.setText("OK");
			bOK.addActionListener(this);
		}
		return bOK;
	}

	private JButton getCancelButton()
	{
		if (bCancel == null)
		{
			bCancel = new JButton();
			bCancel.setText("Abbrechen");
			bCancel.addActionListener(this);
		}
		return bCancel;
	}

	/**
	 * Actionhandler der Buttons
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// Only the OK command confirms; Abbrechen sets false.
		if (cmd.equals("OK"))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		setVisible(false);
		dispose();
	}

	/**
	 * Erfragen der Statusinformation des Dialogs
	 * @return true = Ok, false = Cancel
	 */
	public boolean isOK()
	{
		return result;
	}

	/**
	 * Erfragen der Bezeichnungen und Textwerte
	 * @return Zugeordnete Bezeichnungen und Textwerte
	 */
	public Map<String, List<String>> getNamen() {
		// Builds a new map from language code to the fields' current texts in row order. It reads
		// the live fields, so it still works after dispose and also shows edits made before
		// Abbrechen.
		return this.tfs.entrySet().stream()
			   .collect(Collectors.toMap(e -> e.getKey(),
			    						 e -> e.getValue().stream().map(JTextComponent::getText).collect(Collectors.toList())));
	}
}
