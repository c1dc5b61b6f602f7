/*
 * Holds up to three results in one object so they can be passed together; each constructor fills
 * one group of public fields and leaves the other group null.
 */
package com.renvozo.appmarket.model;

public class GenericsResult {

	public HomeCommendListResult homeCommendListResult;
	public HomeCommendListResult homeCommendListResult2;
	public GirlGameListResult girlGameListResult;

	public SignModelResult signModelResult;
	public NormalTaskResult normalTaskResult;
	public AccountResult accountModelResult;
	
	/**
	 * The argument order differs from the field order: the second argument sets girlGameListResult
	 * and the third sets homeCommendListResult2.
	 */
	public GenericsResult(HomeCommendListResult result,GirlGameListResult girlResult,HomeCommendListResult result2){
		this.homeCommendListResult = result;
		this.homeCommendListResult2 = result2;
		this.girlGameListResult = girlResult;
	}
	
	/**
	 * The three list fields stay null here.
	 */
	public GenericsResult(SignModelResult signModelResult,NormalTaskResult normalResult,AccountResult accountModelResult){
		this.signModelResult = signModelResult;
		this.normalTaskResult = normalResult;
		this.accountModelResult = accountModelResult;
	}
}
