/*
 * Dialog, optionally modal, that asks for one line of text under a caption and is prefilled with a
 * default value. Callers show it and, once it has closed, read isOK and getText.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import galreBex.gui.controller.GCIconFactory;

public class GTextEingabeDialog extends JDialog implements ActionListener
{
	private JTextField		tfZusatz;
	/**
	 * Starts false and is set only by a button; closing through the title bar changes nothing, so
	 * the last value is kept.
	 */
	private boolean			result;

	public GTextEingabeDialog(JDialog owner, String title, String legende,
			String vorgabe, boolean modal)
	{
		super(owner, title, modal);
		setIconImage(((ImageIcon) GCIconFactory.getInstance().getIcon("Icon_Galrebex_Title.png")).getImage());
		JPanel p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		p1.add(new JLabel(legende));
		this.tfZusatz = new JTextField(15);
		this.tfZusatz.setText(vorgabe);
		p1.add(this.tfZusatz);
		JPanel p2 = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		p2.add(ok);
		JButton abbr = new JButton("Abbrechen");
		abbr.addActionListener(this);
		p2.add(abbr);
		this.add(p1, BorderLayout.CENTER);
		this.add(p2, BorderLayout.SOUTH);
		this.setLocationRelativeTo(owner);
		this.pack();
		this.setResizable(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// Only the OK button's command counts as confirmation; Abbrechen or any other command sets
		// false.
		if (cmd.equals("OK"))
		{
			this.result = true;
		}
		else
		{
			this.result = false;
		}
		this.setVisible(false);
		this.dispose();
	}

	public boolean isOK()
	{
		return this.result;
	}

	public String getText()
	{
		// Leading and trailing whitespace is removed, so input made only of spaces yields an empty
		// string.
		return this.tfZusatz.getText().trim();
	}
	
	public void clear() {
		this.tfZusatz.setText("");
	}
}
