/*
 * Builds a scrollable HTML list with one link per entry of DataCnst.bothuCode and bothuName,
 * starting at index 1, and registers itself to receive that list's link events. Hovering a link
 * shows the radical's code as a tooltip and leaving clears it. Activating a link passes the number
 * parsed from its href to the owning HanViet's selectRadical. A status label under the list asks
 * the user to choose a radical.
 */
import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel listing the 214 radicals as HTML links whose target is the radical number; choosing one
 * opens Tra nét with it.
 */
public class TraBo extends JPanel implements HyperlinkListener {

JEditorPane listOfBo;
HanViet papa;

public TraBo (HanViet bobo, Font DBFont) {
        // super(false) builds the panel without double buffering.
        super(false);
        papa = bobo;
        setLayout(new BorderLayout(2, 2));

        StringBuffer buff = new StringBuffer();
        buff.append("<html><head><style type=\"text/css\"><!-- BODY { font-family: "
            + " \"Arial Unicode MS\"; } a { text-decoration: none; } --></style></head><body>\n");
        // Index 0 of the tables is skipped, and each href is the bare index, such as "85", so
        // hyperlinkUpdate can parse the radical number straight back out of it.
        for (int i = 1; i < DataCnst.bothuCode.length; i++) {
            buff.append(i + ". <a href=\"" + i + "\"><font size=+2>" + DataCnst.bothuCode[i]
                + "</font></a>: " + DataCnst.bothuName[i] + "<br>\n");
        }
        buff.append("</body></html>");

        listOfBo = new JEditorPane();
        listOfBo.setEditable(false);
        listOfBo.setContentType("text/html; charset=UTF-8");
        listOfBo.setText(buff.toString());
        // Moving the caret to the start makes the list open at its first entry.
        listOfBo.setCaretPosition(0);
        listOfBo.addHyperlinkListener(this);
        JScrollPane pane = new JScrollPane(listOfBo,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setBorder(BorderFactory.createLoweredBevelBorder());
        add (pane, BorderLayout.CENTER);

        JLabel statusBar = new JLabel(" Xin lựa bộ thủ của chữ muốn tìm");
        statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
        add (statusBar, BorderLayout.SOUTH);
    }

  public void hyperlinkUpdate(HyperlinkEvent e) {
        HyperlinkEvent.EventType evtype = e.getEventType();
        // EXITED is handled before any parsing, so leaving a link never parses its description.
        if (evtype == HyperlinkEvent.EventType.EXITED) {
           listOfBo.setToolTipText(null);
           return;
        }
        // The description is the href text, so "85" gives rad 85, which then indexes bothuCode
        // directly.
        int rad = DataCnst.parseNum(e.getDescription());
        if (evtype == HyperlinkEvent.EventType.ENTERED) {
            listOfBo.setToolTipText(DataCnst.bothuCode[rad]+"");
        } else if (evtype == HyperlinkEvent.EventType.ACTIVATED) {
            // The tooltip is cleared before selectRadical runs, so it does not linger over the
            // list.
            listOfBo.setToolTipText(null);
            papa.selectRadical(rad);
        }
    }
}
