/*
 * Answers the same data queries by sending each one to a server URL and reading back a serialized
 * reply. Most methods build a "name-args" command string, wrap it in a Vector and pass it to
 * doPostGetObjects, which writes the query object, then reads and unwraps the reply. loadData must
 * be called first to store the URL. Before that, or on any connection, stream or class error,
 * calls return null. Stroke data, nicknames, history and sessions are not fetched; those methods
 * return null or false.
 */
import com.ixnenix.VietText;
import com.caltevik.Data;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/* Implement interface Data
 * Get data from servlet
 */

public class DataNet implements Data
{
   /**
    * Target of every request; null until loadData sets it.
    */
   URL servletURL;

   public void loadData (URL serURL)
   {
      servletURL = serURL;
   }

   public Vector getCharsWithStrokes (int radical, int number)
   {
			return sendCommand ("getList-"+radical+"|"+number);
   }

   public Vector getAvailStrokes (int radical)
   {
			return sendCommand ("getAvailStk-"+radical);
   }

   public Vector getUniChar (int uniCode)
   {
			// The definition at index 5 arrives with its character halves swapped. It is swapped
			// back as in DataFile's loader, then given the same strToOrgVIS and strVIStoUNI
			// conversion.
			Vector ret = sendCommand ("getUniChar-"+uniCode);
			if (ret != null) {
				String s = (String)ret.elementAt (5);
	      StringBuffer sb = new StringBuffer (); // swap upper and lower character halves
	      for (int k = 0; k < s.length (); k++) {
	      	char ch = s.charAt (k);
	      	if (ch >= 160) ch -= 128;
					else if (ch >= ' ' && ch < 128) ch += 128;
	        sb.append (ch);
	      } s = sb.toString();
        s = VietText.strVIStoUNI (VietText.strToOrgVIS (s));
        ret.setElementAt (s, 5);
      }
			return ret;
   }

   public Vector getAmViet(String amViet)
   {
		return sendCommand ("getAmViet-"+amViet);
   }

   public Vector searchXtra(String sXtra)
   {
			return sendCommand ("searchXtra-"+sXtra);
   }

   /**
    * Sends a one-element query holding only the command and returns the reply payload as a Vector,
    * or null on failure.
    */
   private Vector sendCommand (String command) {
		Vector query = new Vector (1);
		query.add (command);
		query.trimToSize ();
		Vector ret = (Vector)doPostGetObjects (query, true);
		return ret;
	} // sendCommand

/************** Communicate with servlet ****************/
	// do post command to servlet and/or get back object
	private Serializable doPostGetObjects (Serializable dataQuery, boolean bGetObjects)
	{
			if (servletURL == null) return null;
			try {
				URLConnection sc = servletURL.openConnection ();
				if (sc == null) {
					System.out.println ("Failed to connect");
					return null;
				}

				// The query must be written before doGetObject opens the input stream, because a
				// URLConnection accepts no output once its input has been read.
				doPostObject (sc, dataQuery);

				if (!bGetObjects) {
					sc = null;
					return null;
				}
				return doGetObject (sc);
			} catch (Exception e) {return null;}
	} // doPostGetObjects

	// doPostObject posts Serializable, but does not wait for any feedback from servlet
	private void doPostObject (URLConnection sc, Serializable objData)
	{
		try {
// create output stream to send Ser objs to servlet:
			sc.setUseCaches (false); sc.setDoOutput (true);
			ObjectOutputStream out = new ObjectOutputStream (sc.getOutputStream ());
			out.writeObject (objData); out.flush ();
			out.close (); out = null;
			sc = null;
		} catch (Exception e) {}
	} // doPostObject

