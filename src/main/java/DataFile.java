/*
 * Loads a character database from a packaged resource into parallel vectors, one entry per record,
 * and answers lookups by code, reading, stroke count and radical from them. loadData must run
 * first: it reads the optional personal dictionary, then the database, then a stroke plugin that
 * is filtered against the database's code table. All vectors share one index, and codeHash maps a
 * code's hex string to that index, which is how the single-character queries find a record. The
 * radical and residual-stroke tables built during loading drive the stroke-based browsing methods.
 * Edits to the personal dictionary are written back only by logUser.
 */
import com.ixnenix.VietText;
import com.caltevik.Data;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/* Implements interface Data
 * Get CJKV data from database file
 */

public class DataFile implements Data
{
   /**
    * Parallel record vectors: index i in each one belongs to the same database record. All are
    * null until a non-empty database has loaded, and every query method checks cjkvUni for that.
    */
   Vector cjkvUni = null;
   Vector cjkvRad = null;
   Vector cjkvRes = null;
   Vector cjkvTot = null;
   Vector cjkvNam = null;
   Vector cjkvDef = null;
   Vector cjkvXtra = null;
   Vector cjkvTra = null;
   Vector cjkvSim = null;

   /**
    * For each residual stroke count from 0 to 33, the record index where the residual field last
    * changed to that value during loading; getCharsWithStrokes starts scanning there.
    */
   int resStrokeMark[];
   /**
    * For each radical from 0 to 214, a bit mask whose bit n is set when some record under that
    * radical has n residual strokes.
    */
   long availStroke[];
   /**
    * Maps the code token as written in the file to its record index. Lookups use
    * Integer.toHexString, so a token matches only when it is written in that lowercase, unpadded
    * hex form.
    */
   HashMap codeHash = null;
   HashMap strokeHash = null;
   /**
    * Personal readings keyed by hex code, loaded from MyDict.ini; bMyDict marks in-memory edits
    * that logUser still has to write.
    */
   Properties myDict = null;
   boolean bMyDict = false;

