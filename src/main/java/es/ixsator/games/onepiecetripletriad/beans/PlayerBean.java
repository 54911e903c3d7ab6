package es.ixsator.games.onepiecetripletriad.beans;

/**
 * Plain data holder whose fields mirror the Player table's columns.
 */
public class PlayerBean {
	public int shiplevel;
	public String nombre;
	public int oro;
	public int avatar;
	public String walk;
	public int recompensa;
}
