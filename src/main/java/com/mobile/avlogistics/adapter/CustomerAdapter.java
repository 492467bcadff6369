/*
 * Suggests customers by name for an AutoCompleteTextView. The full list given to the constructor
 * is never changed. The filter builds a new list of matches, and publishResults swaps it into
 * shown, which getCount, getItem and getView read.
 */
package com.mobile.avlogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mobile.avlogistics.model.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer suggestions of the booking forms' AutoCompleteTextView: the customers whose name
 * holds the typed text, each shown by name in the given row layout. A picked item is a Customer,
 * and its name goes into the text box.
 */
public class CustomerAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private final int layout;
	private final List<Customer> customers;
	/**
	 * Starts as the full list itself, so every customer shows before any typing.
	 */
	private List<Customer> shown;

	public CustomerAdapter(Context context, int layout, List<Customer> customers) {
		this.context = context;
		this.layout = layout;
		this.customers = customers;
		this.shown = customers;
	}

	public int getCount() {
		return shown.size();
	}

	public Customer getItem(int position) {
		return shown.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; the layout's root view must be a TextView for
		// this cast to hold.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
		row.setText(getItem(position).getName());
		return row;
	}

	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence typed) {
				List<Customer> found = new ArrayList<Customer>();
				for (Customer customer : customers) {
					// Case-insensitive substring match: typing "st" keeps "West Depot" and
					// "STORES"; null or empty text keeps everyone.
					if (typed == null || customer.getName().toLowerCase().contains(typed.toString().toLowerCase())) {
						found.add(customer);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence typed, FilterResults results) {
				// Runs on the main thread, the same thread that reads shown.
				shown = (List<Customer>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object result) {
				return ((Customer) result).getName();
			}
		};
	}
}
