package galreBex.gui.components.dialogs.wahlOrdnung;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import lombok.Generated;

import galreBex.application.wahlordnung.NachtragenImmerAbgleich;
import galreBex.gui.components.components.GTabbedPane;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.customSwingComponents.IconButton;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

/**
 * Diese Klasse erstellt einen Dialog mit Karteikarte.
 *
 */
public class GWahlordnungKarteiDialog extends JDialog {

    /**
     * <code>
     * Wahlordnung
     * </code> Datenklasse
     */
    private WahlordnungVerzeichnis wahlordnungVerzeichnis;

    /**
     * <code>true</code> wenn die Wahlordnung im Dialog geändert wurde
     */
    private boolean geaendert = false;

    //Konstanten
    private static final String TITLE = "Wahlordnung";
    private static final String BUTTON_LABEL_OK = "   OK   ";
    private static final String BUTTON_LABEL_ABRECHEN = "Abbrechen";
    private static final String BUTTON_LABEL_HILFE = " Hilfe ";
    private static final String BUTTON_LABEL_STANDARD = "   Standard   ";
    private static final String BUTTON_LABEL_SPEICHERN = "Speichern";

    private static final String SCHLIESSEN_WARNUNG = "Wollen Sie die \u00c4nderungen speichern?";
    private static final String STANDARD_WARNUNG = "Wollen Sie wirklich f\u00fcr \"%s\" die Standardwerte \u00fcbernehmen?";

    //Layout
    private GWahlordnungAllgemeinPanel wahlordnungAllgemeinPanel;
    private GWahlordnungMehrheitPanel wahlordnungMehrheitPanel;
    private GWahlordnungListenwahlPanel wahlordnungListenwahlPanel;
    private GWahlordnungTerminePanel wahlordnungTerminePanel;

    private JPanel pButtonLeiste = new JPanel( new BorderLayout() );
    private JPanel pStandardButtons = new JPanel();
    private JPanel pSpeichernButtons = new JPanel();
    private JButton bOK = new JButton( BUTTON_LABEL_OK );
    private JButton bAbbrechen = new JButton( BUTTON_LABEL_ABRECHEN );
    private JButton bHilfe = new JButton( BUTTON_LABEL_HILFE );
    private JButton bStandard = new JButton( BUTTON_LABEL_STANDARD );
    private IconButton bLaden = new IconButton();
    private IconButton bSpeichern = new IconButton();

    private GTabbedPane tpKartei = new GTabbedPane();
    private ButtonActionListener actionListener = new ButtonActionListener();

    /**
     * Konstruktor, baut Dialog auf und nutzt die {@link CKandidatenVerwaltung} zum
     * Holen der aktuellen
     * <code>Wahlordnung</code>
     */
    public GWahlordnungKarteiDialog() {

        super( GCFrameController.getInstance().getMainFrame(), TITLE, true
                );

        wahlordnungVerzeichnis = CKandidatenVerwaltung
                .getInstance().getWahl().getWahlordnungVerzeichnis();
        if ( wahlordnungVerzeichnis.checkConsistence() ) setGeaendert( "" );

        initLayout();
        initEvents();

        pack();
    }

    //WINDOWCONTROL---des gesamten Fensters
    /**
     * Initialisiert das Layout, ordnet aber einzelne wichtige Elemente zu
     * <code>wahlordnungAllgemeinPanel, wahlordnungMehrheitPanel, wahlordnungListenwahlPanel
     * , wahlordnungTerminePanel</code>,
     */
    private void initLayout() {
        setLayout( new BorderLayout() );

        this.add( tpKartei, BorderLayout.CENTER );
        this.add( pButtonLeiste, BorderLayout.SOUTH );

        //OK, Abbrechen, Standard, Hilfe, Laden und Speichern bekommen ihren dazugehörigen Container
        pSpeichernButtons.add( bStandard );
        pSpeichernButtons.add( bLaden );
        pSpeichernButtons.add( bSpeichern );
        pStandardButtons.add( bOK );
        pStandardButtons.add( bAbbrechen );
        pStandardButtons.add( bHilfe );
        
        
        bLaden.setIcon( GCIconFactory.getInstance().getIcon( "Icon_Laden.png", 18, 18 ) );
		bLaden.setContentAreaFilled(false);
		bLaden.initMouseHoverListene( "Icon_Laden.png", "Icon_Laden_mouse_over.png", 18, 18 );

		bSpeichern.setIcon( GCIconFactory.getInstance().getIcon( "Icon_speichern.png", 18, 18 ) );
		bSpeichern.setContentAreaFilled(false);
		bSpeichern.initMouseHoverListene( "Icon_speichern.png", "Icon_speichern_mouse_over.png", 18, 18 );

        bOK.setToolTipText( "Daten \u00fcbernehmen und Fenster schlie\u00dfen" );
        bAbbrechen.setToolTipText( "Daten nicht \u00fcbernehmen und Fenster schlie\u00dfen" );
        bStandard.setToolTipText( "Auf Standardwerte zur\u00fccksetzen" );
        bHilfe.setToolTipText( "\u00d6ffnet Hilfe-Dialog" );
        bLaden.setToolTipText( "Laden einer Wahlordnung" );
        bSpeichern.setToolTipText( "Speichern dieser Wahlordnung" );

        pButtonLeiste.add( pSpeichernButtons, BorderLayout.WEST );
        pButtonLeiste.add( pStandardButtons, BorderLayout.EAST );

        //Die Erstellung einzelner Komponenten in Karteikarten.
        wahlordnungAllgemeinPanel = new GWahlordnungAllgemeinPanel(
                wahlordnungVerzeichnis, this );
        wahlordnungMehrheitPanel = new GWahlordnungMehrheitPanel(
                wahlordnungVerzeichnis, this );
        wahlordnungListenwahlPanel = new GWahlordnungListenwahlPanel(
                wahlordnungVerzeichnis, this );
        wahlordnungTerminePanel = new GWahlordnungTerminePanel(
                wahlordnungVerzeichnis, this );

        // Jede Karteikarte wird in einem rahmenlosen ScrollPane dem tpKartei hinzugefügt
        JScrollPane spAllgemein = new JScrollPane( wahlordnungAllgemeinPanel );
        spAllgemein.setBorder( null );
        JScrollPane spMehrheit = new JScrollPane( wahlordnungMehrheitPanel );
        spMehrheit.setBorder( null );
        JScrollPane spListenwahl = new JScrollPane( wahlordnungListenwahlPanel );
        spListenwahl.setBorder( null );
        JScrollPane spTermine = new JScrollPane( wahlordnungTerminePanel );
        spTermine.setBorder( null );

        tpKartei.add( "Allgemein", spAllgemein );
        tpKartei.add( "Mehrheitswahl", spMehrheit );
        tpKartei.add( "Listenwahl", spListenwahl );
        tpKartei.add( "Terminplan", spTermine );
    }

