/*
 * Base for a progress row: a progress bar over up to three buttons, laid out with GroupLayout.
 * progressChanged counts calls in an atomic counter and shows the count on the bar. done stores
 * the result path, writes the success text with that count, enables the buttons and turns the bar
 * green. Subclasses supply the left and right button actions, while cancel removes the row through
 * the callback the owner gives.
 */
package galreBex.gui.components.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

public abstract class GBrireFenStimmenPane extends JPanel {

    private String diagMsg = "";
    private String diagMsgSucces = "";
    protected String resultXmlPath;

    private String stapelName;
    private String bRightText = "";
    private String bLeftText = "";
    int totalProgress;

    /**
     * Counts progressChanged calls on its own, apart from the bar's model; updateProgress never
     * resets it, so the count keeps running across stacks.
     */
    private AtomicInteger progress = new AtomicInteger(0);
    /**
     * Supplied by the owning panel; applying it to this row takes the row out of its container.
     */
    protected Function<Component, Void> remove;


    public GBrireFenStimmenPane(String title, String diagMsg, String diagMsgSuccses, String bRightText, String bLeftText, String stackName
            , int totalProgress, Function<Component, Void> remove) {
        stapelName = stackName;
        this.totalProgress = totalProgress;
        this.diagMsg = diagMsg;
        this.diagMsgSucces = diagMsgSuccses;
        this.bRightText = bRightText;
        this.bLeftText = bLeftText;
        this.remove = remove;
        initComponents();
    }

    private void initComponents() {
        setBorder(BorderFactory.createEtchedBorder());

        // The bar runs from 0 to the stack's total, for example 0 to 40 for a stack of 40 ballots.
        progressBar = new JProgressBar(0, totalProgress);

        bRight = new JButton();
        bLeft = new JButton();
        bCancel = new JButton();

        progressBar.setStringPainted(true);
        // With an explicit string set, the bar shows this text instead of a percentage. The format
        // takes the stack name, then the total.
        progressBar.setString(String.format(diagMsg, stapelName, totalProgress));

        bRight.setText(bRightText);
        // All three buttons stay disabled until done, so no action can run before a result path
        // exists.
        bRight.setEnabled(false);
        bRight.addActionListener(this::bRightAction);
        // Visibility depends on whether the texts are empty. The splitting row passes two empty
        // texts, so all three buttons stay hidden for it.
        bRight.setVisible(!bLeftText.isEmpty());

        bLeft.setText(bLeftText);
        bLeft.setEnabled(false);
        bLeft.addActionListener(this::bLeftAction);
        bLeft.setVisible(!bRightText.isEmpty());

        String bCancelText = "Abbrechen";
        bCancel.setText(bCancelText);
        bCancel.setEnabled(false);
        bCancel.addActionListener(this::bCancelAction);
        // Cancel appears only when both texts are non-empty.
        bCancel.setVisible(!bRightText.isEmpty() && !bLeftText.isEmpty());


        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(bCancel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(bLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(bRight)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(bRight)
                                        .addComponent(bLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bCancel))
                                .addContainerGap())
        );
    }


    public void progressChanged() {
        // Each call advances by exactly one. The bar model clamps values above its maximum, but
        // the counter keeps counting.
        progressBar.setValue(progress.incrementAndGet());

    }


    public void done(String resultXmlPath, String stackName) {
        this.resultXmlPath = resultXmlPath;
        // Reports the counted calls, not the expected total: 38 progress calls on a stack of 40
        // show 38.
        progressBar.setString(String.format(diagMsgSucces, stackName, progress.get()));
        bLeft.setEnabled(true);
        bRight.setEnabled(true);
        bCancel.setEnabled(true);
        // Green marks completion; updateProgress restores the look-and-feel colour when more work
        // is added.
        progressBar.setForeground(new Color(0, 190, 0));
        boolean current = progressBar.getFont().isBold();
        progressBar.setFont(progressBar.getFont());
    }

    // extends the current maximum, so progress keeps counting across stacks
    protected void updateProgress(int newMaxProgress) {
        progressBar.setForeground(UIManager.getColor("ProgressBar.foreground"));
        // Adds to the existing maximum, for example 40 plus a new stack of 25 gives 65; the
        // current value is left as it is.
        progressBar.setMaximum(newMaxProgress + progressBar.getMaximum());
        // Holds only the latest stack's size, not the running sum kept in the bar's maximum.
        totalProgress = newMaxProgress;
        this.revalidate();
        this.repaint();
    }

    protected abstract void bLeftAction(ActionEvent evt);

    protected abstract void bRightAction(ActionEvent evt);

    private void bCancelAction(ActionEvent evt) {
        // Cancel drops the row without any further action.
        remove.apply(this);
    }

    public String getStackName() {
        return stapelName;
    }

    protected JButton bCancel;
    private JButton bRight;
    private JButton bLeft;
    protected JProgressBar progressBar;
}
