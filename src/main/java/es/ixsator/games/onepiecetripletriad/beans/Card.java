/*
 * Plain data holder for one card: public fields, no behaviour.
 */
package es.ixsator.games.onepiecetripletriad.beans;

public class Card {
	public int id;
	public String name;
	public int n;
	public int e;
	public int s;
	public int o;
	public int resource;
}
