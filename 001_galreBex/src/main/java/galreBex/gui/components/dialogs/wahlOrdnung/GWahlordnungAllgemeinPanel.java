/*
 * Shows the general options of an election rules object (WahlordnungVerzeichnis) as a column of
 * check boxes, a multi-select language list and a radio group for how invalid ballots are handled.
 * The constructor builds the widgets, wires the listeners, loads the values from the rules object
 * and then clears the change flag. Every user action ends in setGeaendert, which marks the panel
 * as changed once and tells the owning dialog. wahlordnungUebernehmen writes the widget state back
 * only when that flag is set. Three listeners check the current election or the owner's sibling
 * panels and can undo the click that triggered them.
 */
package galreBex.gui.components.dialogs.wahlOrdnung;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import galreBex.application.zweitstimme.ZweitstimmeDeaktivierung;
import galreBex.gui.controller.DialogZweitstimmeRueckfrage;
import galreBex.gui.controller.GCDialogController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

public class GWahlordnungAllgemeinPanel extends JPanel
{
	/**
	 * Rules object the widgets were last loaded from; initWindow replaces it, and the Betriebsrat
	 * handler changes it in place and reloads from it.
	 */
	private WahlordnungVerzeichnis wo;
	/**
	 * Owning dialog, used to reach the sibling Listenwahl and Mehrheit panels and to report the
	 * first change of this tab.
	 */
	private final GWahlordnungKarteiDialog owner;
	/**
	 * False after construction and set to true only by setGeaendert; nothing in this class sets it
	 * back to false afterwards.
	 */
	private boolean geaendert;
	
    /**
     * Key passed to owner.setGeaendert so the dialog knows which tab changed.
     */
    static final String TITLE = "Allgemein";

	private static final String XCB_LABEL_COMPUTER_SOLL_LOSEN = "Computer soll losen";
	private static final String XCB_LABEL_NACHRUECKER_MANUELL_LOSEN = "Nachrücker manuell losen";
	private static final String XCB_LABEL_KANDIDATENZAHL_KLEIN = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + "zahl <= Sitze: Ohne Wahl gewählt";
	private static final String XCB_LABEL_WAEHLER_LAUT_LISTE = "Wähler" + GCDialogController.getGenderSeparator("", "innen") + "zahl laut Eintrag in die Wahlberechtigtenliste";
	private static final String XCB_LABEL_MEHRERE_STIMMBEZIRKE = "Mehrere Stimmbezirke getrennt aufführen";
	private static final String XCB_LABEL_FEHLSTIMMEN_ZAEHLEN = "Sollen Fehlstimmen gezählt werden?";
	private static final String XCB_LABEL_UNGUELTIGE_STIMMEN_ZAEHLEN = "Sollen ungültige Stimmen gezählt werden?";
	private static final String XCB_LABEL_NULL_STIMMEN_ENTHALTUNG = "0 Stimmen ist gültig = Enthaltung";
	private static final String XCB_LABEL_ALLOW_INVALID = "Erlaube >Ungültig< zu stimmen (nur online)";
	private static final String XCB_LABEL_BETRIEBSRAT = "Betriebsratswahl";
	private static final String XCB_LABEL_ERST_ZWEIT_STIME = "Prinzip der Erststimme - Zweitstimme anwenden";
	private static final String XCB_LABEL_WAHLBEREICHE__VERBINDEN = "Wahlbereiche verbinden (nur online)";
	private static final String RBGROUP_LABEL_INVALID_POLICY = "Umgang mit ungültiger Stimmabgabe (nur online)";
	private static final String RB_LABEL_ALLOWED = "Ungültige Stimmabgabe ohne Warnung erlauben";
	private static final String RB_LABEL_WARN = "Warnhinweis bei implizit ungültiger Stimmabgabe";
	private static final String RB_LABEL_WARN_IMPL_EXPL = "Genereller Warnhinweis";
	private static final String RB_LABEL_NOT_ALLOWED = "Nur bewusstes ungültig Stimmen ist erlaubt";
	private static final String XCB_LABEL_FESTE_ANZAHL_ERSATZVERTRETER = "Feste Anzahl Ersatzvertreter";

