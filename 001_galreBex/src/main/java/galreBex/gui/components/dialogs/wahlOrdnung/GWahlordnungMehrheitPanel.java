/*
 * Shows and edits the majority-vote settings of a WahlordnungVerzeichnis as radio-button groups
 * and check boxes. The constructor builds the layout, loads the values with setValues, registers
 * the listeners and then marks the panel as unchanged. Each listener keeps its pairs of options
 * consistent and calls setGeaendert, which sets the shared geaendert flag and tells the owning
 * dialog only the first time. wahlordnungUebernehmen later writes the selections back as numeric
 * codes, but only if that flag is set, so a panel the user never touched leaves the object as it
 * was.
 */
package galreBex.gui.components.dialogs.wahlOrdnung;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import galreBex.gui.controller.GCDialogController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

@SuppressWarnings("serial")
public class GWahlordnungMehrheitPanel extends JPanel {
	/**
	 * The settings object last passed to initWindow; wahlordnungUebernehmen writes to its own
	 * parameter rather than to this field.
	 */
	private WahlordnungVerzeichnis wo;
	private final GWahlordnungKarteiDialog owner;
	/**
	 * Becomes true on the first user action through setGeaendert and is only reset in the
	 * constructor; wahlordnungUebernehmen does nothing while it is false.
	 */
	private boolean geaendert;

	/**
	 * Also the key passed to the owner's setGeaendert and the section name written to the
	 * user-action log.
	 */
	public static final String TITLE = "Mehrheitswahl";
	private static final String RBGROUP_LABEL_ANZAHL_STIMMEN = "Anzahl Stimmen";
	private static final String RB_LABEL_1_STIMME = "1 Stimme";
	private static final String RB_LABEL_MINIMUM = "Minimum (Sitze/Bewerber)";
	private static final String RB_LABEL_WIE_SITZE = "Wie Sitze";
	private static final String RB_LABEL_STIMMEN_VARIABEL = "Variabel";
	/**
	 * The gender separator from GCDialogController is put between the word stem and its two
	 * endings, here and in the other candidate labels and tooltips.
	 */
	private static final String RBGROUP_LABEL_KANDIDATEN_NACHTRAGEN = "Kandidat"
			+ GCDialogController.getGenderSeparator("en", "innen") + " nominieren";
	private static final String RB_LABEL_NACHTRAGEN_NEIN = "Nein";
	private static final String RB_LABEL_NACHTRAGEN_VARIABEL = "Variabel";
	private static final String RB_LABEL_NACHTRAGEN_IMMER = "Immer";
	private static final String RBGROUP_LABEL_SONSTIGE = "Sonstige";

	private static final String CB_LABEL_KUMULIEREN = "Stimmenhäufung (Kumulieren)";
	private static final String CB_LABEL_ALPHABETISCH = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen")
			+ " alphabetisch";
	private static final String CB_LABEL_KANDIDATEN_REIHENFOLGE_LOSEN = "Kandidat"
			+ GCDialogController.getGenderSeparator("en", "innen") + "reihenfolge losen";
	private static final String CB_LABEL_0_BERUECKSICHTIGEN = "0 Stimmen berücksichtigen";
	private static final String CB_LABEL_PERSOENLICHE_VERTRETUNG = "Persönliche Vertretung";
	private static final String CB_LABEL_NUMMERIEREN = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen")
			+ " nummerieren";
	private static final String CB_LABEL_WIE_LISTEN_MIT_KENNWORT = "Wie Listen mit Kennwort";
	/**
	 * Shown by wahlordnungUebernehmen when the nomination mode has just been switched to the
	 * variable setting.
	 */
	private static final String NACHTRAGEN_VARIABEL_WARNUNG = "Überprüfen Sie bei allen Gruppen, ob und wieviele Kandidat"
			+ GCDialogController.getGenderSeparator("en", "innen") + " nominiert werden dürfen !";

	private static final String RBGROUP_LABEL_STIMMENGLEICHHEIT = "Bei Stimmengleichheit entscheidet:";
	private static final String RB_LABEL_REIHENFOLGE = "Stimmzettel-Reihenfolge";
	private static final String RB_LABEL_LOSENTSCHEID = "Losentscheid";
	private static final String RB_LABEL_VARIABEL = "Variabel";

	private static final String CB_LABEL_KANDIS_UEBERSCHRIFT = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " mit Überschrift";

