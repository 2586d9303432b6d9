/*
 * Array adapter for City rows. getView reuses the recycled row when one is given and inflates
 * item_area_list otherwise, then writes the item's name and count into the row's two text views.
 */
package jp.co.norvivel.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.City;

/**
 * Lists cities, one row each with the name and the dog cafe count. The resource given to the
 * constructor is not used; every row inflates item_area_list.
 */
public class CityListAdapter extends ArrayAdapter<City> {

    protected LayoutInflater mInflater;

    public CityListAdapter(Context context, int resource) {
        super(context, resource);
        // The inflater is taken from the context once and reused for every row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already has the layout, so only its texts are replaced.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_area_list, parent, false);
        }
        City city = getItem(position);
        ((TextView) view.findViewById(R.id.text_area_name)).setText(city.getCityName());
        ((TextView) view.findViewById(R.id.text_area_count)).setText(city.getDogCafeCount());
        return view;
    }
}