	private final JPanel pCheckBoxen = new JPanel();
	private final JCheckBox cbComputerWuerfelt = new JCheckBox(XCB_LABEL_COMPUTER_SOLL_LOSEN);
	private final JCheckBox cbNachrueckerManuellLosen = new JCheckBox(XCB_LABEL_NACHRUECKER_MANUELL_LOSEN);
	private final JCheckBox cbKeineWahlWennWenigKandidaten = new JCheckBox(XCB_LABEL_KANDIDATENZAHL_KLEIN);
	private final JCheckBox cbWaehlerLautListe = new JCheckBox(XCB_LABEL_WAEHLER_LAUT_LISTE);
	private final JCheckBox cbMehrereStimmbezirke = new JCheckBox(XCB_LABEL_MEHRERE_STIMMBEZIRKE);
	private final JCheckBox cbFehlstimmenZaehlen = new JCheckBox(XCB_LABEL_FEHLSTIMMEN_ZAEHLEN);
	private final JCheckBox cbUngueltigeStimmenZaehlen = new JCheckBox(XCB_LABEL_UNGUELTIGE_STIMMEN_ZAEHLEN);
	private final JCheckBox cbNullStimmenEnthaltung = new JCheckBox(XCB_LABEL_NULL_STIMMEN_ENTHALTUNG);
	private final JCheckBox cbAllowInvalid = new JCheckBox(XCB_LABEL_ALLOW_INVALID);
	private final JCheckBox cbBetriebsratswahl = new JCheckBox(XCB_LABEL_BETRIEBSRAT);
	private final JCheckBox cbErstZweitStimme = new JCheckBox(XCB_LABEL_ERST_ZWEIT_STIME);
	private final JCheckBox cbWahlbereicheVerbinden = new JCheckBox(XCB_LABEL_WAHLBEREICHE__VERBINDEN);
	private final JCheckBox cbFesteAnzahlErsatzvertreter = new JCheckBox(XCB_LABEL_FESTE_ANZAHL_ERSATZVERTRETER);
	/**
	 * Not final because it is built in initComponents from the controller's supported locales.
	 */
	private JList<String> languages;
	private final JRadioButton rbAllowed = new JRadioButton(RB_LABEL_ALLOWED);
	private final JRadioButton rbWarn = new JRadioButton(RB_LABEL_WARN);
	private final JRadioButton rbWarnImplExpl = new JRadioButton(RB_LABEL_WARN_IMPL_EXPL);
	private final JRadioButton rbNotAllowed = new JRadioButton(RB_LABEL_NOT_ALLOWED);

    public GWahlordnungAllgemeinPanel(WahlordnungVerzeichnis wahlordnungVerz, GWahlordnungKarteiDialog owner) 
    {
        wo = wahlordnungVerz;
        this.owner = owner;
        // initEvents must follow initComponents, because it registers a listener on languages,
        // which does not exist until initComponents has run.
        initComponents();
        initEvents();
        initToolTips();
        initWindow(wo);
        // Cleared last so that a freshly opened panel counts as unchanged, whatever the loading
        // steps before it did.
        geaendert = false;
    }

