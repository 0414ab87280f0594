package com.pridelor.estore.android;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per entry of a region, country or menu list, shown in the given TextView of the
 * row layout.
 */
public class RegionCountryAdapter extends ArrayAdapter<String> {

	public RegionCountryAdapter(Context ctxt, int resource, int textViewResourceId, List<String> items) {
		super(ctxt, resource, textViewResourceId, items);
	}

}
