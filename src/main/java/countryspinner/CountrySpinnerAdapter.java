/*
 * Spinner adapter that shows one row per flag, each row a flag image with the label at the same
 * index. The flags and labels are parallel arrays, and the row count comes from flags, so labels
 * must be at least as long.
 */
package countryspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvatia.aino.R;

public final class CountrySpinnerAdapter extends BaseAdapter {

	public final LayoutInflater inflater;
	public final int[] flags;
	public final String[] labels;

	public CountrySpinnerAdapter(Context context, int[] flags,
								 String[] labels) {
		this.flags = flags;
		this.labels = labels;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.flags.length;
	}

	@Override
	public final Object getItem(int position) {
		// No item objects or ids are exposed, so callers have to work from the position alone.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		convertView = this.inflater.inflate(R.layout.country_spinner_items, null);
		ImageView flagCode = (ImageView)convertView.findViewById(R.id.img_flag);
		TextView label = (TextView)convertView.findViewById(R.id.tv_code);
		flagCode.setImageResource(this.flags[i]);
		label.setText(this.labels[i]);
		return convertView;
	}

}
