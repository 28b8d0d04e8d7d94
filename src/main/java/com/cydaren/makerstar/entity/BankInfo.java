/*
 * Describes a bank card type by bank, prefix, length, name, type code and clearing bank, all as
 * strings. Every field is public and also has a getter and setter, so direct writes and setter
 * calls change the same state.
 */
package com.cydaren.makerstar.entity;

public class BankInfo {

	public String bank_name ;//所属银行
	public String card_prefix ;//卡前缀
	/**
	 * card_length is text, so comparing it with a card number's length needs Integer.parseInt,
	 * which throws NumberFormatException on null, empty or non-numeric values.
	 */
	public String card_length ;//卡长度
	public String card_name ;//卡名称
	public String card_type ;//卡类型(01：借记卡，02：信用卡,03:准贷记卡,04:预付费卡)
	public String clearing_bank_name ;//清算行名称

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCard_prefix() {
		return card_prefix;
	}

	public void setCard_prefix(String card_prefix) {
		this.card_prefix = card_prefix;
	}

	public String getCard_length() {
		return card_length;
	}

	public void setCard_length(String card_length) {
		this.card_length = card_length;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getClearing_bank_name() {
		return clearing_bank_name;
	}

	public void setClearing_bank_name(String clearing_bank_name) {
		this.clearing_bank_name = clearing_bank_name;
	}
}
