package es.ixsator.games.onepiecetripletriad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.ixsator.games.onepiecetripletriad.beans.Ranking;

import java.util.ArrayList;

/**
 * Ranking list rows. The first position, positions 1 to 3 and the rest each get a different
 * background.
 */
public class ElementRankingArrayAdapter extends ArrayAdapter<Ranking> {
	// Variables tipicas de un array adapter
	private Context context;
	private ArrayList<Ranking> list;
	// Etiqueta del icono
	private ImageView icon;
	private TextView lblName;
	private TextView lblOrden;
	private TextView lblExp;
	private LinearLayout ll;

	// Constructor del array adapter del ranking
	public ElementRankingArrayAdapter(Context context, int textViewResourceId, ArrayList<Ranking> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		// The same list is passed to super, so getItem and the base count read the same data.
		this.list=objects;
	}

	// Obtenemos el elemento de la lista
	@Override
	public Ranking getItem(int i){
		return list.get(i);
	}
	// Obtenemos la vista de una determinada posicion
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses the recycled row when given one; only a null convertView triggers inflation.
		if(row == null){
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.elementranking, parent, false);
		}
		// Obtenemos el elemento del ranking de la posicion
		Ranking ranking = getItem(position);
		// Obtenemos la referencia al icono
		icon = (ImageView)row.findViewById(R.id.raband);
		lblName=(TextView) row.findViewById(R.id.raname);
		lblOrden=(TextView) row.findViewById(R.id.rapos);
		lblExp=(TextView) row.findViewById(R.id.raexp);
		ll=(LinearLayout) row.findViewById(R.id.backrank);
		// Position 0 gets backking, positions 1 to 3 backyonkou, and all later rows backme.
		if (position==0)
			ll.setBackgroundResource(R.drawable.backking);
		else if (position<4)
			ll.setBackgroundResource(R.drawable.backyonkou);
		else
			ll.setBackgroundResource(R.drawable.backme);
		
		// Ponemos el icono del bando y los datos del ranking
		int resID=row.getResources().getIdentifier("band"+ranking.band, "drawable", "es.ixsator.games.onepiecetripletriad"); 
		icon.setImageResource(resID);
		lblName.setText(ranking.name);
		// The number is appended to "" so the String overload of setText is used; passing the int
		// directly would treat it as a resource id.
		lblOrden.setText(ranking.pos+"");
		lblExp.setText(ranking.exp+"");
		
		
		// Devolvemos la vista
		return row;
	}
}
