/*
 * Modal about dialog with five tabs whose HTML pages are read from about/<name>.htm through
 * HanViet.loadTextFile. Each tab starts as a placeholder label and is replaced by a scrolling
 * read-only editor the first time it is selected, with stateChanged calling loadTab; the first tab
 * is loaded in the constructor. The dialog has a fixed size, is centered over the parent frame and
 * kept on screen, and the close button only hides it.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TCAbout extends JDialog implements ActionListener, ChangeListener {
  private static String version= "1.5 (2007.11.09)";
  String[] tabName= {
    "Tác giả",
    "Lời nói đầu",
    "Cảm tạ",
    "Credit / Tài liệu tham khảo",
    "Liên lạc"
  };
  /**
   * Entries match tabName by index; loadTab sets an entry to null once its page is loaded, so each
   * page is read only once.
   */
  String[] hlpFile= {
    "author",
    "about",
    "thank",
    "referen",
    "contact"
  };
  JTabbedPane help; // no panel, just a tabbed pane
  HanViet bobo;


  public TCAbout(Frame papa, HanViet kid, Font f) {
    super(papa, true);
    bobo= kid;

    setTitle("Vài hàng ...");
    Container content= getContentPane();
    content.setLayout(new BorderLayout());

    String intro=
      "<html><center>"+
      "<font color=\"blue\" size=+2>Hán Việt Tự Điển</font>"+
      "<br>Phiên bản "+version+", Copyright &copy; 2003-2005<br>"+
      "Tác giả: Thiều Chửu - Nguyễn Hữu Kha (1902-1954)<br>"+
      "Biên tập: Trần Minh An, Phạm Quốc Bảo, Hoàng Gia Long"+
      "<br>Kỹ thuật: Võ Thanh Tâm"+
      "</center></html>";
    ImageIcon photo= bobo.loadImage("images/tchuu.jpg");
    JLabel introLabel= new JLabel(intro, photo, SwingConstants.LEFT);

    introLabel.setBorder(BorderFactory.createEmptyBorder(2,10,2,10));
    content.add(introLabel, BorderLayout.NORTH);

    help= new JTabbedPane();
    for (int i=0; i<tabName.length; ++i) {
      String s= tabName[i];
      help.addTab(s, new JLabel(s));
    }

    // The first tab is loaded before the listener is attached, since it is selected from the start
    // and no change event fires for it.
    loadTab(0);
    help.addChangeListener(this);
    content.add(help, BorderLayout.CENTER);

    // now, accompanying buttons at bottom
    JPanel buttonPanel= new JPanel(false);
    JButton close= new JButton("Xong");
    close.addActionListener(this);
    buttonPanel.add(close);
    content.add(buttonPanel, BorderLayout.SOUTH);

    pack();

    // pack lays out the components first, then the size is fixed whatever the content.
    int dlogWidth= 392, dlogHeight= 440;
    setSize(dlogWidth, dlogHeight);

    // Center relative to the caller
    Dimension dScrn= getToolkit().getScreenSize();
    Dimension dMain= papa.getSize();
    // Calculate the frame location
    Point loc = papa.getLocation();
    // Example: a parent of 800x600 at (100,50) gives (100+204, 50+80) = (304,130); the clamps then
    // keep the whole dialog within the screen, not past its top-left corner.
    loc.translate(
        (dMain.width -dlogWidth) /2,
        (dMain.height -dlogHeight) /2
    );
    loc.x = Math.max(0, Math.min(loc.x, dScrn.width - dlogWidth));
    loc.y = Math.max(0, Math.min(loc.y, dScrn.height - dlogHeight));
    setLocation(loc.x, loc.y);

    close.requestFocus();
  }


  /**
   * Hides rather than disposes, so tabs already loaded are kept if the dialog is shown again.
   */
  public void actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }


  private void loadTab(int i) {
    String file= hlpFile[i];
    if (file!=null) {
      String fname= "about/"+file+".htm";
      String txt= bobo.loadTextFile(fname);
      hlpFile[i]= null;
      JEditorPane tabBox= new JEditorPane();
      tabBox.setEditable(false);
      tabBox.setContentType("text/html; charset=UTF-8");
      tabBox.setText(txt);
      tabBox.setCaretPosition(0);
      JScrollPane scroller= new JScrollPane(
          tabBox,
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
      );
      help.setComponentAt(i, scroller);
    }
  }


  public void stateChanged(ChangeEvent e) {
    loadTab(help.getSelectedIndex());
  }
}