	private final JPanel pLinkeSpalte = new JPanel();
	private final JPanel pRechteSpalte = new JPanel();

	private final JPanel pEigenschaften = new JPanel();

	/**
	 * Button order maps to the stored vote-count codes: rbAnzahlStimmen1 to 1, rbAnzahlStimmen2 to
	 * 2, rbAnzahlStimmen3 to 3 and rbAnzahlStimmen4 to 4.
	 */
	private final ButtonGroup bgAnzahlStimmen = new ButtonGroup();
	private final JPanel pAnzahlStimmen = new JPanel();
	private final JRadioButton rbAnzahlStimmen1 = new JRadioButton(GWahlordnungMehrheitPanel.RB_LABEL_1_STIMME);
	private final JRadioButton rbAnzahlStimmen2 = new JRadioButton(GWahlordnungMehrheitPanel.RB_LABEL_MINIMUM);
	private final JRadioButton rbAnzahlStimmen3 = new JRadioButton(GWahlordnungMehrheitPanel.RB_LABEL_WIE_SITZE);
	private final JRadioButton rbAnzahlStimmen4 = new JRadioButton(GWahlordnungMehrheitPanel.RB_LABEL_STIMMEN_VARIABEL);

	/**
	 * Code mapping here is rbKandidatenNachtragen1 (Nein) to 1, rbKandidatenNachtragen2 (Immer) to
	 * 2 and rbKandidatenNachtragen3 (Variabel) to 3, which is not the order of the label constants
	 * above.
	 */
	private final ButtonGroup bgKandidatenNachtragen = new ButtonGroup();
	private final JPanel pKandidatenNachtragen = new JPanel();
	private final JRadioButton rbKandidatenNachtragen1 = new JRadioButton(
			GWahlordnungMehrheitPanel.RB_LABEL_NACHTRAGEN_NEIN);
	private final JRadioButton rbKandidatenNachtragen2 = new JRadioButton(
			GWahlordnungMehrheitPanel.RB_LABEL_NACHTRAGEN_IMMER);
	private final JRadioButton rbKandidatenNachtragen3 = new JRadioButton(
			GWahlordnungMehrheitPanel.RB_LABEL_NACHTRAGEN_VARIABEL);

	private final JCheckBox cbMehrheitKumulieren = new JCheckBox(GWahlordnungMehrheitPanel.CB_LABEL_KUMULIEREN);
	private final JCheckBox cbKandidatenAlphabetisch = new JCheckBox(GWahlordnungMehrheitPanel.CB_LABEL_ALPHABETISCH);
	private final JCheckBox cbKandidatenReihenfolgeLosen = new JCheckBox(
			GWahlordnungMehrheitPanel.CB_LABEL_KANDIDATEN_REIHENFOLGE_LOSEN);
	private final JCheckBox cbMehrheitNullStimmen = new JCheckBox(GWahlordnungMehrheitPanel.CB_LABEL_0_BERUECKSICHTIGEN);
	private final JCheckBox cbMehrheitPersoenlicheVertretung = new JCheckBox(
			GWahlordnungMehrheitPanel.CB_LABEL_PERSOENLICHE_VERTRETUNG);
	private final JCheckBox cbMehrheitPersonenMitNummer = new JCheckBox(GWahlordnungMehrheitPanel.CB_LABEL_NUMMERIEREN);
	private final JCheckBox cbMehrheitWieListenMitKennwort = new JCheckBox(
			GWahlordnungMehrheitPanel.CB_LABEL_WIE_LISTEN_MIT_KENNWORT);
	private final JCheckBox cbKandidatenMitUeberschrift = new JCheckBox(GWahlordnungMehrheitPanel.CB_LABEL_KANDIS_UEBERSCHRIFT);

	/**
	 * Tie-break codes: Reihenfolge is 1, Losentscheid is 2 and Variabel is 3, both in setValues
	 * and in wahlordnungUebernehmen.
	 */
	private final ButtonGroup bgMehrheitStimmenGleichheit = new ButtonGroup();
	private final JPanel pMehrheitStimmenGleichheit = new JPanel();
	private final JRadioButton rbMehrheitStimmenGleichheitReihenfolge = new JRadioButton(
			GWahlordnungMehrheitPanel.RB_LABEL_REIHENFOLGE);
	private final JRadioButton rbMehrheitStimmenGleichheitLosentscheid = new JRadioButton(
			GWahlordnungMehrheitPanel.RB_LABEL_LOSENTSCHEID);
	private final JRadioButton rbMehrheitStimmenGleichheitVariabel = new JRadioButton(
			GWahlordnungMehrheitPanel.RB_LABEL_VARIABEL);

