// Replacement of the maker's helper library shared.*, written for this project.
package shared.layout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel laid out by a GridBagLayout.
 */
public class JGridBagPanel extends JPanel {

	public JGridBagPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Adds a component that spans one cell.
	 */
	public void addComponent(Component comp, int gridx, int gridy, int anchor, Insets insets) {
		addComponent(comp, gridx, gridy, anchor, insets, 1, 1);
	}

	/**
	 * Adds a component; gridx may be GridBagConstraints.RELATIVE, gridwidth GridBagConstraints.REMAINDER.
	 */
	public void addComponent(Component comp, int gridx, int gridy, int anchor, Insets insets, int gridwidth, int gridheight) {
		GridBagConstraints gbc= new GridBagConstraints();
		gbc.gridx= gridx;
		gbc.gridy= gridy;
		gbc.anchor= anchor;
		gbc.insets= insets;
		gbc.gridwidth= gridwidth;
		gbc.gridheight= gridheight;
		add(comp, gbc);
	}

}