   public DataFile ()
   {
      // initialize shared arrays
      resStrokeMark = new int [34];
      for (int c = 0; c < 34; c++) resStrokeMark[c] = 0;
      availStroke = new long [215];
      for (int c = 0; c < 215; c++) availStroke[c] = 0;
   }

//--------------------------------------------------------------------------
// Intialize data
//--------------------------------------------------------------------------
   public void loadData (URL serURL)
   {
      // Order matters: loadStrokeData keeps only codes already present in codeHash, so it must
      // follow loadDatabase.
      loadPersonal (serURL);
      loadDatabase (serURL);
      loadStrokeData (serURL);
   } // loadData

//--------------------------------------------------------------------------
// Load database file into file's data structure
//--------------------------------------------------------------------------
   private void loadDatabase (URL serURL)
   {
      if (codeHash != null) return; // load only once
      String dbFile = "images/imagemap.gif";
      InputStream is = null;
      try {
         // A null URL means a local application run, so the resource comes from the system class
         // path; otherwise it is looked up relative to this class.
         if (serURL == null) {
            URL fn = ClassLoader.getSystemResource (dbFile);
            if (fn != null) is = fn.openStream ();
         } else {
            is = getClass ().getResourceAsStream (dbFile);
         }
      } catch (IOException e) {System.out.println (e.getMessage ());}
      if (is != null) {
      // codeHash is created only once the stream has opened, so a missing resource leaves it null
      // and a later loadData call tries again.
      codeHash = new HashMap (10500);
      int iCnt = 0, radical = 0, curRes = 0;
      cjkvUni = new Vector ();
      cjkvRad = new Vector ();
      cjkvRes = new Vector ();
      cjkvTot = new Vector ();
      cjkvNam = new Vector ();
      cjkvDef = new Vector ();
      cjkvXtra = new Vector ();
      cjkvTra = new Vector ();
      cjkvSim = new Vector ();
      try {
         // replace the first byte with the zip signature 'P'
         PushbackInputStream pis = new PushbackInputStream (is);
         // The first byte read is discarded and 'P' is pushed back so that ZipInputStream sees the
         // header it expects. Only the archive's first entry is read.
         pis.read (); pis.unread ('P');
         ZipInputStream zis = new ZipInputStream (pis);
         ZipEntry zipEntry;
         if ((zipEntry = zis.getNextEntry ()) != null) {
            BufferedReader br = new BufferedReader (new InputStreamReader (zis, "iso-8859-1"));
            String line;
            String s;
            while ((line = br.readLine ()) != null) { // read a line
               StringBuffer sb = new StringBuffer (); // swap upper and lower character halves
               for (int k = 0; k < line.length (); k++) {
                  char ch = line.charAt (k);
                  // Characters at 160 and above move down by 128, and printable ASCII moves up by
                  // 128. For example, 0xE1 becomes 'a' (0x61) and 'a' becomes 0xE1, while control
                  // characters and 128 to 159 pass through unchanged.
                  if (ch >= 160) ch -= 128;
                  else if (ch >= ' ' && ch < 128) ch += 128;
                  sb.append (ch);
               }
               line = sb.toString ();
               int i = 0; // field index
               int iRadix = 16; // field value is in hexa, then decimal
               // Fields are pipe-separated: code, radical, residual strokes, total strokes, a
               // name/extra pair, a traditional/simplified pair, then the definition. Every field
               // after the sixth is added to cjkvDef.
               StringTokenizer st = new StringTokenizer (line, "|");
               while (st.hasMoreTokens ()) {
                  s = st.nextToken ();
                  if (++i < 5) {
                     // parse field value: CJK code,Radical number,Residual strokes,Total strokes
                     int fieldVal = DataCnst.parseNum (s, iRadix);
                     Integer fieldInt = new Integer (fieldVal);
                     switch (i) {
                        case 1: // Unicode
                           cjkvUni.add (fieldInt);
                           // The record index is the count of lines read so far, which is the
                           // position just added to cjkvUni.
                           codeHash.put (s, new Integer (iCnt));
                           iRadix = 10;
                           break;
                        case 2: // Radical
                           cjkvRad.add (fieldInt);
                           radical = fieldVal;
                           break;
                        case 3: // Residual-strokes
                           cjkvRes.add (fieldInt);
                           if (fieldVal != curRes) {
                              // A start index is recorded only when the value changes, so
                              // getCharsWithStrokes depends on records with equal residual counts
                              // being contiguous. A value that reappears later overwrites its
                              // earlier mark.
                              resStrokeMark[fieldVal] = cjkvRes.size () - 1;
                              curRes = fieldVal;
                           }
                           // Example: radical 9 with a 3-stroke residual sets bit 3, which adds 8
                           // to availStroke[9].
                           availStroke[radical] |= 1L << fieldVal; // get available strokes by radical
                           break;
                        case 4: // Total-strokes
                           cjkvTot.add (fieldInt);
                           break;
                        } // switch
                  } else {
                     switch (i) {
                        case 5:
                           // The text before the '/' becomes the name, wrapped as " text,". The
                           // text after it, if any, becomes the extra readings wrapped the same
                           // way; otherwise the extra readings are an empty string.
                           int slash = s.indexOf ('/'); // get mandarin part
                           cjkvNam.add (" " + s.substring(0,slash) + ","); // prefix with space for searching
                           String xt = "";
                           slash++;
                           if (slash < s.length())
                           {
                              xt = " " + s.substring(slash) + ",";
                           }
                           cjkvXtra.add (xt);
                           break;
                        case 6:
                           slash = s.indexOf ('/'); // get Traditional/Simplified parts
                           String sSlashed = "";
                           // A leading '/' stores an empty traditional form. The simplified part
                           // after the slash is wrapped or left empty in the same way; for
                           // example, "/x" gives "" and " x,".
                           if (slash == 0) { // no Traditional form
                              cjkvTra.add (sSlashed);
                           } else {
                              sSlashed = " " + s.substring (0,slash) + ",";
                              cjkvTra.add (sSlashed);
                           }
                           slash++;
                           sSlashed = "";
                           if (slash < s.length()) {
                              sSlashed = " " + s.substring (slash) + ",";
                           }
                           cjkvSim.add (sSlashed);
                           break;
                        default:
                           cjkvDef.add (s); // other value
                        } // switch
                  } // else
               } // while
               s = null;
               // counting number of records in file
               iCnt++;
            } br.close (); br = null;
         } zis.close (); zis = null;
         pis.close (); pis = null;
         is.close (); is = null;
      } catch (IOException e) {System.out.println (e.getMessage ());}
      // An empty result nulls every vector, so all queries report no data. codeHash stays
      // non-null, so loading is not retried.
      if (cjkvUni.size() == 0) {
         cjkvUni = cjkvRad = cjkvRes = cjkvTot = cjkvNam = cjkvDef = cjkvXtra = cjkvTra = cjkvSim = null;
      } else { // reduce memory
         cjkvUni.trimToSize (); cjkvRad.trimToSize (); cjkvRes.trimToSize (); cjkvTot.trimToSize ();
         cjkvNam.trimToSize (); cjkvDef.trimToSize (); cjkvXtra.trimToSize (); cjkvTra.trimToSize (); cjkvSim.trimToSize ();
         // check if data are mismatched
         iCnt = cjkvUni.size ();
         // A record with a missing or extra field leaves these vectors at different lengths, which
         // would misalign the shared index, so the process exits instead.
         if (iCnt != cjkvRad.size () || iCnt != cjkvRes.size () || iCnt != cjkvTot.size () || iCnt != cjkvNam.size()
             || iCnt != cjkvTra.size () || iCnt != cjkvSim.size() || iCnt != cjkvDef.size()) {
            System.out.println ("Error: Data is mismatched!");
            System.exit (1);
         }
      } // else
      } // valid file
   } // loadDatabase

