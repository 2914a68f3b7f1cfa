/*
 * Shows a modal drawing dialog for handwritten input: a DrawPanel loaded with the given data fills
 * the centre, and three buttons below drive it. Tra asks the panel for a result and, when one
 * comes back, passes it to TraAm.traCau. Xóa clears the drawing, and Xong hides the dialog so the
 * same instance can be shown again.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class Hand extends JDialog implements ActionListener {
	DrawPanel dp;
	TraAm display;

	public Hand(Frame f, TraAm display, String handData) {
		// Modal, so show blocks the caller until Xong hides the dialog.
		super (f, true);
		this.display = display;

		setTitle("Bàn vẽ ...");
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		dp = new DrawPanel();
		dp.readData(handData);
		c.add(dp, BorderLayout.CENTER);

		JPanel panel1 = new JPanel();
		c.add(panel1, BorderLayout.SOUTH);

		JButton setClose = new JButton("Tra");
		panel1.add(setClose);
		setClose.addActionListener(this);
		setClose.setActionCommand("Lookup");

		JButton setClear = new JButton("Xóa");
		panel1.add(setClear);
		setClear.addActionListener(this);
		setClear.setActionCommand("Clear");

		setClose = new JButton("Xong");
		panel1.add(setClose);
		setClose.addActionListener(this);
		setClose.setActionCommand("Done");

		pack();
		int w = 250, h = 220;
		// The fixed 250x220 size replaces the size chosen by pack.
		this.setSize(w, h);

		Dimension scrSize = getToolkit().getScreenSize();
		Dimension ownerSize = f.getSize();
		Point loc = f.getLocation();
		// Centres the dialog over its owner, then clamps it to the screen; an owner at (100, 50)
		// sized 600x640 gives (275, 260).
		loc.translate((ownerSize.width - w) / 2,
			(ownerSize.height - h) / 2);
		loc.x = Math.max(0, Math.min(loc.x, scrSize.width - w));
		loc.y = Math.max(0, Math.min(loc.y, scrSize.height - h));
		setLocation(loc.x, loc.y);
		// By now setClose refers to the Xong button, so that button requests focus.
		setClose.requestFocus();
	}

	public void actionPerformed(ActionEvent e) {
		String a = e.getActionCommand();
		if (a.equals("Done")) {
			hide();
		} else if (a.equals("Clear")) {
			dp.Clear();
		} else if (a.equals("Lookup")) {
			String rs = dp.Lookup();
			if (rs != null)
				display.traCau(rs);
		}
	}
}
