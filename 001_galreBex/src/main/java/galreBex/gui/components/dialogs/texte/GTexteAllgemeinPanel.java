/*
 * Builds a Swing panel for editing the general texts of a TexteVerzeichnis: a short and a long
 * name for each standard group, plus a fixed set of single text fields. The constructor reads the
 * current election from the CKandidatenVerwaltung singleton, lays out the fields, attaches key
 * listeners and fills the fields from the directory. A key release in any field sets a changed
 * flag and notifies the owning dialog. texteUebernehmen writes the field contents back into the
 * directory only while that flag is set, then logs the change and clears the flag.
 */
package galreBex.gui.components.dialogs.texte;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import galreBex.gui.customSwingComponents.LabelTextArea;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

public class GTexteAllgemeinPanel extends JPanel {

	/**
	 * Replaced on every initWindow call, so texteUebernehmen writes into whichever directory was
	 * loaded last.
	 */
	private TexteVerzeichnis texteVerzeichnis;
	private GTexteKarteiDialog owner;
	/**
	 * Fixed at construction from the election. It sets how many group name rows jbInit creates, so
	 * both group lists always hold exactly this many fields for initWindow and texteUebernehmen to
	 * loop over.
	 */
	private int anzahlGruppen;
	/**
	 * Holds every field that gets a key listener. jbInit adds the group fields and initEvents
	 * appends the fixed fields, so jbInit must run before initEvents or the group fields would get
	 * no listener.
	 */
	private List<LabelTextArea> textFelderVector = new ArrayList<>();
	/**
	 * Set by the first key release after a load or save, and cleared only by the constructor and
	 * texteUebernehmen.
	 */
	private boolean geaendert;

    static final String TITLE = "Allgemein";
	private static final String PANEL_LABEL_GRUPPENNAMEN = "Gruppennamen";
	private static final String LTF_LABEL_NAME_GRUPPE = "Name Gruppe ";
	private static final String LTF_LABEL_NAME_GRUPPE_LANG = "lang";

	private static final String LTF_LABEL_VERTEILUNG_SITZE = "Tabelle - Verteilung der Sitze: ";
	private static final String LTF_LABEL_VERTEILUNG_SITZE_WAHLEN = "Verteilung der Sitze Wahlen: ";
	private static final String LTF_LABEL_WAHLVORSCHLAEGE_UEBERSCHRIFT = "Überschrift Wahlvorschläge: ";

	private static final String LTF_LABEL_LISTENWAHL = "Bezeichnung Listenwahl:";
	private static final String LTF_LABEL_MEHRHEITSWAHL = "Bezeichnung Mehrheitswahl:";
	private static final String LTF_LABEL_OHNE_BINDUNG = "Alternative bei Nominieren / Wahl ohne Bindung an Wahlvorschläge:";
	private static final String LTF_LABEL_KEINE_WAHL = "keine Wahl:";
	private static final String LTF_LABEL_OHNE_WAHL = "ohne Wahl gewählt:";

	private static final String LTF_LABEL_SITZE = "Anzahl Sitze: ";
	private static final String LTF_LABEL_SITZ = "1 Sitz: ";
	private static final String LTF_LABEL_GRUPPE = "Gruppe / Wahlkreis etc.";
	private static final String LTF_LABEL_MAIL_PROV = "Mail-Provider: Steht hinter dem @:";

	private JPanel pGruppenNamen = new JPanel();
	private JPanel pTexte = new JPanel();
	private List<LabelTextArea> ltaGruppenNamen = new ArrayList<>();
	private List<LabelTextArea> ltaGruppenNamenLang = new ArrayList<>();

