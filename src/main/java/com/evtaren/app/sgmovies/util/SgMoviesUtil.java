package com.evtaren.app.sgmovies.util;

import java.util.ArrayList;
import java.util.List;

public final class SgMoviesUtil {

	/**
	 * The display label resources of GoogleDateType's constants, in their order; each constant adds
	 * its own when it is built.
	 */
	public static final List<Integer> allDisplayInts = new ArrayList<Integer>();

	private SgMoviesUtil() {
	}

}
