package co.syremex.maliweather.locations;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * Suggests the bundled cities whose "name, country" starts with the typed text, each row shown as
 * "name, country".
 */
public class CityAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

	/**
	 * Replaced on the UI thread each time the filter publishes, so positions index it directly.
	 */
	private ArrayList<RawCity> cities = new ArrayList<RawCity>();

	public CityAutoCompleteAdapter(Context context, int itemLayout) {
		super(context, itemLayout);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public String getItem(int position) {
		RawCity city = cities.get(position);
		return city.name + ", " + city.country;
	}

	/**
	 * Null for a position outside the current suggestions.
	 */
	public RawCity getRawCity(int position) {
		return position < cities.size() ? cities.get(position) : null;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null) {
					ArrayList<RawCity> found = Locations.getLocations(constraint.toString());
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.count > 0) {
					cities = (ArrayList<RawCity>) results.values;
					notifyDataSetChanged();
				} else {
					cities = new ArrayList<RawCity>();
					notifyDataSetInvalidated();
				}
			}
		};
	}

}
