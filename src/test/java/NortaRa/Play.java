package NortaRa;

/** Presses a player's Write button and waits for the play to end. */
public class Play {
	/** Returns the stroke count, the last stroke played, and its scan lines drawn and in all. */
	public static int[] write(CFPlayer p) throws InterruptedException {
		p.PlayBtn_actionPerformed(null);
		while (p.PlayThread != null) Thread.sleep(20);
		int last = p.ActiveStrokeIndex;
		return new int[] {p.StrokeCount, last, p.StrokeInfo[last][3], p.StrokeInfo[last][2]};
	}
}
