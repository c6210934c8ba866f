/*
 * Panel that places a caption JLabel on one side of a wrapped component using BorderLayout, with a
 * 5-pixel gap facing the component. Enabling and the key and mouse listener calls are passed on to
 * the wrapped component, so callers can treat the pair as one field.
 */
package galreBex.gui.customSwingComponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class LabelComponent<T extends Component> extends JPanel {

	/**
	 * These values are the BorderLayout constraint strings, and they are passed directly to add as
	 * the label position.
	 */
	public static final String LABEL_ALIGN_NORTH ="North";
	public static final String LABEL_ALIGN_WEST ="West";
	public static final String LABEL_ALIGN_EAST ="East";
	public static final String LABEL_ALIGN_SOUTH ="South";
	
	private JLabel label =new JLabel();
	private T component;
	private String align = LABEL_ALIGN_NORTH;
	
	public LabelComponent(T component, String label) {
		this(component,label,LABEL_ALIGN_NORTH);
	}
	public LabelComponent(T component, String label,String labelAlign) {
		super(new BorderLayout());
		this.component = component;
		this.label.setText(label);
		align = labelAlign;
		initLayout();
	}
	
	public T getComponent() {
		return component;
	}
	
	public JLabel getLabel() {
		return label;
	}
	public void setLabelText(String text) {
		label.setText(text);
	}
	/**
	 * Only replaces the stored reference. Later calls to getLabel, setLabelText, setEnabled and
	 * setLabelWidth then act on the new label.
	 */
	public void setLabel(JLabel label) {
		this.label = label;
	}
	public void setlabelAlign(String align) {
		this.align = align;
		doLayout();
	}
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		component.setEnabled(enabled);
		label.setEnabled(enabled);
	}
	/**
	 * The height comes from the label's current size, which is 0 until the label has been laid
	 * out.
	 */
	public void  setLabelWidth(int width) {
		int height = label.getSize().height;
		label.setPreferredSize(new Dimension(width,height));
		label.setMinimumSize(new Dimension(width,height));
		label.setMaximumSize(new Dimension(width,height));
	}
	
	/**
	 * Listeners are added to the wrapped component, so events on the label or the panel margin do
	 * not reach them.
	 */
	@Override
	public void addKeyListener(KeyListener key) {
		component.addKeyListener(key);
	}
	@Override
	public void addMouseListener(MouseListener mouse) {
		component.addMouseListener(mouse);
	}
	@Override
	public void addMouseMotionListener(MouseMotionListener mouse) {
		component.addMouseMotionListener(mouse);
	}
	private void initLayout() {
		// The default right-hand gap applies to West and to any other value; each case puts the
		// gap on the side that faces the component.
		Border b = BorderFactory.createEmptyBorder(0, 0, 0, 5);
		switch (align) {
			case LABEL_ALIGN_EAST:
				 b  = BorderFactory.createEmptyBorder(0, 5, 0, 0);
				break;
			case LABEL_ALIGN_NORTH:
				 b  = BorderFactory.createEmptyBorder(0, 0, 5, 0);
				break;
			case LABEL_ALIGN_SOUTH:
				 b  = BorderFactory.createEmptyBorder(5, 0, 0, 0);
				break;
			default:
				 break;
		}

		label.setBorder(b);
		add(component,BorderLayout.CENTER);
		// A value that is not a BorderLayout constraint makes this add throw
		// IllegalArgumentException.
		add(label,align);
	}
}