	/**
	 * Listeners are added only after the values have been loaded, so filling the controls from the
	 * settings object does not run the listener logic.
	 */
	public GWahlordnungMehrheitPanel(final WahlordnungVerzeichnis wahlordnungVerz, final GWahlordnungKarteiDialog owner) {
		super();
		this.wo = wahlordnungVerz;
		this.owner = owner;
		jbInit();
		initWindow(this.wo);
		initEvents();
		initToolTips();
		// Starts the panel as unchanged, so a later wahlordnungUebernehmen only writes if the user
		// actually acts.
		this.geaendert = false;
	}

	/**
	 * Builds a two-column layout: the vote-count, tie-break and nomination groups sit stacked on
	 * the left, and the "Sonstige" check boxes sit on the right. All group boxes share one
	 * light-grey matte border with their own title.
	 */
	private void jbInit() {
		final Insets myInsets = new Insets(0, 5, 0, 5);
		final Border border = new MatteBorder(1, 1, 1, 1, new Color(229, 229, 229));
		this.setLayout(new GridBagLayout());
		// Both columns have weight 1.0, so extra width is split evenly between them.
		this.add(this.pLinkeSpalte,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		this.add(this.pRechteSpalte,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		this.pLinkeSpalte.setLayout(new GridBagLayout());
		this.pLinkeSpalte.add(this.pAnzahlStimmen,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		this.pLinkeSpalte.add(this.pMehrheitStimmenGleichheit,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		this.pLinkeSpalte.add(this.pKandidatenNachtragen,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		this.pRechteSpalte.setLayout(new GridBagLayout());
		this.pRechteSpalte.add(this.pEigenschaften,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						myInsets, 0, 0));

		this.bgAnzahlStimmen.add(this.rbAnzahlStimmen1);
		this.bgAnzahlStimmen.add(this.rbAnzahlStimmen2);
		this.bgAnzahlStimmen.add(this.rbAnzahlStimmen3);
		this.bgAnzahlStimmen.add(this.rbAnzahlStimmen4);
		// Four fixed rows, one for each vote-count button.
		this.pAnzahlStimmen.setLayout(new GridLayout(4, 1));
		this.pAnzahlStimmen.add(this.rbAnzahlStimmen1);
		this.pAnzahlStimmen.add(this.rbAnzahlStimmen2);
		this.pAnzahlStimmen.add(this.rbAnzahlStimmen3);
		this.pAnzahlStimmen.add(this.rbAnzahlStimmen4);
		this.pAnzahlStimmen
				.setBorder(BorderFactory.createTitledBorder(border, GWahlordnungMehrheitPanel.RBGROUP_LABEL_ANZAHL_STIMMEN));

		this.bgKandidatenNachtragen.add(this.rbKandidatenNachtragen1);
		this.bgKandidatenNachtragen.add(this.rbKandidatenNachtragen2);
		this.bgKandidatenNachtragen.add(this.rbKandidatenNachtragen3);
		this.pKandidatenNachtragen.setLayout(new GridLayout(3, 1));
		this.pKandidatenNachtragen.add(this.rbKandidatenNachtragen1);
		this.pKandidatenNachtragen.add(this.rbKandidatenNachtragen2);
		this.pKandidatenNachtragen.add(this.rbKandidatenNachtragen3);
		this.pKandidatenNachtragen.setBorder(
				BorderFactory.createTitledBorder(border, GWahlordnungMehrheitPanel.RBGROUP_LABEL_KANDIDATEN_NACHTRAGEN));

		this.bgMehrheitStimmenGleichheit.add(this.rbMehrheitStimmenGleichheitReihenfolge);
		this.bgMehrheitStimmenGleichheit.add(this.rbMehrheitStimmenGleichheitLosentscheid);
		this.bgMehrheitStimmenGleichheit.add(this.rbMehrheitStimmenGleichheitVariabel);
		// Zero rows lets GridLayout add one row per button, so the group grows if a button is
		// added.
		this.pMehrheitStimmenGleichheit.setLayout(new GridLayout(0, 1));
		this.pMehrheitStimmenGleichheit.add(this.rbMehrheitStimmenGleichheitReihenfolge);
		this.pMehrheitStimmenGleichheit.add(this.rbMehrheitStimmenGleichheitLosentscheid);
		this.pMehrheitStimmenGleichheit.add(this.rbMehrheitStimmenGleichheitVariabel);
		this.pMehrheitStimmenGleichheit.setBorder(
				BorderFactory.createTitledBorder(border, GWahlordnungMehrheitPanel.RBGROUP_LABEL_STIMMENGLEICHHEIT));

		// Eight rows, matching the eight check boxes added below; adding a ninth check box needs
		// this count raised.
		this.pEigenschaften.setLayout(new GridLayout(8, 1));
		this.pEigenschaften
				.setBorder(BorderFactory.createTitledBorder(border, GWahlordnungMehrheitPanel.RBGROUP_LABEL_SONSTIGE));
		this.pEigenschaften.add(this.cbMehrheitKumulieren);
		this.pEigenschaften.add(this.cbKandidatenAlphabetisch);
		this.pEigenschaften.add(this.cbKandidatenReihenfolgeLosen);
		this.pEigenschaften.add(this.cbMehrheitNullStimmen);
		this.pEigenschaften.add(this.cbMehrheitPersoenlicheVertretung);
		this.pEigenschaften.add(this.cbMehrheitPersonenMitNummer);
		this.pEigenschaften.add(this.cbMehrheitWieListenMitKennwort);
		this.pEigenschaften.add(this.cbKandidatenMitUeberschrift);

	}

	/**
	 * Replaces the stored reference and reloads every control from it, without touching the
	 * geaendert flag.
	 */
	protected void initWindow(final WahlordnungVerzeichnis wo) {
		this.wo = wo;
		setValues(wo);
	}

	/**
	 * A code outside the handled range, for example vote count 0 or 5, matches no case and leaves
	 * that group's earlier selection as it was. The same holds for a nomination mode that none of
	 * the three predicates accepts.
	 */
	public void setValues(final WahlordnungVerzeichnis wo) {
		switch (wo.getMehrheitAnzahlStimmen()) {
		case 1:
			this.rbAnzahlStimmen1.setSelected(true);
			break;
		case 2:
			this.rbAnzahlStimmen2.setSelected(true);
			break;
		case 3:
			this.rbAnzahlStimmen3.setSelected(true);
			break;
		case 4:
			this.rbAnzahlStimmen4.setSelected(true);
			break;
		}
		// The checks run in order and the first true predicate wins, so at most one button of the
		// group is selected here.
		if (wo.istKandidatenNachtragenNein()) {
			this.rbKandidatenNachtragen1.setSelected(true);
		} else if (wo.istKandidatenNachtragenImmer()) {
			this.rbKandidatenNachtragen2.setSelected(true);
		} else if (wo.istKandidatenNachtragenVariabel()) {
			this.rbKandidatenNachtragen3.setSelected(true);
		}
		this.cbMehrheitKumulieren.setSelected(wo.isMehrheitKumulieren());
		// Vote accumulation only makes sense with more than one vote, so the box is greyed out for
		// code 1. With code 1 and a stored true value, the box is shown as checked but disabled.
		this.cbMehrheitKumulieren.setEnabled(wo.getMehrheitAnzahlStimmen() != 1);
		this.cbKandidatenAlphabetisch.setSelected(wo.isKandidatenAlphabetisch());
		this.cbKandidatenReihenfolgeLosen.setSelected(wo.isKandidatenReihenfolgeLosen());
		this.cbMehrheitNullStimmen.setSelected(wo.isMehrheitNullStimmen());
		this.cbMehrheitPersoenlicheVertretung.setSelected(wo.isMehrheitPersoenlicheVertretung());
		this.cbMehrheitPersonenMitNummer.setSelected(wo.isMehrheitPersonenMitNummer());
		this.cbMehrheitWieListenMitKennwort.setSelected(wo.isMehrheitWieListenMitKennwort());
		this.cbKandidatenMitUeberschrift.setSelected(wo.isKandidatenMitUeberschrift());

		// Unlike the vote count, the accumulation box is not enabled or disabled by this value.
		switch (wo.getMehrheitStimmenGleichheit()) {
		case 1:
			this.rbMehrheitStimmenGleichheitReihenfolge.setSelected(true);
			break;
		case 2:
			this.rbMehrheitStimmenGleichheitLosentscheid.setSelected(true);
			break;
		case 3:
			this.rbMehrheitStimmenGleichheitVariabel.setSelected(true);
			break;
		}
	}

	/**
	 * Tooltips explain each vote-count and nomination option and each check box; the tie-break
	 * buttons get none.
	 */
	private void initToolTips() {
		this.cbMehrheitKumulieren.setToolTipText("Kann Kand. mehrere Stimmen bekommen?");
		this.cbKandidatenAlphabetisch.setToolTipText("Sollen die Kandidat"
				+ GCDialogController.getGenderSeparator("en", "innen") + " alphabetisch sortiert werden?");
		this.cbKandidatenReihenfolgeLosen.setToolTipText("Soll die Reihenfolge der Kandidat"
				+ GCDialogController.getGenderSeparator("en", "innen") + " gelost werden?");
		this.cbMehrheitNullStimmen.setToolTipText("Werden Kandidat"
				+ GCDialogController.getGenderSeparator("en", "innen") + " mit 0 Stimmen für die Sitzverteilung berücksichtigt?");
		this.cbMehrheitPersoenlicheVertretung.setToolTipText("Soll eine bestimmte Person die Vertretung sein?");
		this.cbMehrheitPersonenMitNummer.setToolTipText("Sollen die Personen auf dem Stimmzettel nummeriert werden?");
		this.cbMehrheitWieListenMitKennwort.setToolTipText("Sollen die Kandidierenden ein Kennwort bekommen?");
		this.cbKandidatenMitUeberschrift.setToolTipText("Sollen die Kindadeten auf dem Stimmzettel wie eine Liste mit Überschrift dargestellt werden?");
		this.rbAnzahlStimmen1.setToolTipText("Die Wahlberechtigten können 1 Stimme vergeben.");
		this.rbAnzahlStimmen2.setToolTipText("Stimmenzahl wie Sitze, aber nicht mehr als Bewerberzahl.");
		this.rbAnzahlStimmen3.setToolTipText("Stimmenzahl wie Anzahl der Sitze.");
		this.rbAnzahlStimmen4.setToolTipText("In jedem Wahlbereich wird die Stimmenzahl festgelegt.");
		this.rbKandidatenNachtragen1.setToolTipText("Kein Nachnominieren von Kandidat"
				+ GCDialogController.getGenderSeparator("en", "innen") + ".");
		this.rbKandidatenNachtragen2.setToolTipText(
				"Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " können immer nachnominiert werden.");
		this.rbKandidatenNachtragen3.setToolTipText(
				"In jedem Wahlbereich wird die Anzahl der nachnominierbaren Personen festgelegt.");
	}

	/**
	 * Copies the panel state into wo only when geaendert is set, turning each radio group back
	 * into its numeric code. If no button of a group is selected, that code is left as it was.
	 */
	public void wahlordnungUebernehmen(final WahlordnungVerzeichnis wo) {
		if (this.geaendert) {
			if (this.rbAnzahlStimmen1.isSelected()) {
				wo.setMehrheitAnzahlStimmen(1);
			} else if (this.rbAnzahlStimmen2.isSelected()) {
				wo.setMehrheitAnzahlStimmen(2);
			} else if (this.rbAnzahlStimmen3.isSelected()) {
				wo.setMehrheitAnzahlStimmen(3);
			} else if (this.rbAnzahlStimmen4.isSelected()) {
				wo.setMehrheitAnzahlStimmen(4);
			}

			// The old value is read before the setters run so a switch into the variable mode can
			// be told apart from a variable mode that was already stored.
			final int woNachtragen = wo.getKandidatenNachtragen();
			if (this.rbKandidatenNachtragen1.isSelected()) {
				wo.setKandidatenNachtragen(1);
			} else if (this.rbKandidatenNachtragen2.isSelected()) {
				wo.setKandidatenNachtragen(2);
			} else if (this.rbKandidatenNachtragen3.isSelected()) {
				wo.setKandidatenNachtragen(3);
			}
			// For example, stored 1 (Nein) and then Variabel selected gives 3, which is not equal
			// to 1, so the warning is shown. If 3 was already stored, it stays 3 and no warning
			// appears.
			if (wo.getKandidatenNachtragen() != woNachtragen && wo.istKandidatenNachtragenVariabel()) {
				GCDialogController.showWarningMessage(GWahlordnungMehrheitPanel.NACHTRAGEN_VARIABEL_WARNUNG);
			}

			if (this.rbMehrheitStimmenGleichheitReihenfolge.isSelected()) {
				wo.setMehrheitStimmenGleichheit(1);
			} else if (this.rbMehrheitStimmenGleichheitLosentscheid.isSelected()) {
				wo.setMehrheitStimmenGleichheit(2);
			} else if (this.rbMehrheitStimmenGleichheitVariabel.isSelected()) {
				wo.setMehrheitStimmenGleichheit(3);
			}

			wo.setMehrheitKumulieren(this.cbMehrheitKumulieren.isSelected());
			wo.setKandidatenAlphabetisch(this.cbKandidatenAlphabetisch.isSelected());
			wo.setKandidatenReihenfolgeLosen(this.cbKandidatenReihenfolgeLosen.isSelected());
			wo.setMehrheitNullStimmen(this.cbMehrheitNullStimmen.isSelected());
			wo.setMehrheitPersoenlicheVertretung(this.cbMehrheitPersoenlicheVertretung.isSelected());
			// This comparison has to run before setMehrheitPersonenMitNummer. After the setter,
			// both values would always be equal, and the numbering would never be applied to the
			// candidates.
			if (this.cbMehrheitPersonenMitNummer.isSelected() != wo.isMehrheitPersonenMitNummer())
				GCDialogController.getInstance().applyKandidatenNummerieren(this.cbMehrheitPersonenMitNummer.isSelected());
			wo.setMehrheitPersonenMitNummer(this.cbMehrheitPersonenMitNummer.isSelected());
			wo.setMehrheitWieListenMitKennwort(this.cbMehrheitWieListenMitKennwort.isSelected());
			wo.setKandidatenMitUeberschrift(this.cbKandidatenMitUeberschrift.isSelected());
			// Logged once for the whole panel, not once for each field.
			UserActionsLogger.logg(UserActions.GEAENDERT, "Wahlordnung", GWahlordnungMehrheitPanel.TITLE);
		}
	}

	/**
	 * Choosing a single vote clears and disables accumulation right away, matching the rule
	 * setValues applies when loading code 1.
	 */
	void rbAnzahlStimmen1_actionPerformed(final ActionEvent e) {
		this.cbMehrheitKumulieren.setSelected(false);
		this.cbMehrheitKumulieren.setEnabled(!this.rbAnzahlStimmen1.isSelected());
		setGeaendert();
	}

	/**
	 * Once another button of the group is selected, rbAnzahlStimmen1 reads as unselected, so this
	 * enables accumulation again without changing whether it is ticked.
	 */
	void rbAnzahlStimmen2_actionPerformed(final ActionEvent e) {
		this.cbMehrheitKumulieren.setEnabled(!this.rbAnzahlStimmen1.isSelected());
		setGeaendert();
	}

	void rbAnzahlStimmen3_actionPerformed(final ActionEvent e) {
		this.cbMehrheitKumulieren.setEnabled(!this.rbAnzahlStimmen1.isSelected());
		setGeaendert();
	}

	void rbAnzahlStimmen4_actionPerformed(final ActionEvent e) {
		this.cbMehrheitKumulieren.setEnabled(!this.rbAnzahlStimmen1.isSelected());
		setGeaendert();
	}

	/**
	 * Unticking accumulation is refused while any majority-vote group still allows more than one
	 * vote per candidate. For example, a group with Kumulierzahl 3 and hatMehrheitswahl true gives
	 * an error naming that group, the box is ticked again, and the method returns before
	 * setGeaendert, so the attempt does not count as a change. Ticking the box skips the check.
	 */
	void cbMehrheitKumulieren_actionPerformed(final ActionEvent e) {
		if (!this.cbMehrheitKumulieren.isSelected()) {
			final List<EUniGruppe> gruppen = CKandidatenVerwaltung.getInstance().getWahl().getAlleGruppen();
			for (final EUniGruppe gruppe : gruppen) {
				if (gruppe.getKumulierzahl() > 1 && gruppe.hatMehrheitswahl()) {
					GCDialogController.showErrorMessage("Wahlbereich: " + gruppe.getNameLang()
							+ " hat Kumulierzahl: " + gruppe.getKumulierzahl()
							+ ".\n\nBitte kontrollieren und wiederholen.");
					this.cbMehrheitKumulieren.setSelected(true);
					return;
				}
			}
		}
		setGeaendert();
	}

	/**
	 * Alphabetical order and a drawn order exclude each other, so ticking one clears the other.
	 * Unticking leaves the other one unchanged.
	 */
	void cbKandidatenAlphabetisch_actionPerformed(final ActionEvent e) {
		if (this.cbKandidatenAlphabetisch.isSelected()) {
			this.cbKandidatenReihenfolgeLosen.setSelected(false);
		}
		setGeaendert();
	}

	void cbKandidatenReihenfolgeLosen_actionPerformed(final ActionEvent e) {
		if (this.cbKandidatenReihenfolgeLosen.isSelected()) {
			this.cbKandidatenAlphabetisch.setSelected(false);
		}
		setGeaendert();
	}

	/**
	 * The four vote-count buttons and the four check boxes with special rules get their own
	 * handlers. Every other control only marks the panel as changed.
	 */
	private void initEvents() {
		this.rbAnzahlStimmen1.addActionListener(
				e -> GWahlordnungMehrheitPanel.this.rbAnzahlStimmen1_actionPerformed(e));
		this.rbAnzahlStimmen2.addActionListener(
				e -> GWahlordnungMehrheitPanel.this.rbAnzahlStimmen2_actionPerformed(e));
		this.rbAnzahlStimmen3.addActionListener(
				e -> GWahlordnungMehrheitPanel.this.rbAnzahlStimmen3_actionPerformed(e));
		this.rbAnzahlStimmen4.addActionListener(
				e -> GWahlordnungMehrheitPanel.this.rbAnzahlStimmen4_actionPerformed(e));
		this.rbKandidatenNachtragen1.addActionListener(e -> setGeaendert());
		this.rbKandidatenNachtragen2.addActionListener(e -> setGeaendert());
		this.rbKandidatenNachtragen3.addActionListener(e -> setGeaendert());

		this.cbMehrheitKumulieren.addActionListener(
				e -> GWahlordnungMehrheitPanel.this.cbMehrheitKumulieren_actionPerformed(e));
		this.cbKandidatenAlphabetisch.addActionListener(
				e -> GWahlordnungMehrheitPanel.this.cbKandidatenAlphabetisch_actionPerformed(e));
		this.cbKandidatenReihenfolgeLosen.addActionListener(
				e -> GWahlordnungMehrheitPanel.this.cbKandidatenReihenfolgeLosen_actionPerformed(e));
		this.cbMehrheitNullStimmen.addActionListener(e -> setGeaendert());
		this.cbMehrheitPersoenlicheVertretung.addActionListener(e -> setGeaendert());
		this.cbMehrheitPersonenMitNummer.addActionListener(e -> setGeaendert());

		this.cbMehrheitWieListenMitKennwort.addActionListener(e -> cbMehrheitWieListenMitKennwortListener(e));
		this.cbKandidatenMitUeberschrift.addActionListener(e -> cbKandidatenMitUeberschriftListener(e));

		this.rbMehrheitStimmenGleichheitReihenfolge.addActionListener(e -> setGeaendert());
		this.rbMehrheitStimmenGleichheitLosentscheid.addActionListener(e -> setGeaendert());
		this.rbMehrheitStimmenGleichheitVariabel.addActionListener(e -> setGeaendert());

	}

	/**
	 * "Wie Listen mit Kennwort" and "mit Überschrift" exclude each other in the same way as
	 * alphabetical and drawn order.
	 */
	private void cbMehrheitWieListenMitKennwortListener(final java.awt.event.ActionEvent e) {
		if (this.cbMehrheitWieListenMitKennwort.isSelected())
			this.cbKandidatenMitUeberschrift.setSelected(false);
		setGeaendert();
	}

	private void cbKandidatenMitUeberschriftListener(final java.awt.event.ActionEvent e) {
		if (this.cbKandidatenMitUeberschrift.isSelected())
			this.cbMehrheitWieListenMitKennwort.setSelected(false);
		setGeaendert();
	}

	/**
	 * Only the first change calls owner.setGeaendert, so the dialog is told once for each panel,
	 * no matter how many controls the user changes.
	 */
	protected void setGeaendert() {
		if (!this.geaendert) {
			this.geaendert = true;
			this.owner.setGeaendert(GWahlordnungMehrheitPanel.TITLE);
		}
	}

	/**
	 * Lets the owning dialog ask whether this panel has anything to write back.
	 */
	protected boolean isGeaendert() {
		return this.geaendert;
	}

}
