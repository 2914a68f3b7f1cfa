/*
 * Colours table cells by their column header. A header whose first character is in the CJK Unified
 * Ideographs range marks a column whose cells are blue, red or green. A trailing space in the
 * header marks the column as edited, and a tab as the second character gives the cells a yellow
 * background.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class XlateCell extends DefaultTableCellRenderer {

@Override
public Component getTableCellRendererComponent (JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column) {
   // A null cell is shown empty, in its column's colours.
   if (value == null) value = "";

   Component comp = super.getTableCellRendererComponent (table,
         value, isSelected, hasFocus, row, column);

   // Colours depend on the column header: Han headers, trailing space, tab marker
   String headerText = (String) table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue();
   Color ground, fore = null;
   boolean noMatch = false;
   boolean edited = headerText.endsWith(" ");

   char ch = headerText.charAt(0);
   if (ch>='\u4E00' && ch<'\u9FFF') {
       if (edited) fore = new Color(0, 128, 0);
       else {
           // In these columns the value is cast to String: red if it holds a comma, blue if not;
           // an edited column is green instead.
           if (((String)value).indexOf(',')>=0) fore = Color.red;
           else fore = Color.blue;
       }
       noMatch = headerText.length()>1 && headerText.charAt(1)=='\t';
   }
   else if (edited) fore = Color.gray;
   else fore = Color.black;
   if (noMatch) ground = Color.yellow;
   else ground = Color.white;
   // Selection overrides the background.
   if (isSelected) ground = new Color(0xCCFFFF);

   comp.setBackground(ground);
   comp.setForeground(fore);
   return comp;
}

}