   /**
    * With a radical, scans the contiguous run of records that have nRes residual strokes, starting
    * from its marked index, and collects those under that radical; it stops once that radical's
    * run ends. With radical 0 or less, it scans every record for nRes total strokes. Each entry is
    * the character followed by its converted name. No match gives null.
    */
   public Vector getCharsWithStrokes (int radical, int nRes)
   {
      if (cjkvUni == null) return null;
      Vector ret = new Vector ();
      int iCnt, iRes = 0;
      int iUni; String sNam;
      if (radical > 0) { // has key radical
         // The loop also stops at the first record whose residual count differs from nRes. nRes
         // must be within resStrokeMark's 34 slots.
         for (iCnt = resStrokeMark[nRes]; iCnt < cjkvUni.size () && ((Integer)cjkvRes.elementAt (iCnt)).intValue () == nRes; iCnt++) {
            if (((Integer)cjkvRad.elementAt (iCnt)).intValue () == radical) {
               iUni = ((Integer)cjkvUni.elementAt (iCnt)).intValue ();
               sNam = VietText.strVIStoUNI ((String)cjkvNam.elementAt (iCnt));
               ret.add ((char)iUni + "" + sNam);
               iRes++;
            } else if (iRes > 0) break; // end of the radical's run
         } // for
      } else { // no key radical - get all chars with 'nRes' strokes
         for (iCnt = 0; iCnt < cjkvUni.size (); iCnt++) {
            if (((Integer)cjkvTot.elementAt (iCnt)).intValue () == nRes) {
               iUni = ((Integer)cjkvUni.elementAt (iCnt)).intValue ();
               sNam = VietText.strVIStoUNI ((String)cjkvNam.elementAt (iCnt));
               ret.add ((char)iUni + "" + sNam);
            }
         } // for
      }
      if (ret.size() == 0) ret = null;
      else ret.trimToSize ();
      return ret;
   } // getCharsWithStrokes

   /**
    * Expands the radical's bit mask into 34 Booleans, one per residual count. For example, a mask
    * of 10 (binary 1010) yields true at indexes 1 and 3 and false elsewhere. radical must be from
    * 0 to 214.
    */
   public Vector getAvailStrokes (int radical)
   {
      if (cjkvUni == null) return null;
      boolean bAvailRes[] = new boolean [34];
      for (int c = 0; c < 34; c++) {
         bAvailRes[c] = (availStroke[radical] & (1L << c)) != 0;
      }
      Vector ret = new Vector (34);
      for (int c = 0; c < 34; c++) {
         ret.add (new Boolean(bAvailRes[c]));
      }
      ret.trimToSize ();
      return ret;
   } // getAvailStrokes

