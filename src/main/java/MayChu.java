/*
 * Panel for looking up Han characters by Han-Viet reading or Pinyin and building text from them.
 * Enter in searchBox reaches actionPerformed, which picks a numbered entry, inserts a literal hex
 * code point, or calls searchHanNom to fill currentData from Data. loadChoiceBox then shows the
 * page of currentData that starts at dataOffset as numbered HTML links in choiceBox. A typed digit
 * or a clicked link goes through userSelected, which either changes page or inserts the character
 * at the typingBox caret. In applet mode an extra button sends the typed text to the host page
 * through papa.
 */
import com.ixnenix.VJTextArea;
import com.ixnenix.VJTextField;
import com.ixnenix.VietText;
import com.caltevik.Data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class MayChu extends JPanel implements HyperlinkListener, ActionListener {
  JLabel statusBar;
  JPanel mainPanel;
  JButton navToWin = null;
  JRadioButton[] optButton = null;

  VJTextArea typingBox;
  VJTextField searchBox;
  JEditorPane choiceBox;
  HanViet papa;
  Data DB;
  Font HFont;

  boolean isApplet;
  /**
   * Match strings from the last search, each a Han character followed by its description; null
   * before any search, after a failed one and after a reset, in which case userSelected does
   * nothing.
   */
  Vector currentData = null;
  /**
   * Index in currentData of the first entry on the shown page: 0 for the first page, then 9, 17,
   * 25 and so on, because later pages give one numbered slot to the back link.
   */
  int dataOffset = 0;


  public MayChu(HanViet papa, Font f, Data db) {
    super(false);
    this.papa= papa;
    DB= db;
    HFont= f;

    // Applet mode is detected from the Data implementation's class name; navToWin is created only
    // then, so otherwise it stays null and never matches an event source.
    isApplet= DB.getClass().getName().equals("DataNet");

    setLayout( new BorderLayout(2,2) );
    mainPanel= new JPanel(false);
    mainPanel.setLayout(new BorderLayout());
    if (isApplet) {
      JPanel topbox= new JPanel(false);
      navToWin= new JButton(papa.loadImage("images/winbut.gif"));
      navToWin.addActionListener(this);
      topbox.add(navToWin);
      mainPanel.add(topbox,BorderLayout.NORTH);
    }

    typingBox= new VJTextArea(10,10,f.deriveFont(18f));
    typingBox.setLineWrap(true);
    typingBox.setWrapStyleWord(true);
    typingBox.setBackground(new Color(0xffff99));
    JScrollPane scroller= new JScrollPane(
      typingBox,
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
    );
    scroller.setBorder(BorderFactory.createLoweredBevelBorder());
    mainPanel.add(scroller, BorderLayout.CENTER);
    add(mainPanel, BorderLayout.CENTER);

    statusBar= new JLabel(
      "Muốn gõ chữ Hán, dùng ô vàng bên trái.  "+
      "Muốn chữ Việt, gõ vào ô vàng bên phải."
    );
    statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
    add(statusBar,BorderLayout.SOUTH);

    JPanel choiceWrapper= new JPanel(false);
    choiceWrapper.setLayout(new BorderLayout());

    choiceBox= new JEditorPane();
    choiceBox.setEditable(false);
    choiceBox.setContentType("text/html; charset=UTF-8");
    // light cyan color
    choiceBox.setBackground(new Color(0xccffff));
    choiceBox.addHyperlinkListener(this);

    scroller= new JScrollPane(
      choiceBox,
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
    );
    scroller.setBorder(BorderFactory.createLoweredBevelBorder());
    choiceWrapper.add(scroller, BorderLayout.CENTER);

    JPanel infobox= new JPanel(false);
    JLabel helpLabel;
    String[] helpMsg= {
      "Xin gõ vào ô dưới đây:",
      "Dưới đây là những chữ tìm",
      "được, xin lựa một số và nhấn",
      "[Enter] để nhập chữ bạn",
      "muốn vào ô bên cạnh →"
    };
    String[] optMsg= {
      "Một âm Hán-Việt",
      "Một âm Pinyin"
    };

    infobox.setBorder(BorderFactory.createRaisedBevelBorder());
    int optLen= optMsg.length;
    int helpLen= helpMsg.length;

    // helpMsg comes first...
    infobox.setLayout(new GridLayout(helpLen + optLen +1, 1));

    for (int j=0; j<helpLen; ++j) {
      helpLabel= new JLabel(helpMsg[j]);
      infobox.add(helpLabel);
      if (j==0) {
        ButtonGroup optGrp= new ButtonGroup();
        optButton= new JRadioButton[optLen];
        for (int k=0; k<optLen; ++k) {
          // The first option starts selected, so searches use method 0 until optButton[1] is
          // chosen.
          JRadioButton opt= new JRadioButton(optMsg[k], k==0);
          optGrp.add(opt);
          // Both radio buttons share this listener; a click on either reaches the last branch of
          // actionPerformed and clears the results.
          opt.addActionListener(this);
          infobox.add(opt);
          optButton[k]= opt;
        }

        // searchBox
        searchBox= new VJTextField(10,true,1,10,f);
        searchBox.addActionListener(this);
        searchBox.setBorder(BorderFactory.createLoweredBevelBorder());
        searchBox.setBackground(new Color(0xffff99));
        infobox.add(searchBox);
      }
    }


    choiceWrapper.add(infobox,BorderLayout.NORTH);
    add(choiceWrapper,BorderLayout.WEST);
  }


  public void focusFirst() {
    searchBox.requestFocus();
  }


  public void actionPerformed(ActionEvent evt) {
    Object source= evt.getSource();
    if (source==navToWin) {
      // from applet, navigate back to HanViet window
      searchBox.requestFocus();
      String txt= typingBox.getText();
      if (txt.length()>0) {
        // The typed text is wrapped in an HTML page with newlines turned into <br> and passed to
        // the host page's displayDef script; empty text sends nothing.
        txt= "<html><head>" +
          "<meta http-equiv=\"Content-Type\" content=\"text/html; "+
          "charset=UTF-8\">"+
          "<style type=\"text/css\"><!-- BODY { font-family: " +
          " \"Arial Unicode MS\"; } a { text-decoration: none; }" +
          " --></style><title>Han Viet</title>" +
          "</head><body>" +
          txt.replaceAll("\n","<br>") +
          "\n</font></body></html>";
        papa.callJavaScript("displayDef", txt);
      }
      return;
    }

    int searchMethod= 0;
    if (optButton[1].isSelected()) {
      searchMethod= 1;      // Pinyin
    }

    if (evt.getSource()==searchBox) {
      // input is from "searchBox"
      String cmd= searchBox.getText();
      if (cmd!=null) {
        cmd= cmd.trim();
        int len= cmd.length();
        // Enter on an empty or all-blank field inserts a line break into typingBox instead of
        // searching, and the field is left as is.
        if (len==0) {
          addCharToTypingBox('\n');
          return; // out of the actionPerformed method...
        }

        // clear command input now
        searchBox.setText("");
        char ch= cmd.charAt(0);

        // A lone digit picks entry 0-9 of the shown page, or pages back (0) or forward (9) when
        // those links are shown.
        if (len==1 && (ch>='0' && ch<='9')) {
          // user is selecting
          userSelected(ch-'0');
          return; // out of the actionPerformed method...
        }

        // Input like "+4e2d": the rest is parsed as hex and inserted directly only if it lies from
        // 0x4E00 to 0x9FFE; any other value is dropped without a search.
        if (len>1 && ch=='+') {
          // user enters a literal Han number
          int han= DataCnst.parseNum(cmd.substring(1), 16);
          if (han>=0x4E00 && han<0x9FFF) {
            addCharToTypingBox((char)han);
          }
        }
        else {
          switch (searchMethod) {
            // following code executes our search
            case 1: // Pinyin
            searchHanNom(cmd.toLowerCase(),1);
            break;

            default:
            // Kept in VIS format :-/
            String VIS=
              VietText.strToLowerVIS(
                VietText.strUNItoVIS(cmd)
              );
            searchHanNom(VIS,0);
          }
        }
      }
    }
    else {
      // reset everything
      currentData= null;
      choiceBox.setText("<html><body></body></html>\n");
      searchBox.setText("");
      searchBox.requestFocus();
    }
  }


  // looks up the keyword and shows the matches in choiceBox
  public synchronized void searchHanNom(String keyword, int method) {
    papa.setBusyCursor(true);
    // A new search always starts on the first page.
    dataOffset= 0;
    switch(method) {
      case 1:
      currentData= DB.searchXtra(keyword);
      break;

      default:
      currentData= DB.getAmViet(keyword);
    }

    // A null result shows a not-found message and leaves currentData null.
    if (currentData==null) {
      choiceBox.setText("<html><body>Không tìm thấy!</body></html>");
    }
    else {
      loadChoiceBox();
    }

    papa.setBusyCursor(false);
  }

  /**
   * Implementing <code>HyperlinkListener</code> interface
   *
   * Handle tool tip on choice box.
   */
  public void hyperlinkUpdate(HyperlinkEvent evt) {
    HyperlinkEvent.EventType evtType= evt.getEventType();

    if (evtType== HyperlinkEvent.EventType.EXITED) {
      // turn tooltip off
      choiceBox.setToolTipText(null);
      return;
    }

    // Link hrefs are either the digits 0 and 9 for paging or a character's code point in decimal,
    // as written by loadChoiceBox.
    int which= DataCnst.parseNum(evt.getDescription());
    if (evtType== HyperlinkEvent.EventType.ENTERED) {
      if (which>10) {
        // display tooltip: the char itself
        choiceBox.setToolTipText(""+(char)which);
      }
      // if which <= 10, it must be navigators, don't care
    }
    else if (evtType== HyperlinkEvent.EventType.ACTIVATED) {
      choiceBox.setToolTipText(null);
      // Codes below 10 are paging links handled like typed digits; larger ones are characters
      // passed to papa.selectUniHan.
      if (which<10) {
        userSelected(which);
      }
      else {
        // (char)which is unicode value
        papa.selectUniHan(which);
      }
    }
  }


  // 'which' is the user's selection, looking from currentData
  private void userSelected(int which) {
    if (currentData==null)
      return;

    int len= currentData.size();

    // we go back to previous page, unless already on the first one
    if (which==0) {
      // Back from offset 9 returns to 0 (9 is first set to 8, then minus 8); from 17 it returns to
      // 9, because the first page holds 9 entries and later pages hold 8.
      if (dataOffset!=0) {
        if (dataOffset==9)
          dataOffset= 8;     // hmmm why?!
        dataOffset-= 8;

        loadChoiceBox();
        return;
      }
    }
    else if (which==9) {
      // we go to next page
      int newOffset= dataOffset+9;
      if (dataOffset==0)
        ++newOffset;    // hmmm why?!

      if (newOffset>len)
        return;    // shouldn't happen
      else if (newOffset<len) {
        dataOffset= newOffset-1;
        loadChoiceBox();
        return;
      }
    }

    // we've selected an item to use
    which+= dataOffset;
    if (dataOffset!=0)
      --which;      // hmmm, why?

    if (which>=len)     // hmmm, shouldn't happen
      return;          // just play dumb...

    String item= (String)currentData.elementAt(which);
    // Only the first character of the entry, the Han character, is inserted.
    addCharToTypingBox(item.charAt(0));
  }


  private void addCharToTypingBox(char han) {
    // add the char to the typingBox at the caret
    String oldTxt= typingBox.getText();
    String newTxt;
    int curPos= typingBox.getCaretPosition();
    // Example: text "ab" with the caret at 1 and X inserted gives "aXb" with the caret at 2.
    if (curPos>0) {
      // insert to pos instead of appending
      newTxt= oldTxt.substring(0,curPos)+han+oldTxt.substring(curPos);
    }
    else {
      newTxt= han+oldTxt;
    }
    typingBox.setText(newTxt);
    typingBox.setCaretPosition(curPos+1);
  }


  private void loadChoiceBox() {
    int pos, item;
    char cha;
    String han;

    StringBuffer myTxt= new StringBuffer();
    myTxt.append(
      "<html><head><style type=\"text/css\"><!-- BODY "+
      "{ font-family:  \"Arial Unicode MS\"; } a "+
      "{ text-decoration: none; } "+
      "--></style></head><body>\n"
    );

    item=0;
    // Later pages reserve number 0 for the back link, so their entries are numbered from 1.
    if (dataOffset>0) {
      myTxt.append("<b>0</b>. [<a href=\"0\">Xem các chữ trước</a>]<br>\n");
      item= 1;
    }

    int totalLen= currentData.size();
    for (pos=dataOffset; pos<totalLen; ++pos) {
      han= (String)currentData.elementAt(pos);

      // chop out "ending-marks" if any
      int myLen= han.length();
      // A trailing comma is stripped before the entry is shown.
      if (han.charAt(myLen-1)==',')
        han= han.substring(0,myLen-1);

      cha= han.charAt(0);
      myTxt.append("<b>"+item+"</b>. ");
      // The href holds the character's code point in decimal, which hyperlinkUpdate reads back.
      myTxt.append("<a href=\""+(int)cha+"\"><font size=+2>");
      myTxt.append(han.substring(0,1)+"</font></a>: ");
      myTxt.append(han.substring(1));
      myTxt.append("<br>\n");

      // At number 8 a next link is added only if at least two more entries remain; with exactly
      // one left it is shown as number 9 and the loop stops there.
      if (item==8) {
        if (pos+2<totalLen) {
          myTxt.append("<b>9</b>. [<a href=\"9\">Xem các chữ kế</a>]\n");
          break;
        }
        // otherwise, fall thru -- and will get break;
      }
      else if (item==9)
        break;

      ++item;
    }
    myTxt.append("\n</font></body></html>");

    choiceBox.setText(myTxt.toString());

    // scroll to top
    choiceBox.setCaretPosition(0);
  }

}
