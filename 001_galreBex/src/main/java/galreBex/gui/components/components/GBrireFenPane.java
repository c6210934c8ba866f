/*
 * Shows progress rows for per-stack background jobs: one shared unpack row in the lower
 * "Auspacken" box and a scrollable column of analysis and reference rows above it. Callers drive
 * each job with start, then any number of progressChanged calls, then done, passing the stack name
 * and progress type each time. For analysis and reference jobs, progressChanged and done look up
 * the row that start stored under that stack name, so start must come first for that name. Each
 * row gets removeAnaliseTask as its callback and uses it to take itself out of the column.
 */
package galreBex.gui.components.components;

import static galreBex.gui.controller.BallotProgressListener.Types.ANALYSE;
import static galreBex.gui.controller.BallotProgressListener.Types.REFS;
import static galreBex.gui.controller.BallotProgressListener.Types.UNPACK;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;

import galreBex.gui.components.internalFrames.GBrireFenInternalFrame;
import galreBex.gui.controller.BallotProgressListener.Types;

public class GBrireFenPane extends JPanel implements ListCellRenderer<GBrireFenStimmenPane> {

    public static final int LIST_ITEM_HEGHT = 80;
    private GBrireFenInternalFrame owner;
    private GBrireFenStimmenSplittingPane unpackPane;

    public GBrireFenPane(GBrireFenInternalFrame owner) {
        this.owner = owner;
        initComponents();
    }

    private void initComponents() {
        analyzeTaskList = new JPanel(new GridBagLayout());
        analyzeTaskList.setBorder(null);

        splittingPane = new JPanel(new BorderLayout());
        splittingPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Auspacken"));
        // The 70-pixel preferred height is what the vertical group below keeps fixed for the
        // unpack box.
        splittingPane.setPreferredSize(new Dimension(450, 70));

        jScrollPane = new JScrollPane(analyzeTaskList);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Analyse"));
        // Width stays pinned at 450 by the horizontal group, while the vertical group adds the
        // scroll pane with default sizing, so it takes all remaining height above the unpack box.
        jScrollPane.setPreferredSize(new Dimension(450, 0));


        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(splittingPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(splittingPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
    }


    @Override
    public Component getListCellRendererComponent(JList<? extends GBrireFenStimmenPane> list, GBrireFenStimmenPane value, int index, boolean isSelected, boolean cellHasFocus) {
        return value;
    }


    public void progressChanged(String stapelName, Types progresType) {
        if (progresType == UNPACK) {
            unpackPane.progressChanged();
        } else {
            // Scrolls to the bottom before updating, so the newest rows stay in view while
            // progress arrives.
            jScrollPane.getVerticalScrollBar().setValue(jScrollPane.getVerticalScrollBar().getMaximum());
            analyzeTasks.get(stapelName).progressChanged();
            analyzeTaskList.validate();
            analyzeTaskList.repaint();
        }
    }


    public void start(String stapelName, int totalProgress, Types progresType) {
        if (progresType == UNPACK) {
            // the unpack pane is shared; later stacks only extend its progress
            if (unpackPane == null) {
                // On the first unpack start the shared row is created and placed in the unpack
                // box. Because that row is held statically, a second GBrireFenPane would get the
                // same object back with its maximum extended.
                unpackPane = GBrireFenStimmenSplittingPane.initialise(stapelName, totalProgress, this::removeAnaliseTask);
                splittingPane.add(unpackPane, BorderLayout.CENTER);
            } else {
                // The result is not kept, because initialise returns the same object already held
                // in unpackPane; only its maximum grows.
                GBrireFenStimmenSplittingPane.initialise(stapelName, totalProgress, this::removeAnaliseTask);
            }
        } else if (progresType == ANALYSE) {
            GBrireFenStimmenPane pane = new GBrireFenStimmenAnalysePane(stapelName, totalProgress, this::removeAnaliseTask);
            // Using the current component count as gridy puts each new row below the existing
            // ones. For example, with two rows shown, the new one gets gridy 2.
            analyzeTaskList.add(pane, new GridBagConstraints(0, analyzeTaskList.getComponentCount(), 1, 1, 1.0, 1.0,
                    GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // A second start with the same stack name replaces the map entry, so later updates
            // reach only the newer row.
            analyzeTasks.put(stapelName, pane);
        } else if (progresType == REFS) {
            GBrireFenStimmenPane pane = new GBrireFenStimmenReferencePane(stapelName, totalProgress, this::removeAnaliseTask);
            analyzeTaskList.add(pane, new GridBagConstraints(0, analyzeTaskList.getComponentCount(), 1, 1, 1.0, 1.0,
                    GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            analyzeTasks.put(stapelName, pane);
        }
        // Runs for every type, so a newly added row is scrolled into view and laid out straight
        // away.
        jScrollPane.getVerticalScrollBar().setValue(jScrollPane.getVerticalScrollBar().getMaximum());
        validate();
        repaint();
    }


    public void done(String stapelName, String resultXmlPath, Types progresType) {
        if (progresType == UNPACK) {
            // Unpack completion goes to the single shared row, whatever stack name is passed;
            // other types are resolved by name.
            unpackPane.done(resultXmlPath, stapelName);
        } else {
            analyzeTasks.get(stapelName).done(resultXmlPath, stapelName);
        }
    }


    /**
     * Returns Void so it fits the Function<Component, Void> callback the rows expect; null is the
     * only possible value. Only the list panel loses the row; the analyzeTasks entry stays.
     */
    private Void removeAnaliseTask(Component item) {
        analyzeTaskList.remove(item);
        analyzeTaskList.repaint();
        return null;
    }


    /**
     * Maps stack name to its analysis or reference row, filled by start and read by
     * progressChanged and done.
     */
    private Map<String, GBrireFenStimmenPane> analyzeTasks = new HashMap<>();
    private JPanel analyzeTaskList;
    private JScrollPane jScrollPane;
    private JPanel splittingPane;
}
