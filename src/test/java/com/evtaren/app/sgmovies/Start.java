package com.evtaren.app.sgmovies;

import android.widget.ListAdapter;

import com.evtaren.app.sgmovies.domain.IListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import listings.ListingsServer;

/**
 * The README's start: runs the app in Robolectric as a device would, with the listings server and
 * billing stand-ins, and prints the rows of the list it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ListingsServer listings = new ListingsServer();
		listings.start();
		try {
			SgMoviesActivity activity = Device.launch().get();
			ListAdapter adapter = Device.list(activity).getAdapter();
			System.out.println("SgMoviesActivity shows " + adapter.getCount() + " rows:");
			for (int i = 0; i < adapter.getCount(); i++) {
				IListItem item = (IListItem) adapter.getItem(i);
				System.out.println("  " + item.getClass().getSimpleName() + ": " + item.getName() + " | "
						+ (item.getInfo().isEmpty() ? item.getAddress() : item.getInfo()));
			}
		} finally {
			listings.stop();
		}
	}
}