	private LabelTextArea ltaTxtListenwahl =					new LabelTextArea(LTF_LABEL_LISTENWAHL, BorderLayout.NORTH);
	private LabelTextArea ltaTxtMehrheitswahl = 				new LabelTextArea(LTF_LABEL_MEHRHEITSWAHL, BorderLayout.NORTH);
	private LabelTextArea ltaTxtOhneBindung = 					new LabelTextArea(LTF_LABEL_OHNE_BINDUNG, BorderLayout.NORTH);
	private LabelTextArea ltaTxtKeineWahl = 					new LabelTextArea(LTF_LABEL_KEINE_WAHL, BorderLayout.NORTH);
	private LabelTextArea ltaTxtOhneWahl = 						new LabelTextArea(LTF_LABEL_OHNE_WAHL, BorderLayout.NORTH);
	private LabelTextArea ltaTxtVerteilungDerSitze = 			new LabelTextArea(LTF_LABEL_VERTEILUNG_SITZE, BorderLayout.NORTH);
	private LabelTextArea ltaTxtVerteilungDerSitzeWahlen = 		new LabelTextArea(LTF_LABEL_VERTEILUNG_SITZE_WAHLEN, BorderLayout.NORTH);
	private LabelTextArea ltaTxtWahlvorschlaege =				new LabelTextArea(LTF_LABEL_WAHLVORSCHLAEGE_UEBERSCHRIFT, BorderLayout.NORTH);
	private LabelTextArea ltaTxtAnzahlSitze =					new LabelTextArea(LTF_LABEL_SITZE, BorderLayout.NORTH);
	private LabelTextArea ltaTxt1Sitz =							new LabelTextArea(LTF_LABEL_SITZ, BorderLayout.NORTH);
	private LabelTextArea ltaTxtGruppe =						new LabelTextArea(LTF_LABEL_GRUPPE, BorderLayout.NORTH);
	private LabelTextArea ltaTxtEmailProvider =					new LabelTextArea(LTF_LABEL_MAIL_PROV, BorderLayout.NORTH);

	/**
	 * Read in the constructor and used by jbInit to decide whether the "ohne Bindung" field is
	 * shown.
	 */
	private WahlordnungVerzeichnis wo;
	private EGalreBex wahl;



	/**
	 * The election has to be read before jbInit, because the layout needs anzahlGruppen and wo.
	 * Filling the fields in initWindow goes through setText and causes no key release, so the flag
	 * is also set explicitly to false at the end.
	 */
	public GTexteAllgemeinPanel(TexteVerzeichnis texteVerz, GTexteKarteiDialog owner) {
		this.texteVerzeichnis = texteVerz;

		wahl = CKandidatenVerwaltung.getInstance().getWahl();
		anzahlGruppen = wahl.getAnzahlStdGruppen();
		wo = wahl.getWahlordnungVerzeichnis();
		this.owner = owner;
		jbInit();
		initEvents();
		initWindow(texteVerzeichnis);
		geaendert = false;
	}