   /**
    * Returns nine values in fixed order: radical, residual strokes, total strokes, name, extra
    * readings, definition, traditional, simplified and code. DataNet's getUniChar relies on index
    * 5 being the definition. An unknown code gives null.
    */
   public Vector getUniChar (int uniCode)
   {
      if (cjkvUni == null) return null;
      Vector ret = null;
      Integer loc = (Integer)codeHash.get (Integer.toHexString (uniCode));
      if (loc != null) {
         int iloc = loc.intValue ();
         ret = new Vector ();

         // radical, residual strokes and total strokes
         ret.add (cjkvRad.elementAt (iloc));
         ret.add (cjkvRes.elementAt (iloc));
         ret.add (cjkvTot.elementAt (iloc));
         // name, extra readings and definition
         String sUNI = VietText.strVIStoUNI ((String)cjkvNam.elementAt (iloc));
         ret.add (sUNI);
         ret.add (cjkvXtra.elementAt (iloc));
         // The definition goes through strToOrgVIS and then strVIStoUNI, while the name only needs
         // strVIStoUNI.
         String sVIS = VietText.strToOrgVIS ((String)cjkvDef.elementAt (iloc));
         ret.add (VietText.strVIStoUNI (sVIS));
         // Traditional (cjkvTra) and Simplified (cjkvSim) forms
         ret.add (cjkvTra.elementAt (iloc));
         ret.add (cjkvSim.elementAt (iloc));
         // char's code
         ret.add (cjkvUni.elementAt (iloc));
         ret.trimToSize ();
      } return ret;
   } // getUniChar

   public Vector getAmViet (String amViet)
   {
      if (cjkvUni == null) return null;
      Vector ret = new Vector ();
      int iCnt = 0, iUni;
      String sDef;
      // Names are stored wrapped as " text,", so wrapping the query the same way matches whole
      // entries only. For example, "an" matches " an," but not " ban,".
      amViet = " " + amViet + ","; // ensure space
      while (iCnt < cjkvUni.size ())
      {
         sDef = (String)cjkvNam.elementAt (iCnt);
         if (sDef.indexOf (amViet) >= 0) {
            iUni = ((Integer)cjkvUni.elementAt (iCnt)).intValue ();
            sDef = VietText.strVIStoUNI (sDef);
            ret.add ((char)iUni + "" + sDef);
         } iCnt++;
      } if (ret.size() == 0) ret = null;
        else ret.trimToSize ();
      return ret;
   } // getAmViet

   public Vector searchXtra (String sXtra) // fast using cjkvXtra Vector
   {
      if (cjkvUni == null) return null;
      Vector ret = new Vector ();
      // iLen is the query length plus the added space, so iPos lands on the character right after
      // the match. A hit counts only if that character is a comma or a digit from 1 to 5. For
      // example, "zha" in " zhao4," gives iPos 4, which is 'o', so it is rejected.
      int iCnt = 0, iLen = sXtra.length ()+1, iPos, iUni;
      String sDef;
      sXtra = " " + sXtra;
      while (iCnt < cjkvXtra.size ())
      {
         sDef = (String)cjkvXtra.elementAt (iCnt);
         if ((iPos = sDef.indexOf (sXtra)) >= 0) {
            iPos += iLen; // char following the match
            if (sDef.charAt (iPos) == ',' || (sDef.charAt (iPos) >= '1' && sDef.charAt (iPos) <= '5')) {
               // ie: zhao4,chau4
               iUni = ((Integer)cjkvUni.elementAt (iCnt)).intValue ();
               sDef = VietText.strVIStoUNI ((String)cjkvNam.elementAt (iCnt));
               ret.add ((char)iUni + "" + sDef);
            }
         } iCnt++;
      } if (ret.size() == 0) ret = null;
        else ret.trimToSize ();
      return ret;
   } // searchXtra

   public Vector searchCharParts (String sVIS) { return null; }

