/*
 * Stand-in for the web page that embeds the HanViet applet: a 600x640 frame and an AppletStub
 * whose code base is http://localhost/app/.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

public class AppletPage implements AppletStub {

	public static void main(String[] args) {
		JFrame frame = new JFrame("Hán Việt");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		HanViet applet = new HanViet();
		applet.setStub(new AppletPage());
		frame.getContentPane().add(applet);
		frame.setSize(600, 640);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}

	public URL getCodeBase() {
		try {
			return new URL("http://localhost/app/");
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public URL getDocumentBase() { return getCodeBase(); }
	public boolean isActive() { return true; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }
}