	private void jbInit() {
		this.setLayout(new GridBagLayout());
		this.add(pGruppenNamen , new GridBagConstraints(
			0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		this.add(pTexte , new GridBagConstraints(
			0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

		pGruppenNamen.setLayout(new GridBagLayout());
		pTexte.setLayout(new GridBagLayout());
		Insets myInsets = new Insets(0, 5, 10, 5);
		pGruppenNamen.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1,1,1,1,new Color(229,229,229)),PANEL_LABEL_GRUPPENNAMEN));

		// Each group gets one row with the short name in column 0 (weight 0.3) and the long name
		// in column 1 (weight 0.7). With anzahlGruppen = 3 this gives rows 0 to 2, labelled "Name
		// Gruppe 1" to "Name Gruppe 3". With 0 groups the bordered panel stays empty.
		for(int ii = 0; ii < anzahlGruppen; ii++){
			String nameGruppe = LTF_LABEL_NAME_GRUPPE +(ii+1);
			LabelTextArea gruppenNameFeld = new LabelTextArea(nameGruppe, BorderLayout.NORTH);
			LabelTextArea gruppenNameLangFeld = new LabelTextArea(LTF_LABEL_NAME_GRUPPE_LANG, BorderLayout.NORTH);
			ltaGruppenNamen.add(gruppenNameFeld);
			ltaGruppenNamenLang.add(gruppenNameLangFeld);
			pGruppenNamen.add(gruppenNameFeld, 		new GridBagConstraints(0, ii, 1, 1, 0.3, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
			pGruppenNamen.add(gruppenNameLangFeld, 	new GridBagConstraints(1, ii, 1, 1, 0.7, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
			textFelderVector.add(gruppenNameFeld);
			textFelderVector.add(gruppenNameLangFeld);
		}
		// Fields are placed two per row. The left add uses the current gridy and the right add
		// post-increments it, giving rows 0 to 5.
		int gridy = 0;

		pTexte.add(   ltaTxtWahlvorschlaege, 	 new GridBagConstraints(0, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pTexte.add(   ltaTxtListenwahl,			 new GridBagConstraints(1, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );

		pTexte.add(   ltaTxtMehrheitswahl, 		 new GridBagConstraints(0, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		// When the field is hidden it is still filled by initWindow, listened to and written back
		// by texteUebernehmen, because it is in all the lists regardless of this test.
		if(wo.istKandidatenNachtragenVariabel())
			pTexte.add(   ltaTxtOhneBindung,		 new GridBagConstraints(1, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		else
			gridy++; // Zeile trotzdem weiterzählen, auch ohne Feld "ohne Bindung"

		pTexte.add(   ltaTxtOhneWahl, 			 new GridBagConstraints(0, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pTexte.add(   ltaTxtKeineWahl,			 new GridBagConstraints(1, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );

		pTexte.add(   ltaTxtAnzahlSitze,		 new GridBagConstraints(0, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pTexte.add(   ltaTxt1Sitz,				 new GridBagConstraints(1, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );

		pTexte.add(   ltaTxtVerteilungDerSitze,	 new GridBagConstraints(0, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pTexte.add(   ltaTxtVerteilungDerSitzeWahlen,  new GridBagConstraints(1, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );

		pTexte.add(   ltaTxtGruppe,				 new GridBagConstraints(0, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pTexte.add(   ltaTxtEmailProvider,		 new GridBagConstraints(1, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );

	}

	/**
	 * Can be called again with another directory. It only overwrites the field texts and leaves
	 * geaendert unchanged.
	 */
	protected void initWindow(TexteVerzeichnis texteVerzeichnis) {
		this.texteVerzeichnis = texteVerzeichnis;
		for(int ii = 0; ii < anzahlGruppen; ii++){
			ltaGruppenNamen.get(ii).setText(texteVerzeichnis.txtGruppenNamen(ii));
			ltaGruppenNamenLang.get(ii).setText(texteVerzeichnis.txtGruppenNamenLang(ii));
		}
		ltaTxtListenwahl.setText(texteVerzeichnis.txtListenwahl());
		ltaTxtMehrheitswahl.setText(texteVerzeichnis.txtMehrheitswahl());
		ltaTxtOhneBindung.setText(texteVerzeichnis.txtOhneBindung());
		ltaTxtOhneWahl.setText(texteVerzeichnis.txtOhneWahl());
		ltaTxtKeineWahl.setText(texteVerzeichnis.txtKeineWahl());
		ltaTxtVerteilungDerSitze.setText(texteVerzeichnis.txtVerteilungDerSitze());
		ltaTxtVerteilungDerSitzeWahlen.setText(texteVerzeichnis.txtVerteilungDerSitzeWahlen());
		ltaTxtWahlvorschlaege.setText(texteVerzeichnis.txtWahlvorschlaege());
		ltaTxtAnzahlSitze.setText(texteVerzeichnis.txtAnzahlSitze());
		ltaTxt1Sitz.setText(texteVerzeichnis.txt1Sitz());
		ltaTxtGruppe.setText(texteVerzeichnis.txtGruppe());
		ltaTxtEmailProvider.setText(texteVerzeichnis.txtEmailProvider());
	}

	public void texteUebernehmen() {
		// Without a prior key release this call does nothing, even if the directory object has
		// been swapped through initWindow.
		if(geaendert) {
			for(int ii = 0; ii < anzahlGruppen; ii++){
				String neuerName = ltaGruppenNamen.get(ii).getText();
				// An existing entry is overwritten, otherwise one is appended at ii. The else
				// branch is only reached when ii equals the list size, because each add grows the
				// list by one as ii grows by one. For example, with a stored size of 1 and 3
				// groups: ii=0 sets, ii=1 adds at 1, ii=2 adds at 2.
				if(ii < texteVerzeichnis.txtGruppenNamen().size())
					texteVerzeichnis.txtGruppenNamen().set(ii, neuerName);
				else
					texteVerzeichnis.txtGruppenNamen().add(ii, neuerName);

				String neuerNameLang = ltaGruppenNamenLang.get(ii).getText();
				// Same set-or-append rule as above, applied separately to the long names, which
				// may have a different stored size.
				if(ii < texteVerzeichnis.txtGruppenNamenLang().size())
					texteVerzeichnis.txtGruppenNamenLang().set(ii, neuerNameLang);
				else
					texteVerzeichnis.txtGruppenNamenLang().add(ii, neuerNameLang);
			}
			// Each fixed field goes into the map returned by getDict under its own fixed key,
			// replacing any earlier value. new String stores a separate String object with the
			// same characters.
			texteVerzeichnis.getDict().put("txtWahlvorschlaege", 			new String(ltaTxtWahlvorschlaege.getText()));
			texteVerzeichnis.getDict().put("txtListenwahl", 				new String(ltaTxtListenwahl.getText()));
			texteVerzeichnis.getDict().put("txtMehrheitswahl", 				new String(ltaTxtMehrheitswahl.getText()));
			texteVerzeichnis.getDict().put("txtOhneBindung", 				new String(ltaTxtOhneBindung.getText()));
			texteVerzeichnis.getDict().put("txtOhneWahl", 					new String(ltaTxtOhneWahl.getText()));
			texteVerzeichnis.getDict().put("txtKeineWahl", 					new String(ltaTxtKeineWahl.getText()));
			texteVerzeichnis.getDict().put("txtVerteilungDerSitze", 		new String(ltaTxtVerteilungDerSitze.getText()));
			texteVerzeichnis.getDict().put("txtVerteilungDerSitzeWahlen", 	new String(ltaTxtVerteilungDerSitzeWahlen.getText()));
			texteVerzeichnis.getDict().put("txtAnzahlSitze", 				new String(ltaTxtAnzahlSitze.getText()));
			texteVerzeichnis.getDict().put("txt1Sitz", 						new String(ltaTxt1Sitz.getText()));
			texteVerzeichnis.getDict().put("txtGruppe", 					new String(ltaTxtGruppe.getText()));
			texteVerzeichnis.getDict().put("txtEmailProvider", 				new String(ltaTxtEmailProvider.getText()));
			// The log entry is written only after all values are stored. Clearing the flag
			// afterwards makes a repeated call without new edits a no-op.
			UserActionsLogger.logg(UserActions.GEAENDERT, "Textverzeichnis", "Allgemein");
			geaendert = false;
		}
	}

	/**
	 * Appends the twelve fixed fields after the group fields, then attaches one keyReleased
	 * listener to the inner component of every field in the list.
	 */
	private void initEvents() {
		textFelderVector.add(ltaTxtListenwahl);
		textFelderVector.add(ltaTxtMehrheitswahl);
		textFelderVector.add(ltaTxtOhneBindung);
		textFelderVector.add(ltaTxtKeineWahl);
		textFelderVector.add(ltaTxtOhneWahl);
		textFelderVector.add(ltaTxtVerteilungDerSitze);
		textFelderVector.add(ltaTxtVerteilungDerSitzeWahlen);
		textFelderVector.add(ltaTxtWahlvorschlaege);
		textFelderVector.add(ltaTxtAnzahlSitze);
		textFelderVector.add(ltaTxt1Sitz);
		textFelderVector.add(ltaTxtGruppe);
		textFelderVector.add(ltaTxtEmailProvider);

		for(LabelTextArea ltArea: textFelderVector) {
			ltArea.getComponent().addKeyListener(new KeyAdapter()  {
				@Override
				public void keyReleased( KeyEvent e )  {
					textArea_actionPerformed(e);
				}
			});
		}
	}

	/**
	 * The event is not inspected, so every key release in a listened field counts as a change.
	 */
	void textArea_actionPerformed(KeyEvent e) {
		setGeaendert();
	}

	/**
	 * The owner is told only when the flag goes from false to true. It therefore hears once per
	 * edit cycle, until texteUebernehmen clears the flag again.
	 */
	protected void setGeaendert() {
		if(!geaendert) {
			geaendert = true;
			owner.setGeaendert();
		}
	}

	/**
	 * Reports whether any listened field has had a key release since the last load or save.
	 */
	protected boolean isGeaendert() {
		return geaendert;
	}

}
