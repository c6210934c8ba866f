/*
 * Row of colour buttons, one per BallotColor, that records the chosen ballot colour and shows it
 * with a black border. A click fires a property change, updates the selection, resets the other
 * borders and pushes the choice to every other picker instance through a static registry. It then
 * calls the change callback.
 */
package galreBex.gui.customSwingComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;

import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.properties.BallotColor;

public class BallotColorPicker extends JPanel{

	private static final long serialVersionUID = -7554236595342581699L;
	
	private List<JButton> buttons;
	private BallotColor selected = BallotColor.NO_COLOR;
	/**
	 * Shared by all instances; each constructor registers its picker here so that a choice in one
	 * picker shows up in every other.
	 */
	private static List<BallotColorPicker> listeners = new ArrayList<>();

	
	
	/**
	 * changed is called with null after each click, once the selection and the other pickers have
	 * been updated.
	 */
	public BallotColorPicker(Function<Void, Void> changed) {
		setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
		buttons = new ArrayList<>();
		initLayout(changed);
		listeners.add(this);
	}
	private void initLayout(Function<Void,Void> changed) {
		ButtonGroup bc = new ButtonGroup();
		for(BallotColor color : BallotColor.values()) {
			JButton b = new JButton();
			b.setBackground(color.color());
			b.setPreferredSize(new Dimension(20,20));
			if(color.equals(BallotColor.NO_COLOR)) {
				b.setIcon(GCIconFactory.getInstance().getIcon("close_black.png", 50, 50));
			}
			b.setContentAreaFilled(false); 
			b.setOpaque(true);
			b.setToolTipText(color.getName());
			b.setActionCommand(color.getName());
			b.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229,229,229)));
			b.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					b.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
					// The event carries the previous colour because selected is only updated on
					// the next line.
					firePropertyChange("gruppe.color.changed",selected.color(),b.getBackground());
					// The new choice is found from the button's background colour, which was set
					// from that BallotColor.
					selected =  BallotColor.byColor(b.getBackground());
					for(JButton button : buttons) {
						if(button!=e.getSource())
							button.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229,229,229)));
					}
					notifiListenrs();
					changed.apply(null);
				}
			});
			buttons.add(b);
			bc.add(b);
			add(b);
		}
		
	}
	private void notifiListenrs() {
		// Other pickers are updated through setSelected, which fires no event and does not call
		// notifiListenrs again, so the sync does not loop.
		listeners.stream().filter(l -> !l.equals(this)).forEach(l -> l.setSelected(selected));
	}
	
	public BallotColor getSelected() {
		return selected;
	}
	/**
	 * Matches buttons by action command, which holds the colour name. It fires no property change
	 * and does not call the callback.
	 */
	public void setSelected(BallotColor color) {
		selected = color;
		for(JButton button : buttons) {
			if(button.getActionCommand().equals(color.getName()))
				button.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
			else
				button.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229,229,229)));
		}
	}

}
