/*
 * Builds a Swing window with a file-name field and one text field per option label. Pressing the
 * button opens a FileGenerator on the given name, writes every label with its field's text in
 * label order, and ends the generator.
 */
package jp.ac.calneria.sel.ccmsetter.main;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The settings window: a file name, one field per option, and a button that writes them with
 * FileGenerator.
 */
public class Gui extends JFrame {

	private static final String[] LABELS = { "-l ", "-d ", "-w ", "-jdb ", "-x ", "-m ", "-o " };

	private final JTextField fileNameField = new JTextField(30);

	private final JTextField[] optionFields = new JTextField[LABELS.length];

	public Gui() {
		super("ccmsetter");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The grid has one row for the file name, one per label and one for the button, so seven
		// labels give 9 rows of two cells.
		setLayout(new GridLayout(LABELS.length + 2, 2));

		add(new JLabel("file name"));
		add(fileNameField);
		for (int i = 0; i < LABELS.length; i++) {
			optionFields[i] = new JTextField(30);
			add(new JLabel(LABELS[i]));
			add(optionFields[i]);
		}

		JButton button = new JButton("write");
		button.addActionListener(e -> writeFile());
		add(button);

		pack();
		setVisible(true);
	}

	private void writeFile() {
		FileGenerator generator = new FileGenerator();
		// When init fails, a dialog names the file and nothing is written.
		if (!generator.init(fileNameField.getText())) {
			JOptionPane.showMessageDialog(this, "Can not write: " + fileNameField.getText());
			return;
		}
		for (int i = 0; i < LABELS.length; i++) {
			// Each label keeps its trailing space, so "-l " with "JAVA" becomes the line "-l
			// JAVA".
			generator.write(LABELS[i], optionFields[i].getText());
		}
		generator.end();
	}
}
