/*
 * Looks up a bank by card-number prefix in a list that the constructor loads from the
 * bank_info.txt asset.
 */
package com.cydaren.makerstar.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.entity.BankInfo;

import java.lang.reflect.Type;
import java.util.List;

public class BankHelper {

	public List<BankInfo> mList;
	
	public BankHelper(Context context) {
		String json=ViewHelper.getFromAssets(context, "bank_info.txt");
		Type listType = new TypeToken<List<BankInfo>>() {
		}.getType();
		mList = new Gson().fromJson(json, listType);
	}

	/**
	 * Returns the first entry, in file order, whose card_prefix starts the card number. It returns
	 * null for an empty number, an empty or missing list, or no match, so a short prefix listed
	 * early wins over a longer one listed later.
	 */
	public BankInfo getBankInfo(String cardNumber) {
		BankInfo bankInfo = null;
		if (StringUtil.isEmpty(cardNumber)) {
			bankInfo = null;
		}else if (mList!=null&&!mList.isEmpty()) {
			for (int i = 0; i < mList.size(); i++) {
				if (cardNumber.startsWith(mList.get(i).getCard_prefix())) {
					bankInfo=mList.get(i);
					break;
				}
			}
		}
		return bankInfo;
	}

}
