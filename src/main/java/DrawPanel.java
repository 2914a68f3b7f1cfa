import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Drawing pad: the mouse draws strokes, and Lookup matches their kinds (1 horizontal, 2 vertical,
 * 3 falling left, 4 dot or falling right, 5 turning) against the stroke codes of handdata.dat.
 */
public class DrawPanel extends JPanel {
	Vector strokes = new Vector();	// Vectors of Points
	Vector current = null;
	Vector hanChars = new Vector();	// char + stroke codes, in file order

	public DrawPanel() {
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				current = new Vector();
				current.add(e.getPoint());
				strokes.add(current);
				repaint();
			}
			public void mouseReleased(MouseEvent e) {
				current = null;
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if (current != null) {
					current.add(e.getPoint());
					repaint();
				}
			}
		});
	}

	/**
	 * Lines of "hex codes", e.g. "5341 12"; null reads nothing.
	 */
	public void readData(String data) {
		if (data == null) return;
		StringTokenizer lines = new StringTokenizer(data, "\n");
		while (lines.hasMoreTokens()) {
			StringTokenizer st = new StringTokenizer(lines.nextToken());
			if (st.countTokens() == 2) {
				char ch = (char)DataCnst.parseNum(st.nextToken(), 16);
				hanChars.add(ch + st.nextToken());
			}
		}
	}

	public void Clear() {
		strokes.removeAllElements();
		current = null;
		repaint();
	}

	/**
	 * The characters with as many strokes as drawn, most kinds matching in order first; null when
	 * nothing is drawn or none has that many strokes.
	 */
	public String Lookup() {
		int n = strokes.size();
		if (n == 0) return null;
		StringBuffer drawn = new StringBuffer();
		for (int i = 0; i < n; i++) drawn.append(strokeKind((Vector)strokes.elementAt(i)));

		int[] score = new int[hanChars.size()];
		for (int i = 0; i < score.length; i++) {
			String h = (String)hanChars.elementAt(i);
			score[i] = -1;
			if (h.length() - 1 != n) continue;
			score[i] = 0;
			for (int j = 0; j < n; j++)
				if (h.charAt(j+1) == drawn.charAt(j)) score[i]++;
		}
		StringBuffer ret = new StringBuffer();
		for (int s = n; s >= 0; s--)
			for (int i = 0; i < score.length; i++)
				if (score[i] == s) ret.append(((String)hanChars.elementAt(i)).charAt(0));
		return ret.length() > 0 ? ret.toString() : null;
	}

	private char strokeKind(Vector pts) {
		Point a = (Point)pts.firstElement();
		Point b = (Point)pts.lastElement();
		int dx = b.x - a.x, dy = b.y - a.y;	// y grows downwards
		double len = Math.sqrt(dx*dx + dy*dy);
		if (len < 10) return '4';
		// a point far from the chord marks a turn
		double far = 0;
		for (int i = 1; i < pts.size(); i++) {
			Point p = (Point)pts.elementAt(i);
			far = Math.max(far, Math.abs((p.x - a.x)*dy - (p.y - a.y)*dx) / len);
		}
		if (far > len / 4 && far > 8) return '5';
		if (Math.abs(dy) * 2 <= Math.abs(dx)) return '1';
		if (Math.abs(dx) * 2 <= Math.abs(dy)) return '2';
		if (dy > 0) return dx < 0 ? '3' : '4';
		return dx > 0 ? '1' : '3';	// rising strokes count as horizontal
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.black);
		for (int i = 0; i < strokes.size(); i++) {
			Vector pts = (Vector)strokes.elementAt(i);
			Point a = (Point)pts.firstElement();
			if (pts.size() == 1) g.fillOval(a.x - 2, a.y - 2, 5, 5);	// a click is a dot
			for (int j = 1; j < pts.size(); j++) {
				Point p = (Point)pts.elementAt(j-1), q = (Point)pts.elementAt(j);
				g.drawLine(p.x, p.y, q.x, q.y);
			}
		}
	}
}
