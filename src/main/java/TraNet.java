/*
 * A Swing panel for looking up characters by a group number chosen from a combo box and a stroke
 * count chosen from a grid of numbered buttons. Each choice calls retrieveChars, which asks the
 * Data object for matching lines and shows them as HTML links in an editor pane. After a group is
 * picked, setButtons enables only the stroke buttons that the Data object reports for it. Hovering
 * over a link shows its character as a tooltip, and clicking it passes the character's code to the
 * owning HanViet through selectUniHan.
 */
import com.caltevik.Data;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class TraNet extends JPanel
implements ActionListener, HyperlinkListener {

/**
 * Status text shown when combo entry 0 is selected, which means no group filter.
 */
private static final String toanBo = " Xin l\u1ef1a t\u1ed5ng s\u1ed1 n\u00e9t của chữ muốn tìm";
JLabel statusBar;
JComboBox selectSet;
JEditorPane listOfHan;
JButton[] strokeBut;

HanViet papa;
Data DB;

      // Khởi động:
public TraNet (HanViet bobo, Font DBFont, Data dbase) {
        super(false);
        papa = bobo;
        DB = dbase;
        setLayout(new BorderLayout(2, 2));

      // Chữ:
        listOfHan = new JEditorPane();
        listOfHan.setEditable(false);
        listOfHan.setContentType("text/html; charset=UTF-8");
        listOfHan.addHyperlinkListener(this);
        JScrollPane pane = new JScrollPane(listOfHan,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setBorder(BorderFactory.createLoweredBevelBorder());
        add (pane, BorderLayout.CENTER);

        // Dòng trạng thái:
        statusBar = new JLabel(toanBo);
        statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
        add (statusBar, BorderLayout.SOUTH);

      // Công cụ Trà cứu:
        JPanel phong = new JPanel(false);
        phong.setLayout(new BorderLayout());

        JPanel board = new JPanel(false);
        board.setLayout (new GridLayout(12, 3));
        // 34 buttons plus two blank labels after button 0 make 36 cells, filling the 12 by 3 grid
        // exactly: button 0 sits alone on the first row and buttons 1 to 33 fill the other 11
        // rows, three per row.
        strokeBut = new JButton[34];
        String str;
        JButton oBut;
        for (int i = 0; i < 34; i++) {
            str = i+"";
            oBut = new JButton(str);
            // The action command is the button's number, so actionPerformed can parse the stroke
            // count from it.
            oBut.setActionCommand(str);
            oBut.addActionListener(this);
            strokeBut[i] = oBut;
            board.add (oBut);
            if (i==0) {
                oBut.setEnabled(false);
                board.add(new JLabel(" "));
                board.add(new JLabel(" "));
            }
        }
        phong.add (board, BorderLayout.CENTER);

        // Combo entry i stands for bohan[i], so entry 0 is a blank placeholder and each later
        // entry shows the name and number of its bohan value.
        Vector vpass = new Vector (215);
        vpass.addElement(" ");
        int k=0;
        for (int j = 1; j<bohan.length; j++) {
            k = bohan[j];
            vpass.addElement(DataCnst.bothuName[k] + " ["+ k +"]");
        }
        JPanel south = new JPanel (false);
        south.setLayout (new GridLayout (3, 1));
        JLabel pre = new JLabel ("Tìm những chữ trong bộ ");
        south.add(pre);
        selectSet = new JComboBox (vpass);
        selectSet.setActionCommand ("B");
        selectSet.addActionListener (this);
        south.add(selectSet);
        JLabel suf = new JLabel (" v\u1edbi s\u1ed1 n\u00e9t:");
        south.add(suf);
        phong.add (south, BorderLayout.NORTH);
        add (phong, BorderLayout.WEST);
    }

    /**
     * Finds the combo index whose bohan value equals rad, selects it, and lists the stroke-0
     * results; a rad that is not in bohan changes nothing.
     */
    protected void setRadical (int rad) {
       for (int i=0; i<bohan.length; i++) {
           if (bohan[i]==rad) {
              selectSet.setSelectedIndex(i);
              retrieveChars(rad, 0);
              break;
           }
       }
    }

    /**
     * Builds the whole result page in one buffer and sets it once, with the busy cursor on the
     * owner while it runs.
     */
    private synchronized void retrieveChars (int rad, int stroke) {
        papa.setBusyCursor (true);
        StringBuffer buff = new StringBuffer();
        buff.append("<html><head><style type=\"text/css\"><!-- BODY { font-family: "
            + " \"Arial Unicode MS\"; } a { text-decoration: none; } --></style></head><body>\n");

        buff.append(stroke + " nét\n _____________________<br>\n");

        Vector vpass = DB.getCharsWithStrokes(rad, stroke);
        if (vpass==null) {
           buff.append("Không tìm thấy!");
        } else {
            for (int kk=0; kk<vpass.size(); kk++) {
                String line = (String) vpass.elementAt(kk);
                int hh = line.length()-1;
                // A trailing comma on a returned line is dropped before display; each line must be
                // non-empty, because its last character is read.
                if (line.charAt(hh)==',') {
                   line = line.substring(0, hh);
                }
                // The link target is the decimal value of the line's first char, which
                // hyperlinkUpdate parses back. For example, a line "Xabc," becomes a link on X
                // with that number as its href, followed by ": abc".
                buff.append("<a href=\"" + (int)line.charAt(0) + "\"><font size=+2>" +
                    line.substring(0, 1) + "</font></a>: " + line.substring(1));
                buff.append ("<br>\n");
            }
        }
        buff.append("</font></body></html>");
        listOfHan.setText(buff.toString()); // Display result list

        papa.setBusyCursor (false);
    }

    /**
     * Group 0 disables button 0 and enables buttons 1 to 33. Otherwise, the i-th Boolean from
     * getAvailStrokes sets button i, buttons past the vector's size keep their earlier state, and
     * a null vector leaves every button unchanged.
     */
    private synchronized void setButtons (int rad) {
        if (rad==0) {
          strokeBut[0].setEnabled(false);
          for (int i=1; i<34; i++) {
              strokeBut[i].setEnabled(true);
          }
        } else {
            Vector vcs = DB.getAvailStrokes(rad);
            if (vcs != null) {
               for (int ia=0; ia<vcs.size(); ia++) {
                   strokeBut[ia].setEnabled(((Boolean)vcs.elementAt(ia)).booleanValue());
               }
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        // The group comes from the current combo selection on every event, so stroke buttons
        // always search within the group shown.
        int chose = bohan[selectSet.getSelectedIndex()];

        String action = e.getActionCommand();
        // "B" comes from the combo box: a real group updates the status text and lists its
        // stroke-0 characters, and group 0 restores the general prompt; either way the stroke
        // buttons are reset for the new group.
        if (action.equals("B")) {
            String next = " Xin lựa số nét còn lại của chữ muốn tìm";
            if (chose==0) next = toanBo;
            else {
               next += " trong bộ " + DataCnst.bothuCode[chose] + " (" + DataCnst.bothuName[chose]+")";
               retrieveChars(chose, 0);
            }
            statusBar.setText (next);
            setButtons (chose);
        } else {
            // Any other command is a stroke button's number.
            int strk = DataCnst.parseNum(action);
            retrieveChars (chose, strk);
        }
        listOfHan.requestFocus();
    }

      // Rê chuột qua các ký tự trong bảng kết quả
  public void hyperlinkUpdate(HyperlinkEvent e) {

        HyperlinkEvent.EventType evtype = e.getEventType();
        // Leaving a link clears the tooltip before the description is parsed, so an EXITED event
        // never reaches parseNum.
        if (evtype == HyperlinkEvent.EventType.EXITED) {
           listOfHan.setToolTipText(null);
           return;
         }
        String descript   = e.getDescription();
        int    decimal    = DataCnst.parseNum(descript);
        if (evtype == HyperlinkEvent.EventType.ENTERED) {
            // The href value is cast back to a single char for the tooltip.
            listOfHan.setToolTipText((char)decimal+"");
        } else if(evtype == HyperlinkEvent.EventType.ACTIVATED) {
            // Xử lý nhấn vào chữ:
            listOfHan.setToolTipText(null);
            papa.selectUniHan(decimal);
        }
    }

    /**
     * Maps each combo index to the group number passed to Data and DataCnst; index 0 must stay 0,
     * because 0 is the no-group case in setButtons and actionPerformed.
     */
    private final int[] bohan =
       {0, 146, 180, 163, 5, 106, 20, 12, 105, 15,
         107, 165, 25, 154, 177, 193, 99, 51, 189, 50,
         69, 138, 65, 133, 77, 137, 3, 172, 21, 207,
         150, 2, 48, 188, 57, 55, 179, 134, 56, 54,
         164, 176, 129, 101, 214, 123, 78, 171, 37, 18,
         191, 8, 68, 151, 102, 196, 206, 148, 27, 144,
         89, 203, 23, 181, 115, 86, 201, 141, 63, 143,
         95, 116, 186, 29, 17, 30, 84, 76, 94, 147,
         167, 58, 16, 49, 125, 117, 212, 197, 198, 127,
         19, 166, 200, 187, 199, 108, 205, 82, 110, 119,
         14, 120, 40, 75, 169, 109, 104, 53, 98, 96,
         149, 74, 195, 93, 92, 9, 10, 11, 1, 72,
         126, 128, 7, 130, 114, 38, 121, 175, 183, 91,
         4, 182, 66, 88, 170, 22, 70, 62, 97, 213,
         194, 6, 13, 59, 139, 33, 100, 103, 46, 35,
         136, 192, 61, 160, 156, 210, 112, 174, 140, 158,
         131,161, 24, 44, 111, 152, 83, 113, 135, 32,
         41, 79, 64, 185, 85, 202, 208, 184, 36, 26,
         190, 42, 87, 153, 204, 45, 118, 142, 34, 168,
         157, 28, 39, 132, 90, 81, 209, 43, 67, 31,
         178, 73, 122, 71, 80, 124, 173, 159, 211, 60,
         155, 47, 162, 145, 52};

}
