/*
 * Keeps a fixed-size ring of visited pages, each stored as a number plus a Vector, for back and
 * forward navigation. tail marks the oldest kept entry, head the newest and curr the one shown.
 * newPage writes just after curr, goBackward and goForward move curr between tail and head, and
 * ableGoBack and ableForward report whether those moves would do anything.
 */
import java.util.Vector;

public class History {
	int[] uniHan;
	Vector[] uniDat;
	/**
	 * curr is -1 until the first page; that first newPage puts curr, head and tail all on slot 0.
	 */
	int tail, head, curr;
	int size;

	public History(int s) {
		size = s;
		uniHan = new int[size];
		uniDat = new Vector[size];

		for (int i = 0; i < size; i++) {
			uniHan[i] = 0;
			uniDat [i]= null;
		}

		head = 0;
		tail = 0;
		curr = -1;
	}

	/**
	 * When curr is at head the ring grows, and once it is full the oldest slot is reused: with
	 * size 3 and pages in slots 0 to 2, a fourth page goes to slot 0 and tail moves to 1. When
	 * curr is behind head, the new page goes just after curr and becomes head, dropping the
	 * forward entries.
	 */
	public void newPage(int page, Vector data) {
		//+add new page on head
		if (curr == head) {
			head++;
			if (head == size)
				head = 0;
			curr = head;
			//+tail == head => free tail node
			if (tail == head) {
				tail++;
				if (tail == size)
					tail = 0;
			}
		} else {
			curr++;
			if (curr == size)
				curr = 0;
			head = curr;
		}
		setCurPage(page, data);
	}

	public void setCurPage(int page, Vector data) {
		uniHan[curr] = page;
		uniDat[curr] = data;
	}

	public void goBackward() {
		if (curr != tail) {
			curr--;
			if (curr < 0) curr = size-1;
		}
	}

	public void goForward() {
		if (curr != head) {
			curr++;
			if (curr == size) curr = 0;
		}
	}

	public int getCurUniHan() {
		// Returns 0 before any page has been added.
		if (curr < 0) return 0;
		return uniHan[curr];
	}

	public Vector getCurUniData() {
		return	uniDat[curr];
	}

	public boolean ableGoBack() {
		return (curr != tail);
	}

	public boolean ableForward() {
		return (curr != head);
	}
}
