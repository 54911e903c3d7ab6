package es.ixsator.games.onepiecetripletriad.beans;

/**
 * Plain data holder for one enemy: public fields only.
 */
public class Enemy {
	public int id;
	public String name;
	public String cards;
	public int exp;
	public int oro;
	public int lvl;
	public int live;
}
