/*
 * Animates the writing of a glyph in an applet: the StrokeData parameter lists strokes as
 * polygons, and each stroke is cut into scan-line slices and filled in slice by slice when the
 * Write button is pressed. init reads the parameters and builds the button, then
 * GetStrokeFromParam fills StrokeInfo and PointPos, and GetScanPoint turns each polygon into slice
 * end points in ScanPoint, so these must run in that order. A worker thread calls DrawNextStep
 * repeatedly; each call advances the shared progress in ActiveStrokeIndex and StrokeInfo[..][3]
 * and draws the newest slice. paint rebuilds frame, grey shadow and all progress so far from the
 * same state, with point coordinates taken relative to DrawingArea.
 */
package NortaRa;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class CFPlayer extends Applet implements Runnable{
    /**
     * When true, getParameter reads JVM system properties instead of applet parameters.
     */
    boolean isStandalone = false;

    String StrokeData;
    /**
     * Milliseconds slept after each slice is drawn.
     */
    int ScanInterval;
    /**
     * Milliseconds slept before moving on to the next stroke, skipped for strokes whose header
     * marks them with n.
     */
    int StrokeInterval;
    boolean ShowShadow;
    /**
     * "no" hides the guide lines, "mi" adds both diagonals to the centre cross, and any other
     * value draws only the cross.
     */
    String ShowGrid;
    /**
     * Width in pixels of the drawing area; its height is fixed at 300.
     */
    int FontWidth;

    Button PlayBtn = new Button();
    /**
     * Set up in GetStrokeFromParam; every stroke point is offset by its x and y before drawing.
     */
    Rectangle DrawingArea;

    //Get a parameter value
    public String getParameter(String key, String def) {
        // Either way the default is returned when the key is absent, so callers never see null
        // from this overload.
        return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }

    //Initialize the applet
    public void init() {
        // Each parameter has its own try, so one bad value leaves only that field at its Java
        // default and the rest still load; for example ScanInterval="abc" throws
        // NumberFormatException and ScanInterval stays 0.
        try {
            StrokeData = getParameter("StrokeData", "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ScanInterval = Integer.parseInt(getParameter("ScanInterval", "5"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StrokeInterval = Integer.parseInt(getParameter("StrokeInterval", "200"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Boolean.valueOf yields false for any text other than "true" in any case, so this
            // line does not throw.
            ShowShadow =  Boolean.valueOf(getParameter("ShowShadow", "true")).booleanValue();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ShowGrid = getParameter("ShowGrid", "mi");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FontWidth = Integer.parseInt(getParameter("FontWidth", "300"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // GetStrokeFromParam needs FontWidth for DrawingArea and GetScanPoint reads what
            // parsing stored; an exception in parsing skips GetScanPoint entirely.
            jbInit();
            GetStrokeFromParam();
      	    GetScanPoint();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception{
        this.setBackground(Color.white);
        this.setSize(new Dimension(320, 355));
        // With no layout manager the button keeps the absolute bounds below, in the strip under
        // the 320-pixel drawing square.
        this.setLayout(null);
        PlayBtn.setBounds(new Rectangle(125, 326, 71, 23));
        PlayBtn.setLabel("Write");
        PlayBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                PlayBtn_actionPerformed(e);
            }
        });
        this.add(PlayBtn, null);
    }

    //Get Applet information
    public String getAppletInfo(){
        return "Chinese Font Player 1.0";
    }

    //Get parameter info
    public String[][] getParameterInfo(){
        // Names, types and descriptions of the six parameters read in init.
        String[][] pinfo =
        {
            {"StrokeData",  "String", "stroke data"},
            {"ScanInterval","int", "unit in ms"},
            {"StrokeInterval","int", "unit in ms"},
            {"ShowShadow", "boolean", "show shadow or not"},
            {"ShowGrid", "String", "grid type"},
            {"FontWidth", "int", "unit in pixel"}
        };
        return pinfo;
    }

int StrokeCount = 0;//# of strokes
//StrokeInfo[i][0]: point count, [1]: stroke type, [2]: scan line count, [3]: scan lines drawn so far,
//[4]: 1 to pause after the stroke, 0 not to, [5]: 1 if the stroke is highlighted
int[][] StrokeInfo = new int[128][6];//content stroke info
/**
 * Indexed by stroke, point and then 0 for x or 1 for y; 128 strokes of up to 256 points, the
 * closing point included.
 */
int[][][] PointPos = new int[128][256][2];//content point info, point index, x, y pos
/**
 * Indexed by stroke, then 0 start x, 1 start y, 2 end x, 3 end y, then slice; the inner arrays are
 * sized by GetScanPoint.
 */
int[][][] ScanPoint = new int[128][4][];//scan line index, startx, starty, endx, endy
int ActiveStrokeIndex = 0;//selected stroke index in the map info

/*Get stroke info from parameter*/
void GetStrokeFromParam(){
    String TokenStr="";
    int StringIndex=0, coordinate=0;
    String Para=StrokeData;
    // Blanks, commas, semicolons and colons all separate tokens, so "10,20" and "10 20" parse the
    // same.
    StringTokenizer ParaTok = new StringTokenizer (Para," \t\n\r,;:",false);

    DrawingArea = new Rectangle();
    // Centres the area in the 300-pixel frame that starts at 10; FontWidth 200 gives x = 10+50 =
    // 60.
    DrawingArea.x = 10+(300-FontWidth)/2;
    DrawingArea.y = 10;
    DrawingArea.width = FontWidth;
    DrawingArea.height = 300;

    StrokeCount = 0;
    while (ParaTok.hasMoreElements()){
         TokenStr= (String)ParaTok.nextElement();
         // A token starting with # is a stroke header such as "#1nr": digit stroke type, then the
         // pause flag, then the highlight flag.
         if (TokenStr.charAt(0)=='#'){
            int IsNone=0, IsRotate=0;
            // A # token of any other length is skipped whole, so the numbers after it keep going
            // into the previous stroke.
            if (TokenStr.length()==4 ){
	        	StrokeCount++;

	        	StrokeInfo[StrokeCount-1][0]=0;
                 //stroke type
	        	String StrokeType = String.valueOf(TokenStr.charAt(1));
	        	// Only one digit is read, so types run 0 to 9; a non-digit throws and is caught in
	        	// init.
	        	StrokeInfo[StrokeCount-1][1]=Integer.parseInt(StrokeType);

                 //stroke style
                 if (TokenStr.charAt(2)=='n' || TokenStr.charAt(2)=='N'){
                    IsNone= 1;
                 }
                 // n or N in the third character turns off the pause after this stroke; any other
                 // character keeps it.
                 if (IsNone != 0){
                     StrokeInfo[StrokeCount-1][4]=0;
                 }
                 else{
	        	     StrokeInfo[StrokeCount-1][4]=1;
                 }
                 //rotate style
                 if (TokenStr.charAt(3)=='r' || TokenStr.charAt(3)=='R'){
                     IsRotate= 1;
                 }
                 // r or R in the fourth character highlights the stroke, drawing it in light red
                 // instead of black.
                 if (IsRotate != 0){
                     StrokeInfo[StrokeCount-1][5]=1;
                 }
                 else{
                     StrokeInfo[StrokeCount-1][5]=0;
                 }

                 // Resets the x/y toggle so the next number starts a new point.
                 coordinate=0;
            }
         }
         else{
            // Numbers before the first header are dropped because StrokeCount is still 0.
            if (TokenStr!="" && StrokeCount>0){
                 // A point is counted when its x arrives; the following y goes into the same slot.
                 // "#1ab 10 20 30 20" gives two points, (10,20) and (30,20).
                 if (coordinate==0){
                    StrokeInfo[StrokeCount-1][0]++;
                 }
                 StringIndex=StrokeInfo[StrokeCount-1][0]-1;
	        	PointPos[StrokeCount-1][StringIndex][coordinate]=Integer.parseInt(TokenStr);

                 if (coordinate==0){
                    coordinate=1;
                 }
                 else{
                    coordinate=0;
                 }
            }
         }
    }

      /*Add the starting point to the end if they are different*/
      for (int i=0;i<StrokeCount;i++){
          if (StrokeInfo[i][0]>0){
              // Closes the polygon so the last segment leads back to the start; points
              // (10,20),(30,20),(30,40) become four with (10,20) appended.
              if (PointPos[i][0][0]!=PointPos[i][StrokeInfo[i][0]-1][0] || PointPos[i][0][1]!=PointPos[i][StrokeInfo[i][0]-1][1]){
                  StrokeInfo[i][0]++;
                  PointPos[i][StrokeInfo[i][0]-1][0]=PointPos[i][0][0];
                  PointPos[i][StrokeInfo[i][0]-1][1]=PointPos[i][0][1];
              }
          }
      }

}

/**
 * True when the whole segment lies on the scan line: x = PosInfo for types 1 and 5, otherwise y =
 * SlopeMode*x + PosInfo.
 */
boolean IsSameLine(int StrokeType, int SlopeMode, int PosInfo, int x1, int y1, int x2, int y2){
    boolean Result=false;

    if (StrokeType==1||StrokeType==5){
        Result=(x1==PosInfo && x2==PosInfo);
    }
    else{
        Result=(y1==SlopeMode*x1+PosInfo && y2==SlopeMode*x2+PosInfo);
    }
    return Result;
}

/**
 * True unless the segment is parallel to the scan line; that is, for types 1 and 5 it is not
 * vertical, otherwise y2-y1 differs from SlopeMode*(x2-x1).
 */
boolean HasOneCrossPoint(int StrokeType, int SlopeMode, int PosInfo, int x1, int y1, int x2, int y2){
    boolean Result=false;

    if (StrokeType==1||StrokeType==5){
        Result=(x1!=x2);
    }
    else{
        Result=((SlopeMode*(x2-x1)+(y1-y2))!=0);
    }
    return Result;
}

/*Assume HasOneCrossPoint(StrokeType,SlopeMode,PosInfo,x1,y1,x2,y2) returns true before call this routine*/
Point GetCrossPoint(int StrokeType, int SlopeMode, int PosInfo, int x1, int y1, int x2, int y2){
    Point Point1 = new Point();

    // Interpolates y at x = PosInfo; segment (0,0)-(10,20) with PosInfo 5 gives y = 0 - 20*(-5)/10
    // = 10.
    if (StrokeType==1||StrokeType==5){
        Point1.x=PosInfo;
        Point1.y=(int)Math.round(y1- ((double)(y2-y1)*(x1-PosInfo))/(x2-x1));
    }
    else{
        // Solves y = SlopeMode*x + PosInfo against the segment's line; for SlopeMode 0, PosInfo 5
        // and segment (0,0)-(10,10) x = (10*(-5) - 0)/(0 + -10) = 5, and y then comes from the
        // rounded x so it lies exactly on the scan line.
        Point1.x=(int)Math.round( (((double)(x2-x1)*(y1-PosInfo)-(y2-y1)*x1))/(SlopeMode*(x2-x1)+(y1-y2)) );
        Point1.y=SlopeMode*Point1.x+PosInfo;
    }

    // The lines may meet outside the segment; such a point falls outside the segment's bounding
    // box and is marked with 999 so the caller drops it.
    if (Point1.y>Math.max(y1,y2) || Point1.y<Math.min(y1,y2) || Point1.x>Math.max(x1,x2) || Point1.x<Math.min(x1,x2)){
        /*set for invalid*/
        Point1.x=999;
        Point1.y=999;
    }
    return Point1;
}

/*
    Calculate scan points for all strokes
*/
void GetScanPoint(){
       // For each stroke, sweeps parallel scan lines across its bounding box in the order set by
       // the stroke type and stores, per line that meets the polygon, the two outermost crossings
       // as one slice.
       int p=0, pointv=0, StartX=0, StartY=0, EndX=0, EndY=0, End=0;
       int MaxX=0, MinX=0, MinY=0, MaxY=0;
       int SlopeMode=0, PosMod=0, Step=0;
       Point MinC,MaxC;

       int[][] AllPoint=new int[256][2];//all point positions, point, x, y
       int[][] CrossPoint;//cross points of the current scan line, x, y
       //Scan lines by stroke type: 1,5 -> x=PosMod; 3,7 -> y=PosMod; 2,6 -> x+y=PosMod; others -> y-x=PosMod
       //Types 5,7,6 and the others beyond 4 scan in the reverse direction
       int ScanCount=0;//scan line count

       for (int stroke = 0 ; stroke<StrokeCount; stroke++){
	       if (StrokeInfo[stroke][0]>0){
	           for (pointv = 0; pointv < StrokeInfo[stroke][0]; pointv++){
	               AllPoint[pointv][0]=PointPos[stroke][pointv][0];
	               AllPoint[pointv][1]=PointPos[stroke][pointv][1];
	           }

	           // Seeds the bounding box with the first point so the loop below only needs min and
	           // max.
	           StartX=AllPoint[0][0];
	           StartY=AllPoint[0][1];
	           End=StartX;
	           MaxX=End;
	           MinX=End;
	           MinY=StartY;
	           MaxY=MinY;
	           //get the max and min X & Y positions in the stroke
	           for (int order=0; order<StrokeInfo[stroke][0]; order++){
	               MinX=Math.min(MinX,AllPoint[order][0]);
	               MaxX=Math.max(MaxX,AllPoint[order][0]);
	               MinY=Math.min(MinY,AllPoint[order][1]);
	               MaxY=Math.max(MaxY,AllPoint[order][1]);
	           }

	           // Types 1 and 5 sweep vertical lines left to right and right to left; 3 and 7 sweep
	           // horizontal lines downward and upward.
	           if (StrokeInfo[stroke][1]==1){
	               SlopeMode=999;//unlimited slope
	               PosMod=MinX;
	               End=MaxX;
	               Step=1;
	               // One line per pixel column; x from 10 to 20 gives 11 lines.
	               ScanCount=End-PosMod+1;
	           }
	           else if (StrokeInfo[stroke][1]==5){
	               SlopeMode=999;//unlimited slope
	               PosMod=MaxX;
	               End=MinX;
	               Step=-1;
	               ScanCount=PosMod-End+1;
	           }
	           else if (StrokeInfo[stroke][1]==3){
	               SlopeMode=0;
	               PosMod=MinY;
	               End=MaxY;
	               Step=1;
	               ScanCount=End-PosMod+1;
	           }
	           else if (StrokeInfo[stroke][1]==7){
	               SlopeMode=0;
	               PosMod=MaxY;
	               End=MinY;
	               Step=-1;
	               ScanCount=PosMod-End+1;
	           }
	           else if (StrokeInfo[stroke][1]==2){
	               SlopeMode=-1;
	               PosMod=MinX+MinY;
	               End=MaxX+MaxY;
	               Step=1;
	               // Equals End-PosMod+1; a box with x 10..20 and y 30..35 runs x+y from 40 to 55,
	               // giving 16 lines.
	               ScanCount=(MaxX-MinX+1)+(MaxY-MinY+1)-1;//obtain the max scan line count
	           }
	           else if (StrokeInfo[stroke][1]==6){
	               SlopeMode=-1;
	               PosMod=MaxX+MaxY;
	               End=MinX+MinY;
	               Step=-1;
	               ScanCount=(MaxX-MinX+1)+(MaxY-MinY+1)-1;
	           }
	           else if (StrokeInfo[stroke][1]==4){
	               SlopeMode=1;
	               // y-x grows from the top-right corner (MinY-MaxX) to the bottom-left
	               // (MaxY-MinX).
	               PosMod=MinY-MaxX;
	               End=MaxY-MinX;
	               Step=1;
	               ScanCount=(MaxX-MinX+1)+(MaxY-MinY+1)-1;
	           }
	           else{
	               // Covers every other digit, 0, 8 and 9 as well as 4-like reversed sweeps,
	               // running y-x from the bottom-left corner back to the top-right.
	               SlopeMode=1;
	               PosMod=MaxY-MinX;
	               End=MinY-MaxX;
	               Step=-1;
	               ScanCount=(MaxX-MinX+1)+(MaxY-MinY+1)-1;
	           }

	           int SameCount = 0;
	           int ScanLine=0;
	           int FoundCount=0;//scan lines that cross the stroke
	           // Sized for every candidate line; only the first FoundCount rows are filled because
	           // lines with no crossing are skipped.
	           int[][] AllScanPos = new int[ScanCount][4];

	           for (int scan = 0; scan < ScanCount; scan++){
	               SameCount=0;
	               // Each segment adds at most two points, so twice the point count is enough.
	               CrossPoint = new int[2 * StrokeInfo[stroke][0]][2];
	               ScanLine = PosMod + scan * Step;

	               // Point count minus one segments, the last one being the closing segment added
	               // during parsing.
	               for (int Seg = 0; Seg < StrokeInfo[stroke][0] - 1; Seg++){
	                   StartX = AllPoint[Seg][0];
	                   StartY = AllPoint[Seg][1];
	                   EndX = AllPoint[Seg + 1][0];
	                   EndY = AllPoint[Seg + 1][1];
	                   if (IsSameLine(StrokeInfo[stroke][1], SlopeMode, ScanLine, StartX, StartY, EndX, EndY)){
	                       //the segment lies on the scan line, take both end points
	                       CrossPoint[SameCount][0] = StartX;
	                       CrossPoint[SameCount][1] = StartY;
	                       SameCount++;//#of cross points this scan line has
	                       CrossPoint[SameCount][0] = EndX;
	                       CrossPoint[SameCount][1] = EndY;
	                       SameCount++;
	                   }
	                   else if (HasOneCrossPoint(StrokeInfo[stroke][1], SlopeMode, ScanLine, StartX, StartY, EndX, EndY)){
	                       MinC = GetCrossPoint(StrokeInfo[stroke][1], SlopeMode, ScanLine, StartX, StartY, EndX, EndY);
	                       if (MinC.x != 999 && MinC.y != 999){
	                           CrossPoint[SameCount][0] = MinC.x;
	                           CrossPoint[SameCount][1] = MinC.y;
	                           SameCount++;
	                       }
	                   }
	               }

	               // A line that misses the polygon adds no slice, so slice indices stay packed
	               // with no gaps.
	               if (SameCount>0){
	                   MinC = new Point(CrossPoint[0][0], CrossPoint[0][1]);//positions
	                   MaxC = new Point(CrossPoint[0][0], CrossPoint[0][1]);//positions
 	                   for (int cross=0; cross<SameCount; cross++){
	                       // && binds tighter than ||, so vertical scan lines compare by y and all
	                       // others by x.
	                       if ((StrokeInfo[stroke][1]==1||StrokeInfo[stroke][1]==5) && CrossPoint[cross][1]<MinC.y || (StrokeInfo[stroke][1]!=1&&StrokeInfo[stroke][1]!=5) && CrossPoint[cross][0]<MinC.x ){
	                           MinC.x=CrossPoint[cross][0];
	                           MinC.y=CrossPoint[cross][1];
	                       }

	                       if ((StrokeInfo[stroke][1]==1||StrokeInfo[stroke][1]==5) && CrossPoint[cross][1]>MaxC.y || (StrokeInfo[stroke][1]!=1&&StrokeInfo[stroke][1]!=5) && CrossPoint[cross][0]>MaxC.x ){
	                           MaxC.x=CrossPoint[cross][0];
	                           MaxC.y=CrossPoint[cross][1];
	                       }
	                   }

	                   // The start of a slice is its topmost crossing for vertical lines and its
	                   // leftmost otherwise; drawing relies on starts forming one edge and ends
	                   // the other.
	                   AllScanPos[FoundCount][0]=MinC.x;
	                   AllScanPos[FoundCount][1]=MinC.y;

	                   AllScanPos[FoundCount][2]=MaxC.x;
	                   AllScanPos[FoundCount][3]=MaxC.y;
	                   FoundCount++;
	               }
	           }

	           StrokeInfo[stroke][2]=FoundCount;//scan line count
	           // Progress counter of slices shown; DrawNextStep raises it up to the count stored
	           // in [2].
	           StrokeInfo[stroke][3]=0;//0 for initializing, 1 for one scan

	           // A stroke with no points never reaches here, keeps null arrays and has 0 slices.
	           ScanPoint[stroke][0] = new int[FoundCount];
	           ScanPoint[stroke][1] = new int[FoundCount];
	           ScanPoint[stroke][2] = new int[FoundCount];
	           ScanPoint[stroke][3] = new int[FoundCount];
	           //Assign the scan info to global variables
	           for (p = 0; p < FoundCount; p++){
	               ScanPoint[stroke][0][p] = AllScanPos[p][0];//starting x-pos
	               ScanPoint[stroke][1][p] = AllScanPos[p][1];//starting y-pos
	               ScanPoint[stroke][2][p] = AllScanPos[p][2];//ending x-pos
	               ScanPoint[stroke][3][p] = AllScanPos[p][3];//ending y-pos
	           }
	       }
       }

}

/*Pause for some period of time*/
void Pause(int Duration){
    try{
        // An interruption is printed and the pause simply ends early.
        Thread.sleep(Duration);
    }
    catch (Exception e){
        e.printStackTrace();
    }
}

void DrawFrame(){
    // Draws through getGraphics, not a paint argument, so it can be called from the play thread.
    Graphics TracePen=getGraphics();
     TracePen.setColor(Color.white);
     // Clears only the top 320 pixels, leaving the button strip alone.
     TracePen.fillRect(0,0,320,320);

     //main frame set
     TracePen.setColor(Color.red);
     TracePen.drawRect(10,10,300,300);

     TracePen.setColor(new Color(255,230,230));
     //draw grid lines unless disabled
     if (!ShowGrid.equalsIgnoreCase("no")){
	     // Guide lines run 11 to 309 so they stay inside the red border at 10 and 310.
	     TracePen.drawLine(160,11,160,309);
	     TracePen.drawLine(11,160,309,160);

         if (ShowGrid.equalsIgnoreCase("mi")){
		     //draw diagonal lines
		     TracePen.drawLine(11,11,309,309);
		     TracePen.drawLine(309,11,11,309);
         }
     }
     TracePen.dispose();
}

/*draw whole font glyph, without scanning, used for the shadow and the highlighted strokes*/
void DrawWholeFont(Color MemColor, boolean OnlyHighlight){
    Graphics AllPen=getGraphics();
    AllPen.setColor(MemColor);

    for (int stroke=0; stroke<StrokeCount; stroke++){
        // With OnlyHighlight false every stroke is drawn; with it true only strokes flagged in
        // [5].
        if ((!OnlyHighlight)||(OnlyHighlight && StrokeInfo[stroke][5]==1)){
	        int[] XPos=new int[StrokeInfo[stroke][0]];
	        int[] YPos=new int[StrokeInfo[stroke][0]];
	        for (int order=0; order<StrokeInfo[stroke][0]; order++){
	            XPos[order]=DrawingArea.x+PointPos[stroke][order][0];
	            YPos[order]=DrawingArea.y+PointPos[stroke][order][1];
	        }
	        AllPen.fillPolygon(XPos,YPos,StrokeInfo[stroke][0]);
	        // Outlining after filling also inks the polygon's edge pixels, matching how slices are
	        // drawn.
	        AllPen.drawPolygon(XPos,YPos,StrokeInfo[stroke][0]);
        }
    }
    AllPen.dispose();
}

/*draw the shadowed Chinese font when the shadow is enabled*/
void DrawBackgroundFont(){
    if (ShowShadow)
        DrawWholeFont(new Color(220,220,220),false);
}

/*draw the part of the strokes scanned so far*/
void DrawForegroundFont(){
    Graphics inkpen=getGraphics();
    // Strokes before the active one are complete after playback, so they draw with all their
    // slices.
    for (int stroke=0; stroke<=ActiveStrokeIndex; stroke++){
        if (StrokeInfo[stroke][5]==1){
            inkpen.setColor(new Color(255,128,128));
        }
        else{
            inkpen.setColor(Color.black);
        }
        // Index of the newest slice shown; at least two slices are needed before a polygon can
        // form.
        int LineCount=StrokeInfo[stroke][3]-1;
        if (LineCount>0){
            int PCount=2*(LineCount+1)+1;
            int[] XPos=new int[PCount];
            int[] YPos=new int[PCount];
            for (int order=0; order<=LineCount; order++){
                XPos[order]=DrawingArea.x+ScanPoint[stroke][0][order];
                YPos[order]=DrawingArea.y+ScanPoint[stroke][1][order];

                // Ends fill the second half in reverse; with [3]=3, PCount is 7, starts sit at
                // 0,1,2, ends at 5,4,3, and index 6 repeats index 0 to close the outline.
                XPos[PCount-order-2]=DrawingArea.x+ScanPoint[stroke][2][order];
                YPos[PCount-order-2]=DrawingArea.y+ScanPoint[stroke][3][order];
            }
            XPos[PCount-1]=XPos[0];
            YPos[PCount-1]=YPos[0];
            inkpen.fillPolygon(XPos,YPos,PCount);
            inkpen.drawPolygon(XPos,YPos,PCount);
        }
    }
    inkpen.dispose();

    //Redraw the highlighted strokes in red once the last stroke is finished
    if (ActiveStrokeIndex==StrokeCount-1 && StrokeInfo[ActiveStrokeIndex][3]==StrokeInfo[ActiveStrokeIndex][2]){
        DrawWholeFont(new Color(255,128,128), true);
    }
}

public void paint(Graphics g)
{
    // Ignores g and repaints from the shared progress state in the same order a play produces.
    DrawFrame();
    DrawBackgroundFont();
    DrawForegroundFont();
}
/*Draw the latest scanned slice of the active stroke; at the very start, clear and redraw the frame and shadow*/
void DrawStroke(){
    int[] XPos=new int[5];
    int[] YPos=new int[5];

    Graphics inkpen=getGraphics();
    // The first call of a play (stroke 0, nothing shown) wipes the previous drawing and restores
    // frame and shadow.
    if (ActiveStrokeIndex==0 && StrokeInfo[ActiveStrokeIndex][3]==0){
        /*clear the drawing area before the first scan*/
        inkpen.setColor(Color.white);
        inkpen.fillRect(DrawingArea.x+1,DrawingArea.y+1,DrawingArea.width-1,DrawingArea.height-1);
        DrawFrame();
        DrawBackgroundFont();
    }
    else{
        if (StrokeInfo[ActiveStrokeIndex][5]==1){
            inkpen.setColor(new Color(255,128,128));
        }
        else{
            inkpen.setColor(Color.black);
        }
        // Joins the previous slice to the newest one as a four-sided patch; with [3]=4 slices 2
        // and 3 are joined, and a stroke's first slice alone draws nothing.
        int PreCount=StrokeInfo[ActiveStrokeIndex][3]-1;
        if (PreCount>0){
            XPos[0]=DrawingArea.x+ScanPoint[ActiveStrokeIndex][0][PreCount -1];
            XPos[1]=DrawingArea.x+ScanPoint[ActiveStrokeIndex][0][PreCount];
            XPos[2]=DrawingArea.x+ScanPoint[ActiveStrokeIndex][2][PreCount];
            XPos[3]=DrawingArea.x+ScanPoint[ActiveStrokeIndex][2][PreCount-1];
            XPos[4]=XPos[0];
            YPos[0]=DrawingArea.y+ScanPoint[ActiveStrokeIndex][1][PreCount -1];
            YPos[1]=DrawingArea.y+ScanPoint[ActiveStrokeIndex][1][PreCount];
            YPos[2]=DrawingArea.y+ScanPoint[ActiveStrokeIndex][3][PreCount];
            YPos[3]=DrawingArea.y+ScanPoint[ActiveStrokeIndex][3][PreCount-1];
            YPos[4]=YPos[0];
            inkpen.fillPolygon(XPos,YPos,5);
            inkpen.drawPolygon(XPos,YPos,5);
        }
    }
    inkpen.dispose();
}

/*Draw the strokes progressively*/
boolean DrawNextStep(boolean NewWrite){
    boolean moreScan=true;

    // A new write resets every stroke's progress and clears the canvas; it draws no slice.
    if (NewWrite){
        /*Clear */
        ActiveStrokeIndex=0;//Start from the first stroke
        for (int stroke=0; stroke<StrokeCount; stroke++){
            StrokeInfo[stroke][3]=0;//Initial value
        }
        DrawStroke();
    }
    else{
        // Each call shows one more slice of the active stroke, so a stroke takes its slice count
        // plus one call to finish.
        if (StrokeInfo[ActiveStrokeIndex][3]<StrokeInfo[ActiveStrokeIndex][2]){
            StrokeInfo[ActiveStrokeIndex][3]++;
            DrawStroke();
                Pause(ScanInterval);//pause for some period of time
        }
        else{
            if (ActiveStrokeIndex<StrokeCount-1){
                // Strokes whose header had n move on at once; on entering the next stroke
                // DrawStroke draws nothing because its progress is 0.
                if (StrokeInfo[ActiveStrokeIndex][4]==1){
                    Pause(StrokeInterval);//pause for some period of time
                }
                ActiveStrokeIndex++;
                DrawStroke();
            }
            else{
               // After the last stroke the highlighted strokes are redrawn whole and false stops
               // the caller's loop.
               DrawWholeFont(new Color(255,128,128), true);
                moreScan=false;
            }
        }
    }

    return moreScan;
}

/*Play the glyph from beginning*/
Thread PlayThread=null;
public void run(){
     // The loop has an empty body; the two lines below run once, after the final step returns
     // false.
     DrawNextStep(true);
     while (DrawNextStep(false));
        PlayBtn.setEnabled(true);
        PlayThread=null;
}

void PlayBtn_actionPerformed(ActionEvent e){
    // Disabling the button keeps a second play thread from sharing the progress fields at the same
    // time.
    PlayBtn.setEnabled(false);
    PlayThread=new Thread(this);
    PlayThread.start();
}

public void stop(){
    /*If a thread is playing currently, kill it. */
    Thread playing=PlayThread;
    // Applet stop, called when the page is left; the field is read once so a run finishing
    // concurrently and clearing it cannot make this call act on null.
    if (playing!=null){
        playing.stop();
        PlayThread=null;
        PlayBtn.setEnabled(true);
    }
}

}
