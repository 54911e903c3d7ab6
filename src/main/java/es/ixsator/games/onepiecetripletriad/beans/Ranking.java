package es.ixsator.games.onepiecetripletriad.beans;

/**
 * Plain data holder for one ranking row, exp stored as long.
 */
public class Ranking {
	public int id;
	public String name;
	public long exp;
	public int band;
	public int pos;
}