    private void initComponents() 
    {
        setLayout(new GridBagLayout());

        // The layout uses three cells: check boxes at column 0, row 0; the language list beside
        // them at column 1, row 0; and the invalid-ballot radio group below them at column 0, row
        // 1.
        add(pCheckBoxen, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 0, 5), 0, 0));

        // Entries are display names in the default locale, and their order matches the
        // supported-locale list, so a list index maps straight back to a locale.
        List<String> supportedLangsList = GCDialogController.getInstance().getSuportedLocales().stream().map(Locale::getDisplayLanguage).toList();
        String[] supportedLangs = supportedLangsList.toArray(new String[supportedLangsList.size()]);
        languages = new JList<>(supportedLangs);
        languages.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new MatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Mehrsprachigkeit"), new EmptyBorder(0, 3, 3, 3)));
        languages.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The initial selection comes from the controller's preferred locales, matched to list
        // positions by display name, not from the rules object. setValues never touches this list.
        int[] selectedIdxs = GCDialogController.getInstance().getPreferedLocales().stream().mapToInt(l-> supportedLangsList.indexOf(l.getDisplayLanguage())).toArray();
        languages.setSelectedIndices(selectedIdxs);
        add(languages, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 0, 5), 0, 0));

        // Zero rows with one column puts each box on its own row, so the order of add calls below
        // is the on-screen order, which differs from the field order.
        pCheckBoxen.setLayout(new GridLayout(0, 1));
        pCheckBoxen.add(cbComputerWuerfelt);
        pCheckBoxen.add(cbNachrueckerManuellLosen);
        pCheckBoxen.add(cbKeineWahlWennWenigKandidaten);
        pCheckBoxen.add(cbWaehlerLautListe);
        pCheckBoxen.add(cbMehrereStimmbezirke);
        pCheckBoxen.add(cbFehlstimmenZaehlen);
        pCheckBoxen.add(cbUngueltigeStimmenZaehlen);
        pCheckBoxen.add(cbNullStimmenEnthaltung);
        pCheckBoxen.add(cbAllowInvalid);
        pCheckBoxen.add(cbErstZweitStimme);
        pCheckBoxen.add(cbWahlbereicheVerbinden);
        pCheckBoxen.add(cbBetriebsratswahl);
        pCheckBoxen.add(cbFesteAnzahlErsatzvertreter);
        
        // The group makes the four radio buttons mutually exclusive. It is kept only as a local
        // variable, because the buttons hold the reference to it.
        ButtonGroup bgInvalidPolicy = new ButtonGroup();
        bgInvalidPolicy.add(rbAllowed);
        bgInvalidPolicy.add(rbWarn);
        bgInvalidPolicy.add(rbWarnImplExpl);
        bgInvalidPolicy.add(rbNotAllowed);
        JPanel pInvalidPolicy = new JPanel(new GridLayout(0, 1));
        pInvalidPolicy.add(rbAllowed);
        pInvalidPolicy.add(rbWarn);
        pInvalidPolicy.add(rbWarnImplExpl);
        pInvalidPolicy.add(rbNotAllowed);
        pInvalidPolicy.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new MatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), RBGROUP_LABEL_INVALID_POLICY), new EmptyBorder(0, 3, 3, 3)));
        add(pInvalidPolicy, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 0, 5), 0, 0));
    }
	
    /**
     * Replaces the panel's rules object and reloads every check box and the radio group from it.
     * It is called by the constructor and again after the Betriebsrat defaults are applied.
     */
    protected void initWindow(WahlordnungVerzeichnis wahlordnungVerzeichnis) 
    {
        this.wo = wahlordnungVerzeichnis;
        setValues(wahlordnungVerzeichnis);
    }

    /**
     * The parameter shadows the field, so values are read from the argument. The change flag is
     * not touched here.
     */
    public void setValues(WahlordnungVerzeichnis wo) 
    {
        cbComputerWuerfelt.setSelected(wo.isComputerWuerfelt());
        cbNachrueckerManuellLosen.setSelected(wo.isNachrueckerManuellLosen());
        cbKeineWahlWennWenigKandidaten.setSelected(wo.isKeineWahlWennWenigKandidaten());
        cbWaehlerLautListe.setSelected(wo.isWaehlerLautListe());
        cbMehrereStimmbezirke.setSelected(wo.isMehrereStimmbezirke());
        cbFehlstimmenZaehlen.setSelected(wo.isFehlstimmenZaehlen());
        cbUngueltigeStimmenZaehlen.setSelected(wo.isUngueltigeStimmenZaehlen());
        cbNullStimmenEnthaltung.setSelected(wo.isNullStimmenEnthaltung());
        cbAllowInvalid.setSelected(wo.isAllowInvalid());
        cbBetriebsratswahl.setSelected(wo.isBetriebsrat());
        cbErstZweitStimme.setSelected(wo.isErstZweitStimme());
        cbWahlbereicheVerbinden.setSelected(wo.isWahlbereicheVerbinden());
		cbFesteAnzahlErsatzvertreter.setSelected(wo.isFesteAnzahlErsatzverterter());
		// 1 = ohne Warnung erlaubt, 2 = Warnung nur implizit, 4 = nicht erlaubt, sonst genereller Warnhinweis
		switch (wo.getInvalidPolicy())
		{
			case 1:
				rbAllowed.setSelected(true);
				break;
			case 2:
				rbWarn.setSelected(true);
				break;
			case 4:
				rbNotAllowed.setSelected(true);
				break;
			// Any code other than 1, 2 or 4, for example 3 or 0, selects the general warning. The
			// 3 that getSelectedInvalidPolicy writes for this button comes back here through this
			// branch.
			default:
				rbWarnImplExpl.setSelected(true);
				break;
		}
    }


	/**
	 * Acts only when there is an election, its saved rules use first and second votes, and the box
	 * is now unticked. In that case it asks ZweitstimmeDeaktivierung to switch the mode off
	 * through a confirmation dialog. If that call returns false, the box is ticked again. This
	 * method does not call setGeaendert.
	 */
	void zweitstimmeDeaktivierungKlaeren()
	{
		EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
        if(wahl == null || !wahl.getWahlordnungVerzeichnis().isErstZweitStimme() || cbErstZweitStimme.isSelected())
        {
        	return;
        }
    	if(!new ZweitstimmeDeaktivierung(new DialogZweitstimmeRueckfrage()).deaktiviere(wahl))
    	{
    		cbErstZweitStimme.setSelected(true);
    	}
	}

    /**
     * Writes into the object passed in, which need not be the wo field. If nothing was changed
     * since loading, the target keeps its current values and nothing is logged.
     */
    public void wahlordnungUebernehmen(WahlordnungVerzeichnis wo) 
    {
        if(geaendert)
        {

            wo.setComputerWuerfelt(cbComputerWuerfelt.isSelected());
            wo.setNachrueckerManuellLosen(cbNachrueckerManuellLosen.isSelected());
            wo.setWaehlerLautListe(cbWaehlerLautListe.isSelected());
            wo.setKeineWahlWennWenigKandidaten(cbKeineWahlWennWenigKandidaten.isSelected());
            wo.setMehrereStimmbezirke(cbMehrereStimmbezirke.isSelected());
            wo.setFehlstimmenZaehlen(cbFehlstimmenZaehlen.isSelected());
            wo.setUngueltigeStimmenZaehlen(cbUngueltigeStimmenZaehlen.isSelected());
            wo.setNullStimmenEnthaltung(cbNullStimmenEnthaltung.isSelected());
            wo.setAllowInvalid(cbAllowInvalid.isSelected());
            wo.setBetriebsrat(cbBetriebsratswahl.isSelected());
            wo.setErstZweitStimme(cbErstZweitStimme.isSelected());
            wo.setWahlbereicheVerbinden(cbWahlbereicheVerbinden.isSelected());
            // Stores the selected display-name strings, not Locale objects.
            wo.setLocales(languages.getSelectedValuesList());
            wo.setInvalidPolicy(getSelectedInvalidPolicy());
            wo.setFesteAnzahlErsatzverterter(cbFesteAnzahlErsatzvertreter.isSelected());
            UserActionsLogger.logg(UserActions.GEAENDERT, "Wahlordnung", "Allgemein");
        }
    }

	/**
	 * Maps the radio group back to the codes setValues reads: rbAllowed gives 1, rbWarn 2,
	 * rbWarnImplExpl 3. The starting value 4 remains when rbNotAllowed is selected or no button is
	 * selected.
	 */
	private int getSelectedInvalidPolicy() 
	{
		int invalidPolicy = 4;
		if(rbAllowed.isSelected())
			invalidPolicy = 1;
		else if(rbWarn.isSelected())
			invalidPolicy = 2;
		else if(rbWarnImplExpl.isSelected())
			invalidPolicy = 3;
		return invalidPolicy;
	}

    private void initToolTips() 
    {
        cbComputerWuerfelt.setToolTipText("Falls Losentscheidungen erforderlich sind, übernimmt dieses der Computer.");
        cbNachrueckerManuellLosen.setToolTipText("Vertretungen werden ausschließlich manuell ausgelost");
        cbKeineWahlWennWenigKandidaten.setToolTipText("Wenn weniger Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " als Sitze vorhanden sind, gelten sie ohne Wahl als gewählt.");
        cbWaehlerLautListe.setToolTipText("Im Wahlverzeichnis soll die wirkliche Zahl der Wähler" + GCDialogController.getGenderSeparator("", "innen") + " ausgezählt werden.");
        cbMehrereStimmbezirke.setToolTipText("Im Wahlergebnis werden die Stimmen mehrerer Stimmlokale getrennt aufgeführt. Bei brireFen nicht möglich!");
        cbFehlstimmenZaehlen.setToolTipText("Das sind nicht abgegebene Stimmen: Bei 3 möglichen Stimmen nur 1 Kreuz = 2 Fehlstimmen.");
        cbUngueltigeStimmenZaehlen.setToolTipText("Dies ist die Anzahl aller zu viel abgegebenen Stimmen plus aller explizit \"Ungültig wählen\" (nur online).");
        cbNullStimmenEnthaltung.setToolTipText("Ein Stimmzettel mit 0 Stimmen ist gültig und wird als Enthaltung gezählt.");
        cbAllowInvalid.setToolTipText("Der Stimmzettel bekommt Ankreuzkästchen für >Ungültig<.");
        cbBetriebsratswahl.setToolTipText("Es findet eine Betriebsratswahl statt.");
        cbErstZweitStimme.setToolTipText("Erststimme - Zweitstimme");
		cbFesteAnzahlErsatzvertreter.setToolTipText("Gibt es eine fest vorgegebene Anzahl von Ersatzvertretungen?");
        cbWahlbereicheVerbinden.setToolTipText("Sollen Stimmzettel zusammengeführt werden?");
    }

    /**
     * Unticking is refused while any body of the current election has more than one voting
     * district. For example, a body with 2 districts shows an error naming it, ticks the box again
     * and returns before setGeaendert, so the refused click does not count as a change.
     */
    private void cbMehrereStimmbezirke_actionPerformed(ActionEvent e) 
    {
        if (!cbMehrereStimmbezirke.isSelected()){
            List<EUniGremium> gremien = CKandidatenVerwaltung.getInstance().getWahl().getGremien();
            for(EUniGremium gremium : gremien){
                if(gremium.getAnzahlStimmbezirke() > 1){
                    GCDialogController.showErrorMessage("Gremium: " + gremium.getName() + " hat " + gremium.getAnzahlStimmbezirke() + " Stimmbezirke.\n\nBitte kontrollieren und wiederholen.");
                    cbMehrereStimmbezirke.setSelected(true);
                    return;
                }
            }
        }
        setGeaendert();
    }

    /**
     * When the box is ticked and the user confirms, the Betriebsrat defaults are applied to wo.
     * This panel and the Listenwahl and Mehrheit panels are then reloaded from wo, and each is
     * marked as changed.
     */
    private void cbBetriebsrat_actionPerformed(ActionEvent e) 
    {
        if(cbBetriebsratswahl.isSelected())
        {
            String msg = "Hiermit werden alle Wahlparameter\n" +
                        "auf die vorgeschriebenen Werte gesetzt.\n\n" +
                        "Wollen Sie das?\n";
            if (GCDialogController.showConfirmDialog(msg))
            {
                wo.setParameterBetriebsratsWahl();
                initWindow(wo);
                setGeaendert();
                owner.getWahlordnungListenwahlPanel().initWindow(wo);
                owner.getWahlordnungListenwahlPanel().setGeaendert(e);
                owner.getWahlordnungMehrheitPanel().initWindow(wo);
                owner.getWahlordnungMehrheitPanel().setGeaendert();
                // Ticked again after the reload, because initWindow set the box from
                // wo.isBetriebsrat().
                cbBetriebsratswahl.setSelected(true);
            }
        }
        // Reached on every path, including a declined dialog and unticking. A second call after
        // the one above has no effect because setGeaendert is guarded.
        setGeaendert();
    }

	private void initEvents() 
	{
        // Most widgets only mark the panel as changed. The voting-district, Betriebsrat and
        // fixed-substitute boxes go through handlers that can refuse or widen the change.
        cbComputerWuerfelt.addActionListener(e-> setGeaendert());
        cbNachrueckerManuellLosen.addActionListener(e-> setGeaendert());
        cbKeineWahlWennWenigKandidaten.addActionListener(e-> setGeaendert());
        cbWaehlerLautListe.addActionListener(e-> setGeaendert());
        cbMehrereStimmbezirke.addActionListener(this::cbMehrereStimmbezirke_actionPerformed);
        cbFehlstimmenZaehlen.addActionListener(e-> setGeaendert());
        cbUngueltigeStimmenZaehlen.addActionListener(e-> setGeaendert());
        cbNullStimmenEnthaltung.addActionListener(e-> setGeaendert());
        cbAllowInvalid.addActionListener(e-> setGeaendert());
        cbBetriebsratswahl.addActionListener(this::cbBetriebsrat_actionPerformed);
		cbErstZweitStimme.addActionListener(e-> setGeaendert());
		cbWahlbereicheVerbinden.addActionListener(e-> setGeaendert());
		cbFesteAnzahlErsatzvertreter.addActionListener(this::festeAnzahlAction);

    	// Selection listeners fire for each step of a selection adjustment, but setGeaendert
    	// reacts only to the first call.
    	languages.addListSelectionListener(l-> setGeaendert());
		rbAllowed.addActionListener(e-> setGeaendert());
		rbWarn.addActionListener(e-> setGeaendert());
		rbWarnImplExpl.addActionListener(e-> setGeaendert());
		rbNotAllowed.addActionListener(e-> setGeaendert());
	}

	/**
	 * Ticking is undone, with a message, while the Listenwahl panel reports isEinzehlKandidaten.
	 * setGeaendert still runs after such an undo, so the panel counts as changed even though the
	 * box ends up unticked.
	 */
	private void festeAnzahlAction(ActionEvent e)
	{
		if (cbFesteAnzahlErsatzvertreter.isSelected() && owner.getWahlordnungListenwahlPanel().isEinzehlKandidaten())
		{
			cbFesteAnzahlErsatzvertreter.setSelected(false);
			GCDialogController.showMessage("Die Kombination ist in Verbindung mit einer festen Anzahl an Ersatzvertretungen nicht kombinierbar.\nDaher wird die Option „Feste Anzahl Ersatzvertretungen” nun deaktiviert.");
		}
		setGeaendert();
	}

	/**
	 * Reports the live box state rather than the stored rules value, so callers see unsaved edits.
	 */
	boolean isFesteAnzahlErsatzvertreter()
	{
		return cbFesteAnzahlErsatzvertreter.isSelected();
	}

    /**
     * Only the first transition notifies the owner, so the dialog gets at most one call per panel
     * however many widgets change.
     */
    protected void setGeaendert()
    {
        if(!geaendert){
            geaendert = true;
            owner.setGeaendert(GWahlordnungAllgemeinPanel.TITLE);
        }
    }
    protected boolean isGeaendert()
    {
        return geaendert;
    }
}
