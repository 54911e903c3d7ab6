package es.ixsator.games.onepiecetripletriad.beans;

/**
 * Holds online win, draw and loss counts; id starts null.
 */
public class InfoOnline {
	public String id = null;
	public int win;
	public int drawn;
	public int lose;
}
