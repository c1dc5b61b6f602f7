package com.renvozo.appmarket.bookstore;

import java.io.Serializable;

/**
 * Book details as returned by request 300202. They are serialized to the details cache, so
 * changing fields affects reading existing cached copies. Every field is a String; chapter_total
 * must hold a decimal integer because the details screen parses it.
 */
public class BookInfo implements Serializable{
	private String author;
	private String book_type;
	private String chapter_total;
	private String date;
	private String copyright;
	private String book_state;
	private String book_words;
	private String book_id;
	private String book_name;
	private String book_img;
	private String book_description;
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setBook_type(String book_type) {
		this.book_type = book_type;
	}
	public void setChapter_total(String chapter_total) {
		this.chapter_total = chapter_total;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public void setBook_state(String book_state) {
		this.book_state = book_state;
	}
	public void setBook_words(String book_words) {
		this.book_words = book_words;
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
	public void setBook_description(String book_description) {
		this.book_description = book_description;
	}
	public String getBook_type() {
		return book_type;
	}
	public String getChapter_total() {
		return chapter_total;
	}
	public String getDate() {
		return date;
	}
	public String getCopyright() {
		return copyright;
	}
	public String getBook_state() {
		return book_state;
	}
	public String getBook_words() {
		return book_words;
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
	public String getBook_description() {
		return book_description;
	}
	/**
	 * Lists every field by name for logging. New fields need adding here by hand.
	 */
	@Override
	public String toString() {
		return "BookInfo{" +
				"author='" + author + '\'' +
				", book_type='" + book_type + '\'' +
				", chapter_total='" + chapter_total + '\'' +
				", date='" + date + '\'' +
				", copyright='" + copyright + '\'' +
				", book_state='" + book_state + '\'' +
				", book_words='" + book_words + '\'' +
				", book_id='" + book_id + '\'' +
				", book_name='" + book_name + '\'' +
				", book_img='" + book_img + '\'' +
				", book_description='" + book_description + '\'' +
				'}';
	}
}