    private void initEvents() {
        this.setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );

        bAbbrechen.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                closeWindow();
            }
        } );

        getRootPane().registerKeyboardAction( (e) -> closeWindow(),
                KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
                JComponent.WHEN_IN_FOCUSED_WINDOW );

        addWindowListener( new WindowAdapter() {

            @Override
            public void windowClosing( WindowEvent e ) {
                closeWindow();
            }
        } );
        
        bStandard.addActionListener( actionListener );
        bOK.addActionListener( actionListener );
        bLaden.addActionListener( actionListener );
        bSpeichern.addActionListener( actionListener );

        bHilfe.addActionListener( a -> 
                GCDialogController.getInstance().showHelpPage( "https://handbuch.example/doku.php?id=handbuch:4_vorbereitung:4-2_wahlordnung" )
        );
    }

    private void closeWindow() {
        if ( somethingChanged() && GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG) ) {
            bOK_actionPerformed( null );
        } else this.dispose();
    }

    /**
     * Mit dieser Fkt. werden alle Elemente im selektiertem Tab auf die vorgegebenen
     * Standard-Werte zurückgesetzt. Hier geschieht dies durch <code>initWindow()</code>
     *
     * @param e für <code>wahlordnungListenwahlPanel.setGeaendert(e)</code>
     */
    void bStandard_actionPerformed( ActionEvent e ) {
    	
        String selTabName = tpKartei.getTitleAt(tpKartei.getSelectedIndex());
        String msgFormated = String.format(STANDARD_WARNUNG, selTabName);
        
        if ( GCDialogController.showConfirmDialog(msgFormated) ) {
            WahlordnungVerzeichnis wv = new WahlordnungVerzeichnis();
                if ( selTabName.equals("Allgemein") ) {
                    wahlordnungAllgemeinPanel.initWindow( wv );
                    wahlordnungAllgemeinPanel.setGeaendert();
                } else if ( selTabName.equals("Mehrheitswahl") ) {
                    wahlordnungMehrheitPanel.initWindow( wv );
                    wahlordnungMehrheitPanel.setGeaendert();
                } else if ( selTabName.equals("Listenwahl") ) {
                    wahlordnungListenwahlPanel.initWindow( wv );
                    wahlordnungListenwahlPanel.setGeaendert( e );
                } else if ( selTabName.equals("Terminplan") ) {
                    wahlordnungTerminePanel.initWindow( wv );
                    wahlordnungTerminePanel.setGeaendert();
                }
            }
    }
    
    /**
     * Prüft, ob in einem Panel oder im Dialog etwas geändert wurde, und übernimmt
     * in diesem Fall die Werte aller Panels in die Wahlordnung und schließt den Dialog.
     * 
     * Wurde der Wahlvorgang dabei aktualisiert oder nachgerechnet, wird ein Hinweis
     * angezeigt.
     *
     * @param e nicht verwendete Variable
     */
    void bOK_actionPerformed( ActionEvent e ) {

        if ( somethingChanged() ) { 
        	bOK.setText( BUTTON_LABEL_OK );
            wahlordnungAllgemeinPanel.zweitstimmeDeaktivierungKlaeren();
            wahlordnungAllgemeinPanel.wahlordnungUebernehmen(wahlordnungVerzeichnis);  
            wahlordnungMehrheitPanel.wahlordnungUebernehmen(wahlordnungVerzeichnis);
            wahlordnungListenwahlPanel.wahlordnungUebernehmen(wahlordnungVerzeichnis);
            wahlordnungTerminePanel.wahlordnungUebernehmen(wahlordnungVerzeichnis);
            
            CKandidatenVerwaltung.getInstance().getWahl().setWahlOrdnungVerzeichnis( wahlordnungVerzeichnis );
            CTexteVerwaltung.getInstance().updateLocales();
            
            List<NachtragenImmerAbgleich.Nachrechnung> nachgerechnet = NachtragenImmerAbgleich.gleicheAb(CKandidatenVerwaltung.getInstance().getWahl());
            
            this.dispose();
            
            CKandidatenVerwaltung.getInstance().setGeaendert( true );
            
            GCFrameController.getInstance().restartAllInternalFrames();
            
            if( CKandidatenVerwaltung.getInstance().getWahl().aktualisieren() || !nachgerechnet.isEmpty() ) {
            	GCDialogController.showMessage( 
            			"Der Wahlvorgang wurde aktualisiert."
            			+ NachtragenImmerAbgleich.hinweis(nachgerechnet) );
            }
            
        } else this.dispose();
        
    }

    private boolean somethingChanged() {
        if ( wahlordnungAllgemeinPanel.isGeaendert() ||
                wahlordnungMehrheitPanel.isGeaendert() ||
                wahlordnungListenwahlPanel.isGeaendert() ||
                wahlordnungTerminePanel.isGeaendert() || geaendert ) return true;
        else return false;
    }
    
    /**
     * Lädt eine Wahlordnung über
     * <code>GCDialogController.getInstance().openWahlordnung()</code> und überträgt
     * deren Werte in alle Karteikarten, die danach als geändert markiert werden.
     */
    private void laden() {
        WahlordnungVerzeichnis ord = GCDialogController.getInstance().openWahlordnung();
        if( ord != null ) {
        	wahlordnungAllgemeinPanel.setValues( ord );
        	wahlordnungAllgemeinPanel.setGeaendert();
        	wahlordnungMehrheitPanel.setValues( ord );
        	wahlordnungMehrheitPanel.setGeaendert();
        	wahlordnungListenwahlPanel.setValues( ord );
        	wahlordnungListenwahlPanel.setGeaendert( null );
        	wahlordnungTerminePanel.setValues( ord );
        	wahlordnungTerminePanel.setGeaendert();
        }
    }
    
    /**
     * Speichert die Wahlordnung ab, indem in <code>ord WahlOrdnungVerzeichnis</code> aus
     * jedem Karteikarten-Panel die Werte übernommen werden.
     */
    private void speichern() {
        WahlordnungVerzeichnis ord = new WahlordnungVerzeichnis();
        wahlordnungAllgemeinPanel.wahlordnungUebernehmen( ord );
        wahlordnungMehrheitPanel.wahlordnungUebernehmen(ord);
        wahlordnungListenwahlPanel.wahlordnungUebernehmen(ord);
        wahlordnungTerminePanel.wahlordnungUebernehmen(ord);
        GCDialogController.getInstance().saveWahlordnung(ord);
    }

    /**
     * Wenn
     * <code>geaendert</code> false ist, wird dieser auf true gesetzt, der Titel ergänzt
     * und der OK-Button zeigt "Speichern"
     *
     * @param title der Name der Änderung
     */
    public void setGeaendert( String title ) {
        if ( !geaendert ) {
            geaendert = true;
            setTitle( this.getTitle() + ": " + title + "     (ge\u00e4ndert)" );
            
            bOK.setText( BUTTON_LABEL_SPEICHERN );
        }
    }

    @Generated
	public GWahlordnungAllgemeinPanel getWahlordnungAllgemeinPanel() {
		return wahlordnungAllgemeinPanel;
	}

    @Generated
	public GWahlordnungMehrheitPanel getWahlordnungMehrheitPanel() {
		return wahlordnungMehrheitPanel;
	}

    @Generated
	public GWahlordnungListenwahlPanel getWahlordnungListenwahlPanel() {
		return wahlordnungListenwahlPanel;
	}

    /**
     * Der <code>ActionListener</code> filtert heraus welcher Button
     * gedrückt wurde.
     * <ul>
     * <li>bStandard - bStandard_actionPerformed
     * <li>bOK - bOK_actionPerformed
     * <li>bLaden - laden()
     * <li>bSpeichern - speichern()
     * </ul>
     */
	public class ButtonActionListener implements ActionListener {
		
		/**
		 * Es wird mittels <code>getSource() == b*Button*</code> geprüft, welcher
		 * Button gedrückt wurde, und die zugehörige Methode aufgerufen.
		 */
		@Override
		public void actionPerformed(ActionEvent evt) {
			if ( evt.getSource() == bStandard ) bStandard_actionPerformed( evt );
            else if ( evt.getSource() == bOK ) bOK_actionPerformed( evt );
			else if ( evt.getSource() == bLaden ) laden();
            
			if ( evt.getSource() == bSpeichern ) speichern();
		}
		
	}
}
