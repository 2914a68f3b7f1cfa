/*
 * Stand-in for the HanNet servlet that DataNet posts to at /app/servlet/HanNet. Its data are the
 * shipped dictionary, read through DataFile; saves, deletes and logged users last in memory for
 * the server's life. Listens on port 80, or on the port given as its argument.
 */
import com.ixnenix.VietText;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

public class HanNet implements HttpHandler {
	DataFile db = new DataFile();
	HashMap saved = new HashMap();		// code -> record, as TraAm.saveChar builds it
	HashSet deleted = new HashSet();	// codes of removed records
	Vector newest = new Vector();		// saved codes, newest first
	Vector users = new Vector();		// "address time", newest first

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("HanNet on port " + port);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/app/servlet/HanNet", new HanNet(port));
		server.start();
		return server;
	}

	HanNet(int port) throws IOException {
		// readings edited in DichHan are kept in the dictionary's personal part, in memory only
		db.myDict = new Properties();
		db.loadData(new URL("http", "localhost", port, "/app/"));
	}

	public void handle(HttpExchange ex) throws IOException {
		Vector reply = new Vector(2);
		try {
			Vector query = (Vector)new ObjectInputStream(ex.getRequestBody()).readObject();
			String cmd = (String)query.elementAt(0);
			int dash = cmd.indexOf('-');
			Object payload;
			synchronized (this) {
				payload = answer(cmd.substring(0, dash), cmd.substring(dash+1), query,
					ex.getRemoteAddress().getAddress().getHostAddress());
			}
			reply.add(new Byte((byte)0));
			reply.add(payload);
		} catch (Exception e) {
			reply.removeAllElements();
			reply.add(new Byte((byte)1));
			reply.add(e.toString());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(reply);
		out.close();
		ex.sendResponseHeaders(200, bytes.size());
		OutputStream os = ex.getResponseBody();
		bytes.writeTo(os);
		os.close();
	}

	Object answer(String name, String arg, Vector query, String caller) {
		if (name.equals("getList")) {
			int bar = arg.indexOf('|');
			return db.getCharsWithStrokes(Integer.parseInt(arg.substring(0, bar)),
				Integer.parseInt(arg.substring(bar+1)));
		}
		if (name.equals("getAvailStk")) return db.getAvailStrokes(Integer.parseInt(arg));
		if (name.equals("getUniChar")) return getUniChar(Math.abs(Integer.parseInt(arg)));
		if (name.equals("getAmViet")) {
			Vector ret = live(db.getAmViet(arg), true);
			for (int i = 0; i < newest.size(); i++) {
				Vector r = (Vector)saved.get(newest.elementAt(i));
				String hv = (String)r.elementAt(3);
				if ((" " + VietText.strToLowerVIS(VietText.strUNItoVIS(hv)) + ",").indexOf(" " + arg + ",") >= 0)
					ret.add(line(r));
			}
			return nullIfEmpty(ret);
		}
		if (name.equals("searchXtra")) return nullIfEmpty(live(db.searchXtra(arg), false));
		if (name.equals("getMultiUniChars")) return db.getMultiUniChars(arg);
		if (name.equals("xlateToTradi")) return db.xlateCharset(arg, true);
		if (name.equals("xlateToSimpli")) return db.xlateCharset(arg, false);
		if (name.equals("xlateToPinyin")) return db.getPinyins(arg);
		if (name.equals("saveUniChar")) {
			Vector v = (Vector)query.elementAt(1);
			Integer code = new Integer(Math.abs(Integer.parseInt(arg)));
			if (v.size() == 1) {
				db.saveUniChar(code.intValue(), v);
			} else {
				saved.put(code, v);
				deleted.remove(code);
				newest.remove(code);
				newest.insertElementAt(code, 0);
			}
			return null;
		}
		if (name.equals("delUniChar")) {
			Integer code = new Integer(Math.abs(Integer.parseInt(arg)));
			saved.remove(code);
			newest.remove(code);
			deleted.add(code);
			return null;
		}
		if (name.equals("getDBInfo")) return getDBInfo();
		if (name.equals("logUser")) {
			users.insertElementAt(caller + " " + new Date(), 0);
			return null;
		}
		throw new IllegalArgumentException("unknown command " + name);
	}

	/** The record with its definition in the stored form: VIS, marks escaped, halves swapped. */
	Vector getUniChar(int code) {
		Integer key = new Integer(code);
		if (deleted.contains(key)) return null;
		Vector ret;
		String def;
		if (saved.containsKey(key)) {
			ret = new Vector(((Vector)saved.get(key)).subList(0, 9));
			StringBuffer sb = new StringBuffer();
			String vis = VietText.strUNItoVIS((String)ret.elementAt(5));
			for (int i = 0; i < vis.length(); i++) {
				char c = vis.charAt(i);
				if ("'`?~.^(+Dd".indexOf(c) >= 0) sb.append('\\');
				sb.append(c);
			}
			def = sb.toString();
		} else {
			ret = db.getUniChar(code);
			if (ret == null) return null;
			def = (String)db.cjkvDef.elementAt(((Integer)db.codeHash.get(Integer.toHexString(code))).intValue());
		}
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < def.length(); k++) {
			char ch = def.charAt(k);
			if (ch >= 160) ch -= 128;
			else if (ch >= ' ' && ch < 128) ch += 128;
			sb.append(ch);
		}
		ret.setElementAt(sb.toString(), 5);
		return ret;
	}

	Vector getDBInfo() {
		int unchanged = 0, added = 0;
		for (int i = 0; i < db.cjkvUni.size(); i++) {
			Object code = db.cjkvUni.elementAt(i);
			if (!saved.containsKey(code) && !deleted.contains(code)) unchanged++;
		}
		Vector lines = new Vector();
		for (int i = 0; i < newest.size(); i++) {
			if (!db.cjkvUni.contains(newest.elementAt(i))) added++;
			if (i < 10) lines.add(line((Vector)saved.get(newest.elementAt(i))));
		}
		int total = unchanged + saved.size();
		StringBuffer who = new StringBuffer();
		for (int i = 0; i < users.size() && i < 10; i++)
			who.append(users.elementAt(i)).append('\n');
		Vector ret = new Vector();
		ret.add(new Integer(total));
		ret.add(new Integer(unchanged));
		ret.add(new Integer(added));
		ret.add(new Integer(total));	// every record has a Hán-Việt reading
		ret.add(lines.size() > 0 ? lines : null);
		ret.add(who.length() > 0 ? who.toString().trim() : null);
		return ret;
	}

	// a getAmViet-style line: the char, then its readings
	static String line(Vector r) {
		return (char)((Integer)r.elementAt(8)).intValue() + " " + r.elementAt(3) + ",";
	}

	// drops deleted codes, and saved ones when their records are listed apart
	Vector live(Vector lines, boolean dropSaved) {
		Vector ret = new Vector();
		for (int i = 0; lines != null && i < lines.size(); i++) {
			String l = (String)lines.elementAt(i);
			Integer code = new Integer(l.charAt(0));
			if (!deleted.contains(code) && !(dropSaved && saved.containsKey(code))) ret.add(l);
		}
		return ret;
	}

	static Vector nullIfEmpty(Vector v) {
		return v.size() > 0 ? v : null;
	}
}
