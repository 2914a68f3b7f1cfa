/*
 * A Swing panel that turns Chinese text typed into the yellow box into Vietnamese readings, pinyin
 * or another character set, then lets the user inspect and correct the result. For readings,
 * traCau keeps only the Han characters and fetches one entry per character. displayGrid then
 * builds a one-row table with a column per character or text run, and displayText renders that row
 * as coloured HTML links in vietBox. Links, clicks and Enter load a character's definition into
 * meanBox. A right-click offers the other readings in a popup, selectOtherWord writes the chosen
 * one back, and tableChanged marks the column and re-renders. The handlers share currentModel, the
 * mitem slots and the busy flag.
 */
import com.ixnenix.VJTextArea;
import com.ixnenix.VJTextField;
import com.caltevik.Data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * The panel is its own listener for buttons, links, table cells, clicks and keys, and each handler
 * tells the sources apart by comparing e.getSource() with its fields.
 */
public class DichHan extends JPanel implements HyperlinkListener, ActionListener, MouseListener,
  TableModelListener, ListSelectionListener, KeyListener
{
  JLabel statusBar;
  /**
   * Only created when isApplet is true; otherwise it stays null and the navToWin branch of
   * actionPerformed is never taken.
   */
  JButton navToWin= null;
  VJTextArea hanBox;
  JEditorPane vietBox, meanBox;
  JTable xlateBox;
  HanViet papa;
  Data DB;

  Font HFont;
  boolean isApplet;
  /**
   * Cap on how many Han characters one request handles; longer input is cut and ends with " ...".
   */
  int maxChu;
  Vector currentData= null;
  JPopupMenu popup= null;
  /**
   * Slot 0 holds an Integer, the column last right-clicked; slots 1 and up hold popup JMenuItems,
   * created on demand and reused, whose action commands are 'A', 'B' and so on.
   */
  Vector mitem= null;
  VJTextField cellBox= null;
  DefaultTableModel currentModel= null;
  /**
   * Set while actionPerformed runs, so an action fired during that work returns at once instead of
   * re-entering.
   */
  boolean busy= false;

  public DichHan(HanViet papa, Font hanFont, Data DB) {
    super(false);

    this.papa= papa;
    this.DB= DB;
    HFont= hanFont;
    // The runtime class name of the Data object decides the mode, and the mode picks both the
    // maxChu limit and whether the navToWin button is added.
    isApplet= (DB.getClass().getName().equals("DataNet"));

    if (isApplet) maxChu= 100; else maxChu= 10000;

    JPanel pnlHan, pnlViet, pnlTran, p1, p2;
    JScrollPane js;
    JSplitPane hanSplit, tranSplit;
    JButton b;
    int i, n;

    this.setLayout(new BorderLayout(2,2));

    pnlHan= new JPanel(false);
    pnlHan.setLayout(new BorderLayout());
    pnlHan.add(new JLabel("Xin nhập một câu chữ Hán vào ô vàng dưới đây:"),"North");
    // The parameter is reassigned to an 18-point copy, used for the input box and the table
    // header, while table cells keep HFont.
    hanFont= HFont.deriveFont(18f); // just for input Box
    hanBox= new VJTextArea(5,5,hanFont);
    hanBox.setLineWrap(true);
    hanBox.setWrapStyleWord(true);
    hanBox.setBackground(new Color(0xFFFFCC));

    js= new JScrollPane(hanBox,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    js.setBorder(BorderFactory.createLoweredBevelBorder());
    pnlHan.add(js,"Center");

    pnlTran= new JPanel(false);
    pnlTran.setLayout(new BorderLayout());
    p2= new JPanel(false);
    p2.setLayout(new BorderLayout());
    p1= new JPanel(false);

    final String[] lbls= new String[] {
     "Xóa", "Phiên âm sang câu chữ Việt",
      "→ Phồn thể", "→ Giản thể", "→ Pinyin"};
    // Each button's action command is its index as text, "0" to "4", and actionPerformed switches
    // on that first character.
    n= lbls.length;
    for (i=0; i<n; i++) {
      b= new JButton(lbls[i]);
      b.setActionCommand(i+"");
      b.setMargin(new Insets(2,2,2,2));
      b.addActionListener(this);
      p1.add(b);
    }
    p2.add(p1,"Center");

    if (isApplet) {
      navToWin= new JButton(papa.loadImage("images/winbut.gif"));
      navToWin.addActionListener(this);
      p2.add(navToWin,"East");
    }
    pnlTran.add(p2,"North");

    Color bgVict= new Color(0xCCFFFF);
    vietBox= new JEditorPane();
    vietBox.setEditable(false);
    vietBox.setContentType("text/html; charset=UTF-8");
    vietBox.setBackground(bgVict);
    vietBox.addHyperlinkListener(this);
    vietBox.setText("<br><br><br><br><br><br>");
    js= new JScrollPane(vietBox,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    js.setBorder(BorderFactory.createLoweredBevelBorder());
    pnlTran.add(js,"Center");

    pnlViet= new JPanel(false);
    pnlViet.setLayout(new BorderLayout());
    xlateBox= new JTable();
    xlateBox.getTableHeader().setFont(hanFont);
    xlateBox.setFont(HFont);
    xlateBox.setSelectionBackground(bgVict);
    xlateBox.setRowHeight(24);
    // Only single cells can be selected, so the selected column is the one the column selection
    // listener reports.
    xlateBox.setRowSelectionAllowed(false);
    xlateBox.setColumnSelectionAllowed(false);
    xlateBox.setCellSelectionEnabled(true);
    xlateBox.getTableHeader().setReorderingAllowed(false);
    xlateBox.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    xlateBox.addMouseListener(this);
    xlateBox.addKeyListener(this);
    // Selecting a column re-renders vietBox with that column's reading underlined, through
    // valueChanged.
    xlateBox.getColumnModel().getSelectionModel().
      addListSelectionListener(this);
    XlateCell xc= new XlateCell();
    xlateBox.setDefaultRenderer(Object.class, xc);
    // Enter in the cell editor also reaches actionPerformed, which ignores cellBox; the edited
    // value reaches the model through DefaultCellEditor and so arrives at tableChanged.
    cellBox= new VJTextField();
     cellBox.addActionListener(this);
    xlateBox.setDefaultEditor(Object.class,
     new DefaultCellEditor(cellBox));
    // displayGrid enables the table the first time it installs a model; that state also tells
    // displayGrid whether an old model has a listener to detach.
    xlateBox.setEnabled(false);//will be true when data ready
    js= new JScrollPane(xlateBox,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    js.setPreferredSize(new Dimension(70,70));
    pnlViet.add(js,"North");
    meanBox= new JEditorPane();
    meanBox.setEditable(false);
    meanBox.setContentType("text/html; charset=UTF-8");
    meanBox.addHyperlinkListener(this);
    js= new JScrollPane(meanBox,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    js.setBorder(BorderFactory.createLoweredBevelBorder());
    pnlViet.add(js,"Center");

    tranSplit= new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlTran, pnlViet);
    hanSplit= new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlHan, tranSplit);
    this.add(hanSplit,"Center");

    popup= new JPopupMenu();
    mitem= new Vector();
    // The Integer in slot 0 is overwritten by mouseClicked before each popup is shown.
    mitem.add(new Integer(0));// column of the popup menu
  }

  public void actionPerformed(ActionEvent e) {
    // busy is cleared at the end, so a call that arrives while another is still running is
    // dropped.
    if (busy) return;
    busy= true;
    hanBox.requestFocus();
    // Sends the input text, with newlines as <br>, plus the body of vietBox to
    // papa.callJavaScript("displayDef") as one HTML page, with a rule between the two parts.
    if (e.getSource() == navToWin) {
      String s, s2;

      String fontEnd= "</font>";
      String bodyEnd= "</body>";
      s= ""; s2= hanBox.getText();
      if (s2.length() > 0) s += s2.replaceAll("\n", "<br>") + "<hr>";
      s2= vietBox.getText();
      if (s2.length() > 0) {
        // Drops the header up to "<body>" (getText rewrites it) and every "</font>", then the loop
        // below removes each opening font tag so only the body text is passed on.
        s2= s2.substring(s2.indexOf("<body>")+6).replaceAll(fontEnd,"");
        // strip all opening font tags
        int j= s2.indexOf("<font");
        // Each pass cuts one opening font tag, from "<font" through the next '>', and searches
        // again from the start.
        while (j >= 0) {
          int j2= s2.indexOf('>', j);
          s2= s2.substring(0,j)+s2.substring(j2+1);
          j= s2.indexOf("<font");
        }
        // Text after "</body>" is dropped, so only the body content is added to the page.
        j= s2.indexOf(bodyEnd);
        if (j >= 0) s2= s2.substring(0,j);
        s+= s2;
      }
      if (s.length() > 0) papa.callJavaScript("displayDef",
        "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
        + "<style type=\"text/css\"><!-- BODY { font-family:  \"Arial Unicode MS\";"
        + " } a { text-decoration: none; } --></style>"
        + "<title>Han Viet</title></head><body>" + s + "\n</font></body></html>");

    } else {
      // Enter in the cell editor is ignored here; the edit itself goes through the table model.
      if (e.getSource() != cellBox) {
        // buttons and popup menu items
        String cmd= e.getActionCommand();
        switch (cmd.charAt(0)) {
        case '0': hanBox.setText("");break;
        case '1': translateHan( true ); break;
        case '2': translateCharset( true ); break;
        case '3': translateCharset( false ); break;
        case '4': translateHan( false ); break;
        // Popup items carry letters from 'A' upward, which match none of the digit cases and land
        // here.
        default:
           selectOtherWord(cmd);
        }
      }
    }
    busy= false;
  }//actionPerformed

  /**
   * Handles links from both panes: displayText writes hrefs as "code:column/value" and
   * callTranslator writes only "code".
   */
  public void hyperlinkUpdate(HyperlinkEvent e) {
    int last;
    HyperlinkEvent.EventType type= e.getEventType();
    if (type == HyperlinkEvent.EventType.EXITED) {
      if (e.getSource() == vietBox) {
        vietBox.setToolTipText(null);
      } else if (e.getSource() == meanBox) {
        meanBox.setToolTipText(null); 
      }
      return;
    }
    String jstr, d2= null;
    jstr= e.getDescription();
    // For "code:column/value", jstr keeps the code and d2 keeps "column/value"; without a colon d2
    // stays null.
    int n= jstr.indexOf(':');
    if (n > 0) {
      d2= jstr.substring(n+1);
      jstr= jstr.substring(0, n);
    }
    int d= DataCnst.parseNum(jstr);
    if (type == HyperlinkEvent.EventType.ENTERED) {
      // Only numbers above 10 are treated as character codes.
      if (d > 10) {
        jstr= ""+(char)d;
        if (d2 != null) {
          // The part up to '/' is the column and is dropped, so the tooltip shows the character
          // followed by its value in a smaller font.
          int j= d2.indexOf('/');
          d2= d2.substring(j+1);
          d2= "<html>" + jstr + "<font size=-1>" + d2 + "</font></html>";
        } else d2= jstr;
        if (e.getSource() == vietBox) {
          vietBox.setToolTipText(d2);
        } else if (e.getSource() == meanBox) {
          meanBox.setToolTipText(d2);
        }
      }
    } else if (type == HyperlinkEvent.EventType.ACTIVATED) {
      if (e.getSource() == vietBox) {
        vietBox.setToolTipText(null);
      } else if (e.getSource() == meanBox) {
          meanBox.setToolTipText(null); 
      }    
      // A click shows the character's definition and, for a link from the table text, selects its
      // column; valueChanged then re-renders with that reading underlined.
      if (d > 10) {
        String s= papa.getUniHanDef(d);
        meanBox.setText(s);
        meanBox.setCaretPosition(0);
        if (d2 != null) {
          last= d2.indexOf('/');
          d= DataCnst.parseNum(d2.substring(0, last));
          xlateBox.changeSelection(0, d , false, false);
        }
      }
    }//if
  }//hyperlink

  ////////////////////////////// traCau
  private void translateHan(boolean amViet) {
    String s;
    s= hanBox.getText();
    if (s != null) {
      s= s.trim();
      if (s.length() > 0) traCau(s, amViet);
    }
  }

  private void translateCharset(boolean toTraditional) {
    String s;
    s= hanBox.getText();
    if (s != null) {
      int n;
      s= s.trim();
      n= s.length();
      if (n > 0) {
        // With the applet limit of 100, a 250-character text is cut to its first 100 characters
        // plus " ...".
        if (n > maxChu) s= s.substring(0, maxChu)+" ...";
        callTranslator(s, toTraditional);
      }
    }
  }//translateCharset

  public void traClipboard(String jstr) {
    hanBox.setText(jstr);
    traCau(jstr, true);
  }//traClipboard

  private void traCau(String jstr, boolean amViet) {
    Vector v;
    StringBuffer sb= new StringBuffer();
    int j, n= 0;
    char c;
    for (j=0; j<jstr.length(); j++) {
      c= jstr.charAt(j);
      if (c >= '\u4e00' && c < '\u9fff') {
        sb.append(c);
        n++;
        // When the maxChu-th Han character is reached, jstr is cut just after it and " ..." is
        // appended, so the grid shows only the part that was looked up.
        if (n == maxChu) {
          jstr= jstr.substring(0, j+1)+" ...";
          break;
        }
      }
    }
    if (n > 0) {
      // Only the Han characters, joined with nothing between them, go to the lookup; displayGrid
      // then pairs the returned entries with the characters of the full text.
      if (amViet) v= DB.getMultiUniChars(sb.toString());
      else v= DB.getPinyins(sb.toString());

      // The pinyin path, amViet false, passes asPinyin true so displayGrid runs its readings
      // through DataCnst.toPinyin.
      displayGrid(jstr, v, !amViet);// Vietnamese, i.e. phien am
      displayText(-1);
    } else if (jstr.startsWith("Pinyin:")) {
      vietBox.setText("<html><head><style type=\"text/css\"><!-- BODY { font-family: "
        + " \"Arial Unicode MS\"; } a { text-decoration: none; } --></style></head><body>\n"
       + DataCnst.toPinyin(jstr.substring(7)) + "\n</font></body></html>");
    }
  }//tracau

  /**
   * Builds a one-row model. Each Han character gets a column, and each run of other text becomes
   * one column whose header and value are the same string. The entries of v are taken in order,
   * and one is used for a Han character only when it starts with that character.
   */
  private void displayGrid(String jstr, Vector v, boolean asPinyin) {
    papa.setBusyCursor(true);

    StringBuffer buf= new StringBuffer();
    Vector h1= new Vector();
    Vector data1= new Vector();
    String s;// headers and pinyins or definitions
    String uc;
    Object[][] pp= null;
    int i, j, n= 0;
    char c;

    for (j=0; j<jstr.length(); j++) {
      c= jstr.charAt(j);
      if (c >= '\u4e00' && c < '\u9fff') {
        s= buf.toString().trim();
        if (s.length() > 0) {
          h1.add(s);
          data1.add(s);
          buf.setLength(0);
        }
        // An entry that does not start with the current character is not consumed, so it can still
        // match a later character. For example, "X\tmeaning," for character X gives header "X\t"
        // and value "meaning".
        if (v!=null && n<v.size() && ((String)v.elementAt(n)).charAt(0) == c) {
          s= (String)v.elementAt(n);
          i= s.length()-1;
          // A trailing comma is stripped, so "hán, hãn," becomes "hán, hãn".
          if (s.charAt(i) == ',') s= s.substring(0, i);
          if (s.charAt(1) == '\t') {// definition
            h1.add(s.substring(0,2));
            data1.add(s.substring(2));
          } else {// Pinyin
            uc= s.substring(1).trim();
            if (asPinyin) uc= DataCnst.toPinyin(uc);
            h1.add(s.substring(0,1));
            data1.add(uc);
          }
          n++;
        } else {// no match
          // The tab in the header marks an unmatched character; tableChanged looks for it when the
          // user types a reading.
          h1.add((c)+"\t");
          data1.add("?");
        }

      } else {
        uc= c+"";
        switch (c) {
        // Newlines become ↩ so they survive as a column value, and displayText turns ↩ back into
        // <br>; the full-width question mark becomes an ASCII '?'.
        case '\n': uc= "\u21a9"; break;
        case '\uFF1F': uc= "?";
        }
        buf.append(uc);
      }
    }//for

    // Flushes the text run after the last Han character; a run that trims to empty makes no
    // column.
    s= buf.toString().trim();
    if (s.length() > 0) {
      h1.add(s);
      data1.add(s);
    }

    pp= new Object[1][h1.size()];
    for (j=0; j<h1.size(); j++) pp[0][j]= data1.elementAt(j);

    // The table is still showing the old model here, so this detaches the listener from that
    // model; on the first call the table is enabled instead.
    if (xlateBox.isEnabled()) xlateBox.getModel().removeTableModelListener(this);
    else xlateBox.setEnabled(true);
    if (currentModel != null) {
      currentModel.removeTableModelListener(this);
      currentModel= null;
    }
    // A fresh model is built each time, with the headers from h1 as column names, so edit marks
    // from earlier text are cleared.
    currentModel= new DefaultTableModel(pp, h1.toArray());
    currentModel.addTableModelListener(this);
    // valueChanged is held off while the old columns are swapped for the new ones.
    xlateBox.getColumnModel().getSelectionModel().removeListSelectionListener(this);
    xlateBox.setModel(currentModel);
    xlateBox.getColumnModel().getSelectionModel().addListSelectionListener(this);

    papa.setBusyCursor(false);
  }//displayGrid

  /////////////////////////// displayText
  private void displayText(int col) {
    // Rebuilds all of vietBox from the table headers and values; col is the column to underline,
    // or -1 for none.
    papa.setBusyCursor(true);
    StringBuffer buf= new StringBuffer();
    buf.append("<html><head><style type=\"text/css\"><!-- BODY { font-family: "
    + " \"Arial Unicode MS\"; } a { text-decoration: none; } --></style></head><body>\n");
    TableColumnModel tcm;
    tcm= xlateBox.getTableHeader().getColumnModel();
    String h1, h2, s;
    int i, j, n;
    char c;
    n= xlateBox.getColumnCount();
    for (i=0; i<n; i++) {
      h1= (String)tcm.getColumn(i).getHeaderValue();
      h2= (String)xlateBox.getValueAt(0,i);
      c= h1.charAt(0);
      if (c >= '\u4e00' && c < '\u9fff') {
        s= h2;
        // The shown reading is the value up to the first ':' and then up to the first ','. For
        // example, "hán, hãn" shows "hán" and, since a comma was found, is coloured red.
        j= s.indexOf(':');
        if (j > 0) s= s.substring(0,j);
        j= s.indexOf(',');
        if (j > 0) s= s.substring(0,j);
        // green: edited, blue: single reading, red: several readings
        if (h1.endsWith(" ")) h1="green";
        else if (j < 0) h1= "blue";
        else h1= "red";
        // The href packs the character code, column and full value, which hyperlinkUpdate splits
        // at ':' and '/'.
        buf.append("<a href=\""+(int)c+":"+i+"/"+h2)
        .append("\"><font color=\"")
        .append(h1);
        if (col ==i) buf.append("\" style=\"text-decoration: underline");
        buf.append("\">").append(s).append("</font></a>");
      } else {
        // Non-Han runs escape '&' and '<', turn ↩ into <br>, and are grey once edited.
        s= h2.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll("\u21a9","<br>");
        if (h1.endsWith(" ")) buf.append("<font color=\"gray\">")
          .append(s).append("</font>"); else buf.append(s);
      }
      buf.append(' ');
    }
    buf.append("\n</font></body></html>");
    // Keeps the caret where it was, or at the end of a shorter text, so replacing the text does
    // not scroll the view back.
    int pos= vietBox.getCaretPosition();// former
    if (pos < 0) pos= 0;
    vietBox.setText(buf.toString());
    vietBox.setCaretPosition(Math.min(pos, vietBox.getDocument().getLength()));
    papa.setBusyCursor(false);
  }//displayText

  /**
   * Each Integer from xlateCharset is one character to output. Han characters become links
   * carrying only their code, so hovering shows just the character and clicking shows its
   * definition without selecting a table column.
   */
  private void callTranslator(String data, boolean toTraditional) {
    papa.setBusyCursor(true);
    Vector v;
    v= DB.xlateCharset(data, toTraditional);
    if (v != null) {
      StringBuffer sb;
      String s;
      int d, t;
      char c;
      boolean hanchar;
      s= "<html><head><style type=\"text/css\"><!-- BODY { font-family:  "
      + "\"Arial Unicode MS\"; } a { text-decoration: none; } --></style></head><body>\n";

      sb= new StringBuffer();
      sb.append(s);

      sb.append("<font size=+1>");
      for (int j=0; j<v.size(); j++) {
        d= ((Integer)v.elementAt(j)).intValue();
        // negative values mark characters to highlight
        if (d < 0) { c= (char)(-d); t= -1; }
        else { c= (char)d; t= 1; }
        hanchar= (c >= '\u4e00' && c < '\u9fff');
        if (hanchar) sb.append("<a href=\"").append(""+(int)c).append("\">");
        if (t < 0) sb.append("<font color=\"red\">").append(c)
          .append("</font></a>");
        else if (hanchar) sb.append(c).append("</a>");
        else if (c == '\n') sb.append("<br>");
        else if (c == '<' || c == '&') sb.append("&#"+(int)c+";"); else sb.append(c);
      }
      sb.append("</font>");
      sb.append("\n</font></body></html>");

      vietBox.setText(sb.toString());
      vietBox.setCaretPosition(0);
    }
    papa.setBusyCursor(false);
  }//callTranslator

  public void keyPressed(KeyEvent e) {
    int k= e.getKeyCode();
    if (k == KeyEvent.VK_ENTER) {
      // Consuming Enter keeps JTable's own Enter key binding from running. Instead, Enter shows
      // the definition of the selected column's header character.
      e.consume();
      int col= xlateBox.getSelectedColumn();
      if (col < 0) return; // no cell selected
      String jstr= xlateBox.getColumnName(col);
      char ch= jstr.charAt(0);
      if (ch >= '\u4e00' && ch <= '\u9fff') {
        String s= papa.getUniHanDef(ch);
        meanBox.setText(s);
        meanBox.setCaretPosition(0);
      }
    }
  }//keyPress
  public void keyTyped(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}

  public void mouseDragged(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {}
  public void mouseClicked(MouseEvent e)
  {
    int button= e.getButton();
    Point p= e.getPoint();
    // The table has one row, so r is 0 whenever the click is on a cell.
    int r= xlateBox.rowAtPoint(p); // one row
    int c= xlateBox.columnAtPoint(p);
    if (r == -1 || c == -1) return;
    String jstr= xlateBox.getColumnName(c);
    char ch= jstr.charAt(0);
    // Columns holding non-Han text runs do nothing on click.
    if (!(ch >= '\u4e00' && ch <= '\u9fff')) return;
    if (button == MouseEvent.BUTTON3) {
      // popup menu with the alternative readings
      jstr= xlateBox.getValueAt(r,c).toString();
      if (jstr.endsWith(",")) jstr= jstr.substring(0,jstr.length()-1);
      int n= jstr.indexOf(',');
      // The popup is shown only when the value lists at least two readings separated by commas.
      if (n >= 0) {
        int j;
        JMenuItem mi= null;
        j= 0;
        mitem.setElementAt(new Integer(c), 0);
        while (true) {
          j++;
          if (mitem.size() <= j) {
            mi= new JMenuItem();
            // j + '@' gives 'A' for slot 1 and 'B' for slot 2; selectOtherWord subtracts '@' to
            // find the slot again.
            mi.setActionCommand(Character.toString((char)(j+'@')));
            mi.addActionListener(this);
            mitem.add(mi);
            popup.add(mi);
          } else mi= (JMenuItem)mitem.elementAt(j);
          mi.setText(jstr.substring(0, n).trim());
          mi.setVisible(true);
          // After the last reading n equals the length of the rest, which ends the loop. For "hán,
          // hãn, hàn" slots 1 to 3 are filled.
          if (n >= jstr.length()) break;
          jstr= jstr.substring(n+1).trim();
          n= jstr.indexOf(',');
          if (n < 0) n= jstr.length();
        }//while
        // Slots left over from a longer earlier list are hidden; selectOtherWord stops at the
        // first hidden one.
        for (int i=j+1; i<mitem.size(); i++) {
          mi= (JMenuItem)mitem.elementAt(i);
          mi.setVisible(false);
        }

        popup.show((Component)e.getSource(), e.getX(), e.getY());
      }
    } else { // show the definition
      String s= papa.getUniHanDef(ch);
      meanBox.setText(s);
      meanBox.setCaretPosition(0);
    }
  }//mouseClick

  private void selectOtherWord(String cmd) {
    // The chosen reading goes first, followed by the other visible readings in their order.
    // Choosing 'B' from "hán, hãn, hàn" gives "hãn, hán, hàn".
    int d= cmd.charAt(0)-'@';
    int pos=((Integer)mitem.elementAt(0)).intValue();
    StringBuffer sb= new StringBuffer();
    sb.append(((JMenuItem)mitem.elementAt(d)).getText());
    for (int i=1; i<mitem.size(); i++) {
      JMenuItem mi= (JMenuItem)mitem.elementAt(i);
      if (!mi.isVisible()) break;
      if (i != d) sb.append(", ").append(mi.getText());
    }
    // Writing to the model fires tableChanged, which marks the column as edited and re-renders.
    xlateBox.setValueAt(sb.toString(), 0, pos);
  }//selectOtherWord
  /////////////////////////// valueChanged
  public void valueChanged(ListSelectionEvent e) {
    // Intermediate events while the selection is still adjusting are skipped, so rendering happens
    // once per change.
    if (e.getValueIsAdjusting()) return;
    // Above 1000 columns selection changes do not re-render, since each render rebuilds the whole
    // text.
    if (xlateBox.getColumnCount()<=1000) // skipped for very long texts
      displayText(xlateBox.getSelectedColumn());
  }

  public void tableChanged(TableModelEvent e) { // when setvalue of xlatebox
    int row= 0;
    int col= e.getColumn();
    JTableHeader h= xlateBox.getTableHeader();
    String s =(String)h.getColumnModel().getColumn(col).getHeaderValue();
    // a trailing space marks an edited column
    if (!s.endsWith(" ")) {
      s += " ";
      h.getColumnModel().getColumn(col).setHeaderValue(s);
      h.repaint();
    }
    char ch= s.charAt(0);
    // A header with a tab as its second character comes from displayGrid, either for a definition
    // entry or for an unmatched character. Unless the value is still "?", the typed text is passed
    // with the character to DB.saveUniChar.
    if (ch >= '\u4e00' && ch <= '\u9fff' && s.charAt(1) == '\t') {// no match found
      String s2= ((String)xlateBox.getValueAt(row, col)).trim();
      if (!s2.equals("?")) {
        Vector v= new Vector(1);
        v.add(s2);
        DB.saveUniChar(ch, v);
      }
    }
    // Above 1000 columns the text is still rebuilt, but with no underline.
    if (xlateBox.getColumnCount() > 1000) col= -1; // very long anyway
    displayText(col);
  }//tableChanged
}
