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

   Component bo = super.getTableCellRendererComponent (table,
         value, isSelected, hasFocus, row, column);

   // Colours depend on the column header: Han headers, trailing space, tab marker
   String fgs = (String) table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue();
   Color ground, fore = null;
   boolean qt = false;
   boolean iv = fgs.endsWith(" ");

   // The header must not be empty. The range is the CJK Unified Ideographs block, from U+4E00 up
   // to but not including U+9FFF.
   char che = fgs.charAt(0);
   if (che>='\u4E00' && che<'\u9FFF') {
       if (iv) fore = new Color(0, 128, 0);
       else {
           // Han columns must hold String values.
           if (((String)value).indexOf(',')>=0) fore = Color.red;
           else fore = Color.blue;
       }
       qt = fgs.length()>1 && fgs.charAt(1)=='\t';
   }
   else if (iv) fore = Color.gray;
   else fore = Color.black;
   if (qt) ground = Color.yellow;
   else ground = Color.white;
   // Selection overrides the background. 13434879 is 0xCCFFFF.
   if (isSelected) ground = new Color(13434879);

   bo.setBackground(ground);
   bo.setForeground(fore);
   return bo;
}

}
