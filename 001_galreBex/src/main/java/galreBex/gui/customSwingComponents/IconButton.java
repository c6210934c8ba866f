/*
 * Borderless button that draws its border only while the mouse is over it. It sizes itself from
 * its icon plus fixed padding and can swap to a hover icon.
 */
package galreBex.gui.customSwingComponents;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

import galreBex.gui.controller.GCIconFactory;

public class IconButton extends JButton {
	private final int vertOffset;
	private final int horizOffset;

	/**
	 * Uses 4 pixels of padding both vertically and horizontally.
	 */
	public IconButton() {
		this(4, 4);
	}

	public IconButton(int vertOffset, int horizOffset) {
		this.vertOffset = vertOffset;
		this.horizOffset = horizOffset;
		init();
	}
	
	private void init() {
		setBorderPainted(false);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setHighLight(true);
			};

			public void mouseExited(MouseEvent e) {
				setHighLight(false);
			};
		});
	}

	private void setHighLight(boolean on) {
		setBorderPainted(on);
	}

	/**
	 * The preferred size is the icon size plus the offsets, so a 24x24 icon with the defaults
	 * gives 28x28. The icon must not be null.
	 */
	@Override
	public void setIcon(Icon i) {
		super.setIcon(i);
		Dimension buttonDim = new Dimension(i.getIconWidth() + horizOffset, i.getIconHeight() + vertOffset);
		setPreferredSize(buttonDim);
	}
	
	/**
	 * Adds a second mouse listener next to the border highlight. Icons change only while the
	 * button is enabled, and each change goes through setIcon, so the size is recalculated.
	 */
	public void initMouseHoverListene(final String iconName, final String iconHoverName, final int width, final int height) {
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if(isEnabled())
					setIcon(GCIconFactory.getInstance().getIcon(iconHoverName, width, height));
			};

			public void mouseExited(MouseEvent e) {
				if(isEnabled())
					setIcon(GCIconFactory.getInstance().getIcon(iconName, width, height));
			};
		});
		
	}
}
