/*
 * Groups ProblemModel entries into five separate topic lists. Each list is independent, starts
 * null and is replaced wholesale by its setter. The class neither extends BaseActionResult nor
 * implements Serializable.
 */
package com.renvozo.appmarket.model;

import java.util.List;

public class ProblemsResult {

	
	/**
	 * No initializer, so each list must be null-checked. An entry placed in two lists is not
	 * deduplicated here.
	 */
	private List<ProblemModel> pay_qa;
	private List<ProblemModel> login_qa;
	private List<ProblemModel> account_qa;
	private List<ProblemModel> gold_qa;
	private List<ProblemModel> other_qa;
	public List<ProblemModel> getPay_qa() {
		return pay_qa;
	}
	public void setPay_qa(List<ProblemModel> pay_qa) {
		this.pay_qa = pay_qa;
	}
	public List<ProblemModel> getLogin_qa() {
		return login_qa;
	}
	public void setLogin_qa(List<ProblemModel> login_qa) {
		this.login_qa = login_qa;
	}
	public List<ProblemModel> getAccount_qa() {
		return account_qa;
	}
	public void setAccount_qa(List<ProblemModel> account_qa) {
		this.account_qa = account_qa;
	}
	public List<ProblemModel> getGold_qa() {
		return gold_qa;
	}
	public void setGold_qa(List<ProblemModel> gold_qa) {
		this.gold_qa = gold_qa;
	}
	public List<ProblemModel> getOther_qa() {
		return other_qa;
	}
	public void setOther_qa(List<ProblemModel> other_qa) {
		this.other_qa = other_qa;
	}
	
	
}
