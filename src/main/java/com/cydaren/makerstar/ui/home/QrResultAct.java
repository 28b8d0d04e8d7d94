/*
 * Shows the text of the static field Comm.result under the title "二维码" (QR code). The value is
 * read once in initData, so later changes to it are not shown.
 */
package com.cydaren.makerstar.ui.home;

import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.zxing.Comm;

import net.tsz.afinal.annotation.view.ViewInject;

public class QrResultAct extends BaseA {

	@ViewInject(id = R.id.tv_qr_result)
	private TextView tv_qr_result;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_qr_result);
	}

	@Override
	protected void initData() {
		initTextTitle("二维码");
		initLeftIv();
		tv_qr_result.setText(Comm.result);
	}

	@Override
	protected void initEvent() {

	}

}