   /**
    * The first element of ret is the reading to store under the hex code, and an empty string
    * removes the entry. Changes stay in memory until logUser writes them, and nothing happens
    * without a loaded dictionary. Always returns null.
    */
   public Vector saveUniChar (int cjkvCode, Vector ret)
   {
      if (myDict != null) {
         String sCode = Integer.toHexString (cjkvCode);
         String mandarin = (String)ret.elementAt (0);
         if (mandarin.length () == 0) myDict.remove (sCode);
         else myDict.put (sCode, mandarin);
         bMyDict = true;
      } return null;
   }

   public Vector deleteUniChar (int cjkvCode)
   {
      return null;
   }

   /**
    * Returns one entry per character of sVIS. With a personal dictionary, every character is
    * listed: its personal entry after a tab, else its database name, else a tab and '?'. Without
    * one, characters missing from the database are skipped.
    */
   public Vector getMultiUniChars (String sVIS)
   {
      if (cjkvUni == null) return null;
      String sUNI, sCode, sNam;
      int iCnt;
      Vector ret = new Vector ();
      for (iCnt = 0; iCnt < sVIS.length (); iCnt++) {
         int uniCode = sVIS.charAt (iCnt);
         sCode = Integer.toHexString (uniCode);
         if (myDict != null) {
            sNam = myDict.getProperty (sCode);
            if (sNam == null) {
               Integer loc = (Integer)codeHash.get (sCode);
               if (loc != null) {
                  int iloc = loc.intValue ();
                  sNam = VietText.strVIStoUNI ((String)cjkvNam.elementAt (iloc));
               } else sNam = "\t?";
            } else sNam = "\t" + sNam;
            ret.add ((char)uniCode + "" + sNam);
         } else { // no personal dictionary is defined
            Integer loc = (Integer)codeHash.get (sCode);
            if (loc != null) {
               int iloc = loc.intValue ();
               sNam = VietText.strVIStoUNI ((String)cjkvNam.elementAt (iloc));
               ret.add ((char)uniCode + "" + sNam);
            }
         }
      } if (ret.size() == 0) ret = null;
        else ret.trimToSize ();
      return ret;
   } // getMultiUniChars

   /**
    * cjkvNames holds Integer codes; codes not in the database are skipped.
    */
   public Vector getMultiUniCodes (Vector cjkvNames)
   {
      if (cjkvUni == null) return null;
      Vector ret = new Vector ();
      String sAmViet;
      for (int i = 0; i < cjkvNames.size (); i++) {
         int uniCode = ((Integer)cjkvNames.elementAt (i)).intValue ();
         Integer loc = (Integer)codeHash.get (Integer.toHexString (uniCode));
         if (loc != null) {
            int iloc = loc.intValue ();
            sAmViet = VietText.strVIStoUNI ((String)cjkvNam.elementAt (iloc));
            ret.add ((char)uniCode + sAmViet);
         }
      } if (ret.size() == 0) ret = null;
        else ret.trimToSize ();
      return ret;
   } // getMultiUniCodes

   /**
    * Pairs each known character with its extra-readings field, which may be empty.
    */
   public Vector getPinyins (String sUNI)
   {
      if (cjkvUni == null) return null;
      String sCode, sPin;
      int iCnt = 0;
      Vector ret = new Vector ();
      while (iCnt < sUNI.length ()) {
         int uniCode = sUNI.charAt (iCnt);
         sCode = Integer.toHexString (uniCode);
         Integer loc = (Integer)codeHash.get (sCode);
         if (loc != null) {
            int iloc = loc.intValue ();
            sPin = (String)cjkvXtra.elementAt (iloc);
            ret.add ((char)uniCode + sPin);
         } iCnt++;
      } if (ret.size() == 0) ret = null;
        else ret.trimToSize ();
      return ret;
   } // getPinyins