	// doGetObject returns Serializable object from the server
	private Serializable doGetObject (URLConnection sc)
	{
		Serializable objServer;
		try {
			sc.connect ();
			BufferedInputStream mis = new BufferedInputStream (sc.getInputStream ());
			ObjectInputStream obj = new ObjectInputStream (mis) {
				protected Class resolveClass (ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Class names are checked before any class is resolved, so only names passing
					// isDataClass can be deserialized, and proxy classes are rejected outright.
					if (!isDataClass (desc.getName ())) throw new InvalidClassException (desc.getName (), "unexpected class");
					return super.resolveClass (desc);
				}
				protected Class resolveProxyClass (String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException ("proxy", "unexpected class");
				}
			};
			objServer = (Serializable)obj.readObject ();
			obj.close (); obj = null; mis = null; sc = null;
			if (objServer == null) return null;
			Vector ret = (Vector)objServer;
			// A reply is a Vector whose element 0 is a Byte status. Only status 0 returns element
			// 1, the payload.
			byte statusCode = ((Byte)ret.elementAt (0)).byteValue ();
			if (statusCode != 0) return null;
			else return (Serializable)ret.elementAt (1);
		} catch (Exception e) {return null;}
	} // doGetObject

	// replies carry only core types: Vector, String, Integer, Byte, Boolean and their arrays
	private static boolean isDataClass (String name)
	{
		// For an array name, dim is one past the last '['. For example, "[Ljava.lang.String;"
		// gives dim 1, and stripping the 'L' and ';' leaves "java.lang.String". Primitive arrays
		// such as "[I" pass directly. Other names pass only when their package is exactly
		// java.lang or java.util, not a subpackage of either.
		int dim = name.lastIndexOf ('[') + 1;
		if (dim > 0) {
			if (name.charAt (dim) != 'L') return true; // array of primitives
			name = name.substring (dim + 1, name.length () - 1);
		}
		String pkg = name.substring (0, name.lastIndexOf ('.') + 1);
		return pkg.equals ("java.lang.") || pkg.equals ("java.util.");
	} // isDataClass

/************** End Communicate with servlet ****************/

   public Vector saveUniChar (int UniCode, Vector ret)
   {
			// Posts the command with the edited values as a second element for the server to
			// store.
			Vector query = new Vector (2);
			query.add ("saveUniChar-"+UniCode);
   		query.add (ret);
		query.trimToSize ();
		ret = (Vector)doPostGetObjects (query, true);
		return ret;
   }

   public Vector deleteUniChar (int UniCode)
   {
			// The code is sent both in the command string and as an Integer element.
			Vector query = new Vector (2);
			query.add ("delUniChar-"+UniCode);
   		query.add (new Integer (UniCode));
		query.trimToSize ();
		Vector ret = (Vector)doPostGetObjects (query, true);
		return ret;
   }

   public Vector getMultiUniChars (String sVIS)
   {
		return sendCommand ("getMultiUniChars-"+sVIS);
   }

   public Vector getMultiUniCodes (Vector cjkvNames)
   {
   	// The list of codes goes as a second element, not inside the command string.
   	Vector query = new Vector (2);
		query.add ("getMultiUniCodes-");
		query.add (cjkvNames);
		query.trimToSize ();
		Vector ret = (Vector)doPostGetObjects (query, true);
		return ret;
   }

   public Vector searchCharParts (String sVIS)
   {
		return sendCommand ("searchCharParts-"+sVIS);
   }

   public Vector xlateCharset (String sUNI, boolean bTra)
   {
			// The direction is chosen by the command name.
			if (bTra)
			return sendCommand ("xlateToTradi-"+sUNI);
			else
			return sendCommand ("xlateToSimpli-"+sUNI);
   }

   public Vector getPinyins (String sUNI)
   {
			return sendCommand ("xlateToPinyin-"+sUNI);
   }

   public String getStrokeData (int uniChar) { return null; }
   public boolean hasStrokeData (int uniChar) { return false; }

   public Vector getDBInfo ()
   {
			return sendCommand ("getDBInfo-");
   }

   public String getUser ()
   {
   	// Returns the first element of the reply as the user string.
   	Vector ret = sendCommand ("whoami-");
   	if (ret == null) return null;
   	return (String)ret.elementAt (0);
   }

   public void logUser ()
   {
		// The reply is read and discarded.
		Vector query = new Vector (1);
		query.add ("logUser-");
		query.trimToSize ();
		doPostGetObjects (query, true);
   }

   public String getBBTnick (int dbUser) { return null; }
   public String logHistory (int hisCode) { return null; }
   public Vector initSession (String sAddress) { return null; }
}
