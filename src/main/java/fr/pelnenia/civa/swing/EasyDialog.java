/*
 * Modal dialog that collects numbers in rows of label, text field and units. Call addNumericField
 * for each field, then showDialog, which blocks until OK or Cancel hides the dialog. Then check
 * wasCanceled and call getNextNumber once per field, in the order the fields were added.
 */
package fr.pelnenia.civa.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking for numbers, read back in the order of the fields.
 */
public class EasyDialog extends JDialog {

	private static final long serialVersionUID = 2877412345290718305L;

	private final JPanel fields = new JPanel(new GridLayout(0, 3, 4, 4));
	private final List<JTextField> numbers = new ArrayList<JTextField>();
	private final JButton ok = new JButton("OK");
	private final JButton cancel = new JButton("Cancel");
	/**
	 * Starts true, so closing the window from its frame counts as a cancel.
	 */
	private boolean canceled = true;
	/**
	 * Position of the next field for getNextNumber; reading more times than there are fields
	 * throws IndexOutOfBoundsException from the list.
	 */
	private int next = 0;

	public EasyDialog(String title, Frame owner) {
		super(owner, title, true);
		final JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(e -> close(false));
		cancel.addActionListener(e -> close(true));
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}

	private void close(boolean wasCanceled) {
		this.canceled = wasCanceled;
		setVisible(false);
	}

	public void addNumericField(String label, double defaultValue, int digits, int columns, String units) {
		// Locale.ROOT writes the default with '.': 3.14159 with 2 digits gives "3.14".
		final JTextField field = new JTextField(String.format(java.util.Locale.ROOT, "%." + digits + "f", defaultValue), columns);
		numbers.add(field);
		fields.add(new JLabel(label));
		fields.add(field);
		fields.add(new JLabel(units));
	}

	public void setOKLabel(String label) {
		ok.setText(label);
	}

	public void setCancelLabel(String label) {
		cancel.setText(label);
	}

	/** Shows the dialog and waits until it is closed. */
	public void showDialog() {
		next = 0;
		canceled = true;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public boolean wasCanceled() {
		return canceled;
	}

	/** @return the next number typed, NaN if it is not a number. */
	public double getNextNumber() {
		try {
			// A comma is turned into '.', so "2,5" reads as 2.5; empty text gives NaN.
			return Double.parseDouble(numbers.get(next++).getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
