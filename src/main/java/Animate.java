/*
 * A modal dialog, owned by the given frame, that fills its centre with a Strokes component.
 * Callers construct it, pass a stroke string to init (whose boolean result comes straight from
 * Strokes.init), then show it.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;

public class Animate extends JDialog {
    Strokes strokes;

    public Animate(Frame owner) {
        super(owner, true);
        this.setTitle("Character Animation");
        java.awt.Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        strokes = new Strokes();
        cp.add(strokes, BorderLayout.CENTER);
        pack();
        int w = 340;
        int h = 400;
        this.setSize(w, h);
        Dimension size = this.getToolkit().getScreenSize();
        Dimension ownerSize = owner.getSize();
        Point loc = owner.getLocation();
        // Centres the fixed 340×400 window on the owner, then clamps it onto the screen; e.g. an
        // owner at (100,50) sized 800×600 puts the dialog at (330,150).
        loc.translate((ownerSize.width - w) / 2, (ownerSize.height - h) / 2);
        loc.x = Math.max(0, Math.min(loc.x, size.width - w));
        loc.y = Math.max(0, Math.min(loc.y, size.height - h));
        this.setLocation(loc.x, loc.y);
    }

    public boolean init(String stroke) {
        return strokes.init(stroke);
    }

}
