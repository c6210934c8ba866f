/*
 * Counts, for each election group with status 3 or higher, how many voters in the census data of
 * owsVerzeichnis qualify for its ballot, and shows the counts in a GWahlerKontrollierenPanel for
 * checking. The counts live on copies of the groups, so edits in the panel leave the election
 * untouched until next() writes each copy's count back and hands the panel's collected changes to
 * the dialog controller. initLayout rebuilds the data and panel on each call.
 */
package galreBex.gui.dataimport.wahlberechtigteAlleBereiche;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;

/**
 * Step for update the "Anzahl der Wahlberechtigten" to getAlleGruppen of the UniGruppen.
 */
public class WaehlerAnzahlStepWBAB extends WizardStepWBAB {

    private GWahlerKontrollierenPanel voterGroupsPanel;

    /**
     * Copies of the groups shown in the panel; next() reads their counts, so initLayout must have
     * run first.
     */
    private List<EUniGruppe> data;

    public WaehlerAnzahlStepWBAB(final Function<boolean[], Void> buttons) {
        super("<html>Kontrollieren Sie hier bitte die Wählergruppen und Anzahl der Wahlberechtigten pro Stimmzettel.<br>" +
                "Doppelte und leere Werte sind GELB markiert.<br>" +
                "Werte, die NICHT im Wahlverzeichnis vorhanden sind, sind ROT markiert. Für diese Wahlbereiche wurden keine Zahlen erfasst. <br>",
                buttons);
        initEvents();
    }

    @Override
    public void initData() {
        // Applies this step's button flags through the callback before the step is redrawn.
        buttons.apply(getButtonsAssignment());
        invalidate();
    }

    private void initComponents() {
        data = CKandidatenVerwaltung.getInstance().getWahl().getAlleGruppen().stream()
                .filter(g -> g.getStatus() >= 3)
                .map(g -> {
                    EUniGruppe grCopy = new EUniGruppe(g);
                    grCopy.setGremium(g.getGremium());
                    return grCopy;
                })
                .toList();
        // Distinct raw voter group strings from the census, passed to the panel alongside the
        // groups.
        var foundedVoterGroups = owsVerzeichnis.getCensusData().stream().map(OwsVoter::getVoterGroup).distinct().collect(Collectors.toList());
        data.forEach(g -> {
            // Reset so the count is rebuilt from the census rather than added to a stored value.
            g.setAnzahlWahlberechtigte(0);
            final var voterGroups = g.getWaehlerGruppen().isEmpty() ? new ArrayList<String>() : Arrays.asList(g.getWaehlerGruppen().split(","));
            for (OwsVoter nv : owsVerzeichnis.getCensusData()) {
                // A voter qualifies when its comma-split groups contain all of the ballot's
                // groups: a ballot "A,B" counts a voter "A,B,C" and a blank voter, but not a voter
                // "A". A ballot without voter groups counts every voter.
                HashSet<String> vgs = (nv.getVoterGroup().isBlank()) ? new HashSet<>() : new HashSet<>(Arrays.asList(nv.getVoterGroup().split(",")));
                // voters without a group count for every ballot
                if (voterGroups.isEmpty() || vgs.isEmpty() || vgs.containsAll(voterGroups)) {
                    g.setAnzahlWahlberechtigte(g.getAnzahlWahlberechtigte() + 1);
                }
            }
        });

        voterGroupsPanel = new GWahlerKontrollierenPanel(data, foundedVoterGroups);
    }

    @Override
    protected void initLayout() {
        // Clearing first keeps repeated layout calls from stacking duplicate components.
        removeAll();
        initComponents();

        setLayout(new GridBagLayout());
        add(epHtml, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
        add(voterGroupsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(15, 4, 1, 4), 0, 0));
    }

    private void initEvents() {
    }

    /**
     * Overridden to stop table editing of the {@link #voterGroupsPanel} and save the changed voter counts.
     */
    @Override
    public boolean next() {
        voterGroupsPanel.stopEditing();
        GCDialogController.getInstance().setWaelergruppen(voterGroupsPanel.collectChanges());
        // Copies are matched to originals by getKurzNameLang, so every original sharing a name
        // receives that copy's count.
        for (EUniGruppe grCopy : data) {
            CKandidatenVerwaltung.getInstance().getWahl().getAlleGruppen().forEach(g -> {
                        if (grCopy.getKurzNameLang().equals(g.getKurzNameLang())) {
                            g.setAnzahlWahlberechtigte(grCopy.getAnzahlWahlberechtigte());
                        }
                    }
            );
        }
        return true;
    }

    /**
     * Nothing to do.
     */
    @Override
    public void previous() {
    }

    @Override
    public boolean[] getButtonsAssignment() {
        return new boolean[]{true, false, true, true};
    }
}
