/*
 * Shows a modal dialog where the user picks one column from a combo box of the given entries,
 * listed by name in ascending order. The caller opens it and, once it closes, reads isOk() to
 * learn whether OK was pressed and getSelectedItem() to get the chosen entry.
 */
package cyravo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class JColChooserDialog extends JDialog {
	/**
	 * Holds the entries in sorted order; its selection is what getSelectedItem returns after the
	 * dialog closes.
	 */
	private JComboBox m_comboBox= new JComboBox();
	/**
	 * Only the OK handler sets this, so Cancel or closing the window leaves it false.
	 */
	private boolean m_bOk= false;

	public boolean isOk() {
		return(m_bOk);
	}
	
	public JColChooserDialog(JMainFrame frame, final JColChooserData columns[]) {
		// The dialog is modal, so making it visible blocks the caller until one of the buttons
		// disposes it.
		super(frame, true);
		
		setTitle(Main.m_resBundle.getString("colchooser_caption"));
		
		Container cp= getContentPane();
		cp.setLayout(new BorderLayout());
			// -- North Panel
		JPanel comboPane= new JPanel();
			// sort the columns alphabetically by name
		Arrays.sort(columns, new JColChooserDataComparator(true));
		// Arrays.sort above reorders the caller's array in place, so the caller also sees the
		// sorted order.
		for (JColChooserData column : columns) {
			m_comboBox.addItem(column);
		}
		m_comboBox.setBorder(new EmptyBorder(10, 0, 0, 0));
		Dimension d= m_comboBox.getPreferredSize();
		// Only the width is fixed; the height stays the one the combo box computed with its
		// 10-pixel top border.
		d.width= 200;
		m_comboBox.setPreferredSize(d);
		comboPane.add(m_comboBox);
			// -- South Panel
		JPanel buttonPane= new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setBorder(new EmptyBorder(5, 0, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
			// OK button
		JButton bOk= new JButton(Main.m_resBundle.getString("ok"));
		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				m_bOk= true;
				dispose();
			}
		});
		d= bOk.getPreferredSize();
		d.width= 100;
		bOk.setPreferredSize(d);
		buttonPane.add(bOk);
		buttonPane.add(Box.createRigidArea(new Dimension(5, 0)));
			// Cancel button
		JButton bCancel= new JButton(Main.m_resBundle.getString("cancel"));
		bCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		d= bCancel.getPreferredSize();
		d.width= 100;
		bCancel.setPreferredSize(d);
		buttonPane.add(bCancel);

		cp.add(comboPane, BorderLayout.NORTH);
		cp.add(buttonPane, BorderLayout.SOUTH);
		
		setPreferredSize(new Dimension(240, 130));
		setResizable(false);
		setLocationRelativeTo(frame);
		pack();
	}
	
	public JColChooserData getSelectedItem() {
		// The first item added becomes the selection by default, so this is null only when no
		// columns were passed in.
		return((JColChooserData)m_comboBox.getSelectedItem());
	}

}