   /**
    * Maps each character to its simplified form (bTra false) or traditional form (bTra true). The
    * stored field holds a decimal code; for example, " 20013," parses to 20013, and when that
    * differs from the input the output is negated. Characters with no database entry pass through
    * as positive codes.
    */
   public Vector xlateCharset (String sUNI, boolean bTra)
   {
      if (cjkvUni == null) return null;
      int iCnt = 0, cjkvCode, iLen;
      String sDef, sCode;
      Vector ret = new Vector ();
      while (iCnt < sUNI.length ()) {
         int uniCode = sUNI.charAt (iCnt);
         sCode = Integer.toHexString (uniCode);
         Integer loc = (Integer)codeHash.get (sCode);
         if (loc != null) {
            int iloc = loc.intValue ();
            if (!bTra) {
               sDef = (String)cjkvSim.elementAt (iloc);
            } else {
               sDef = (String)cjkvTra.elementAt (iloc);
            } iLen = sDef.indexOf (',');
            // An empty field makes indexOf return -1, so the character is kept unchanged.
            if (iLen > 0) {
               cjkvCode = DataCnst.parseNum (sDef.substring (0, iLen).trim (), 10);
               if (cjkvCode != uniCode) uniCode = -cjkvCode; // negative marks a translated char
            }
         }

         ret.add (new Integer (uniCode));

         iCnt++;
      } if (ret.size() == 0) ret = null;
        else ret.trimToSize ();
      return ret;
   } // xlateCharset

   private void loadPersonal (URL serURL) // local machine
   {
      // Skipped when a server URL is given. myDict is created before the file is opened, so a
      // missing MyDict.ini still leaves an empty dictionary and enables the personal branch of
      // getMultiUniChars.
      if (serURL != null) return; // run as app only
      if (myDict != null) return;
      try
      {
         myDict = new Properties ();
         FileInputStream is = new FileInputStream ("MyDict.ini");
         if (is != null) {
            myDict.load (is);
            is.close (); is = null;
         }
      } catch (Exception e) {}
   } // loadPersonal

   public void logUser () // log to local machine
   {
      // Writes MyDict.ini only after saveUniChar has changed the dictionary; any failure is
      // ignored.
      if (bMyDict) {
         try {
            FileOutputStream is = new FileOutputStream ("MyDict.ini");
            myDict.store (is, "/* My Personal Dictionary */");
            is.close (); is = null;
         } catch (Exception e) {}
      }
   } // logUser

   public String getUser () { return null; }
   public Vector getDBInfo () { return null; }
   public String getBBTnick (int i) { return null; }
   public String logHistory (int hisCode) { return null; }
   public Vector initSession (String sAddress) { return null; }

   public String getStrokeData (int uniChar)
   {
      // Both stroke lookups key on the lowercase hex code and report nothing until the plugin has
      // loaded.
      if (strokeHash == null) return null;
      return (String)strokeHash.get (Integer.toHexString(uniChar));
   } // getStrokeData

   public boolean hasStrokeData (int uniChar)
   {
      if (strokeHash == null) return false;
      return strokeHash.containsKey (Integer.toHexString(uniChar));
   } // hasStrokeData

   private void loadStrokeData (URL serURL) // local machine
   {
      // Loads only for a local run that already has a database. Each line is a 4-character hex
      // code followed by stroke text, and a line is kept only when its code exists in codeHash. A
      // missing strokes.plugin leaves strokeHash null.
      if (strokeHash != null || serURL != null) return;
      if (codeHash == null) return; // no database

      String plgFile = "strokes.plugin";
      InputStream is = null;
      try {
         is = new FileInputStream (plgFile);
      } catch (IOException e) {}
      if (is != null) {
         strokeHash = new HashMap (1000);
         try {
            ZipInputStream zis = new ZipInputStream (is);
            ZipEntry zipEntry;
            if ((zipEntry = zis.getNextEntry ()) != null) {
               BufferedReader br = new BufferedReader (new InputStreamReader (zis, "iso-8859-1"));
               String line;
               while ((line = br.readLine ()) != null) { // read a line
                  String cjkvCode = line.substring (0, 4);
                  if (codeHash.containsKey (cjkvCode)) { // avail char
                     String strokes = line.substring (4);
                     strokeHash.put (cjkvCode, strokes);
                  }
               } br.close (); br = null;
            } zis.close (); zis = null;
            is.close (); is = null;
         } catch (IOException e) {}
      } // valid strokeFile
   } // loadStrokeData

} // DataFile
