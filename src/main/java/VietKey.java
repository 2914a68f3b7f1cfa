/*
 * A modal dialog that shows nine mark images, each above a one-character field holding the key now
 * assigned to that mark. The starting keys come from keyString, one character per field. On
 * closing, the field texts are joined in order, and if the result differs from the old keys, the
 * dialog pushes it to VietText.setKeys and saves it under "Diacritics" through the owner's
 * writeIni.
 */
import com.ixnenix.VJTextField;
import com.ixnenix.VietText;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VietKey extends JDialog implements ActionListener {
HanViet bobo;
/**
 * Base names of the nine images under images/; their order matches the order of the key string.
 */
String[] dau = {"dsac", "dhuyen", "dhoi", "dnga", "dnang", "dmu", "daaa", "drau", "ddd"};
String NutDau;
VJTextField[] dauBox;

public VietKey(Frame frame, HanViet pbo, Font DBFont, String keyString) {
        super(frame, true);
        bobo = pbo;
        NutDau = keyString;

        setTitle("Thay bàn phím ...");
        Container c = getContentPane();
        c.setLayout (new BorderLayout());

        JLabel label = new JLabel ("<html>Quy đ\u1ECBnh g\u00F5 ch\u1EEF Vi\u1EC7t trong t\u1EF1 \u0111i\u1EC3n<br>n\u00E0y d\u00F9ng nh\u1EEFng n\u00FAt d\u1EA5u sau \u0111\u00E2y:<br>(Xin thay \u0111\u1ED5i, n\u1EBFu b\u1EA1n mu\u1ED1n)</html>");
        c.add (label, BorderLayout.NORTH);
        ImageIcon icon;
        JPanel keyPanel = new JPanel (false);
        // Row one holds the nine image labels and row two the nine fields, so field i sits under
        // image i.
        keyPanel.setLayout(new GridLayout(2, 9, 4, 4));
        for (int i=0; i<9; i++) {
            icon = bobo.loadImage ("images/"+dau[i]+".gif");
            keyPanel.add(new JLabel(icon));
        }

        dauBox = new VJTextField[9];
        for (int i=0; i<9; i++) {
             dauBox[i] = new VJTextField (1, false, 288, 1, DBFont);
             dauBox[i].setHorizontalAlignment(SwingConstants.CENTER);
             // keyString must have at least nine characters, because field i shows its character
             // at index i.
             dauBox[i].setText(NutDau.substring(i, i+1));
             keyPanel.add (dauBox[i]);
        }

        c.add (keyPanel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel (false);
        JButton close = new JButton ("Xong");
        close.addActionListener(this);
        buttonPanel.add(close);
        c.add (buttonPanel, BorderLayout.SOUTH);
        pack();

        int w=250, h = 220;
        // This fixed size replaces the size that pack computed.
        this.setSize(w, h);
        Dimension scrSize = this.getToolkit().getScreenSize();
        Dimension ownerSize = frame.getSize();
        Point aLocation = frame.getLocation();
        // Centres the dialog on its owner, then keeps it on screen. For example, an 800x600 owner
        // at (100, 50) gives x = 100 + (800 - 250) / 2 = 375 and y = 50 + (600 - 220) / 2 = 240,
        // inside any screen at least 625x460.
        aLocation.translate(
                 (ownerSize.width - w) / 2,
                 (ownerSize.height - h) / 2);
        aLocation.x = Math.max(0, Math.min(aLocation.x, scrSize.width - w));
        aLocation.y = Math.max(0, Math.min(aLocation.y, scrSize.height - h));
        this.setLocation(aLocation.x, aLocation.y);
        close.requestFocus();
}

public void actionPerformed (ActionEvent e) {
   String newKeys = "";
   for (int i=0; i<9; i++) {
       newKeys += dauBox[i].getText();
  }
     // The keys are applied and saved only if some field changed; the dialog hides in both cases.
     if (!newKeys.equals(NutDau)) {
         NutDau = newKeys;
         VietText.setKeys(NutDau);
         bobo.writeIni ("Diacritics", NutDau);
     }
   setVisible(false);
}

}
