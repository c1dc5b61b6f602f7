/*
 * A serializable holder for one book's id, name, image and last-read time, set and read through
 * plain setters and getters, with no checks or conversion of the values.
 */
package com.renvozo.appmarket.bookstore;

import java.io.Serializable;

public class BookReadingInfo implements Serializable {

	private String read_time;// 上次阅读的时间
	private String book_id;
	private String book_name;
	private String book_img;

	public void setRead_time(String read_time) {
		this.read_time = read_time;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public void setBook_img(String book_img) {
		this.book_img = book_img;
	}

	public String getRead_time() {
		return read_time;
	}

	public String getBook_id() {
		return book_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public String getBook_img() {
		return book_img;
	}

}
