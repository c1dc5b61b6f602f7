package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * The red dots of the home tabs (1005 showlist): dot 1 on the tab whose showlist id is id.
 */
public class DotList implements Serializable {

	/**
	 * DotList itself has no fields. Each DotModel is one tab's id and its dot value.
	 */
	public static class DotModel implements Serializable {

		private int id;

		private int dot;

		public int getId() {
			return id;
		}

		public int getDot() {
			return dot;
		}
	}
}
