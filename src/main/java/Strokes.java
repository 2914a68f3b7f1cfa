import NortaRa.CFPlayer;

public class Strokes extends CFPlayer {
  String CurrentData;
  String CurrentFW;


  public boolean init(String data) {
    if (request(data)) {
      init();
      return true;
    }
    return false;
  }


  // Supplies the player's parameters
  @Override
  public String getParameter(String name) {
    String res= null;

    // Unknown keys are logged and return null.
    if (name.equals("StrokeData"))
      res= CurrentData;
    else if (name.equals("ScanInterval"))
      res= "5";
    else if (name.equals("StrokeInterval"))
      res= "20";
    else if (name.equals("ShowShadow"))
      res= "true";
    else if (name.equals("ShowGrid"))
      res= "mi";
    else if (name.equals("FontWidth"))
      res= CurrentFW;
    else
      System.out.println("Key=["+name+"]");

    return res;
  }


  private boolean request(String data) {
    if (data==null)
      return false;

    // prepare FontWidth
    if (data.charAt(0)=='=') {
      CurrentFW= "300";
    }
    else {
      CurrentFW= "287";
    }

    // Assume data is in PXaaXaaX... format
    // that needs to be converted into "a,b;a,b;..." forms.
    // However, "#xxx" entities also can exist; they are copied
    // followed by ": ".
    StringBuffer strData= new StringBuffer();
    int i;
    int len= data.length();
    // The first character is only the width flag. The rest must come in whole 4-character groups,
    // or substring throws at the end.
    for (i=1; i<len; i+=4) {
      String group= data.substring(i, i+4);
      if (group.charAt(0)=='#') {
        strData.append(group);
        strData.append(": ");
      }
      else { 
        for (int j=0; j<4; j+=2) {
          // Each letter pair is a base-24 number with 'a' as 0, for example "bc" gives 1*24+2=26.
          // Two pairs are written as "x,y;".
          strData.append((group.charAt(j)-97)*24+(group.charAt(j+1)-97));
          strData.append(j==0 ? ',' : ';');
        }
      }
    }
    CurrentData= strData.toString();

    return true;
  }
}
