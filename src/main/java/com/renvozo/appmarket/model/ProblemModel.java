/*
 * Plain bean for one question-and-answer entry, with every field a String behind a getter and
 * setter. Unlike several sibling models it does not implement Serializable.
 */
package com.renvozo.appmarket.model;

public class ProblemModel {

	
	/**
	 * sort, useless and useful are Strings, not numbers. Ordering by sort without parsing compares
	 * text, so "10" comes before "9".
	 */
	private String sort;
	private String useless;
	private String useful;
	private String qa_answer;
	private String qa_content;
	/**
	 * qa_type is also a String, so matching it against numeric codes needs a string comparison or
	 * a parse.
	 */
	private String qa_type;
	private String qa_id;
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getUseless() {
		return useless;
	}
	public void setUseless(String useless) {
		this.useless = useless;
	}
	public String getUseful() {
		return useful;
	}
	public void setUseful(String useful) {
		this.useful = useful;
	}
	public String getQa_answer() {
		return qa_answer;
	}
	public void setQa_answer(String qa_answer) {
		this.qa_answer = qa_answer;
	}
	public String getQa_content() {
		return qa_content;
	}
	public void setQa_content(String qa_content) {
		this.qa_content = qa_content;
	}
	public String getQa_id() {
		return qa_id;
	}
	public void setQa_id(String qa_id) {
		this.qa_id = qa_id;
	}
	public String getQa_type() {
		return qa_type;
	}
	public void setQa_type(String qa_type) {
		this.qa_type = qa_type;
	}
	
	
	
}
