import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Starts the program as a user does and reads what it shows. */
class TestSupport {

	/** The desktop program as HanViet.main builds it, run in target/test-run. */
	static HanViet startDesktop() throws Exception {
		onEdt(new Runnable() { public void run() { HanViet.main(new String[0]); } });
		Frame[] frames = Frame.getFrames();
		JFrame f = (JFrame)frames[frames.length-1];
		return (HanViet)f.getContentPane().getComponent(0);
	}

	static void close(HanViet hv) throws Exception {
		final Frame f = hv.getMainFrame();
		if (f != null) onEdt(new Runnable() { public void run() { f.dispose(); } });
	}

	static void onEdt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeAndWait(r);
	}

	/** Searches in Tìm chữ with the given option, as the user does with Enter. */
	static void search(final HanViet hv, final int option, final String s) throws Exception {
		onEdt(() -> {
			hv.TA.optButton[option].doClick();
			hv.TA.searchBox.setText(s);
			hv.TA.searchBox.postActionEvent();
		});
	}

	/** Runs r later on the event thread, for calls that open a modal dialog. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** The visible text of a text component. */
	static String text(final JTextComponent c) throws Exception {
		final String[] s = new String[1];
		onEdt(new Runnable() { public void run() {
			try { s[0] = c.getDocument().getText(0, c.getDocument().getLength()); }
			catch (Exception e) { throw new RuntimeException(e); }
		} });
		return s[0];
	}

	/** Waits for a showing window of that class. */
	static Window waitWindow(Class kind) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] w = Window.getWindows();
			for (int j = w.length-1; j >= 0; j--)
				if (kind.isInstance(w[j]) && w[j].isShowing()) return w[j];
			Thread.sleep(25);
		}
		throw new AssertionError("no " + kind.getName() + " shown");
	}

	/** Waits for an option pane, answers it and returns its message. */
	static String answerOption(final int value) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] w = Window.getWindows();
			for (int j = 0; j < w.length; j++) {
				final JOptionPane p = findOption(w[j]);
				if (p != null && w[j].isShowing()) {
					String msg = String.valueOf(p.getMessage());
					onEdt(new Runnable() { public void run() { p.setValue(new Integer(value)); } });
					return msg;
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no option pane shown");
	}

	static JOptionPane findOption(Component c) {
		if (c instanceof JOptionPane) return (JOptionPane)c;
		if (c instanceof Container) {
			Component[] k = ((Container)c).getComponents();
			for (int i = 0; i < k.length; i++) {
				JOptionPane p = findOption(k[i]);
				if (p != null) return p;
			}
		}
		return null;
	}

	static HttpServer startHanNet() throws Exception {
		return HanNet.start(0);
	}

	static URL servlet(HttpServer s) throws Exception {
		return new URL("http", "localhost", s.getAddress().getPort(), "/app/servlet/HanNet");
	}

	static void delete(String name) {
		new File(name).delete();
	}

	static Vector list(Object[] items) {
		Vector v = new Vector();
		for (int i = 0; i < items.length; i++) v.add(items[i]);
		return v;
	}
}
