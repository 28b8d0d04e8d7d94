/*
 * Edits a person's invoice details (name, phone, ID number) and returns them to the caller as a
 * BillInvoice under "person_data" with RESULT_OK. An incoming "person_data" extra fills the three
 * fields. Without a "type" extra a Complete button validates the fields and writes them into the
 * entity. The back button returns the entity without reading the fields.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.BillInvoice;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;

import net.tsz.afinal.annotation.view.ViewInject;

public class PersonInvoiceAct extends BaseA {
	 @ViewInject(id = R.id.person_name)
	  EditText person_name;
	 @ViewInject(id = R.id.person_mobile)
	  EditText person_mobile;
	 @ViewInject(id = R.id.person_id)
	  EditText person_id;
     BillInvoice entity;
      String type;

	@Override protected void initView() {
		setContentView(R.layout.activity_person_invoice);
	}

	@Override protected void initData() {
		initTextTitle(getResources().getString(R.string.makerstar_tab4_member_resource_invoice_personal_info));

		// Returns RESULT_OK with the entity as it stands, ignoring edits; if none was passed in,
		// the extra is null.
		initLeftIv(R.drawable.btn_nav_back, new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("person_data" , entity);
				setResult(RESULT_OK, in);

				finish();
			}
		});
		type=	getIntent().getStringExtra("type");

		// The Complete button is added only when the caller passes no "type".
		if(StringUtil.isEmpty(type)){
			initRightTwo(0, getResources().getString(R.string.complete),  new View.OnClickListener() {
				@Override public void onClick(View v) {

					String name = person_name.getText().toString();
					String mobile = person_mobile.getText().toString();
					String id = person_id.getText().toString();
					// Checks name, then mobile, then ID; the first empty one shows its message and
					// stops.
					if (StringUtil.isEmpty(name)) {
						ToastUtil.show(PersonInvoiceAct.this, R.string.makerstar_tab4_member_resource_invoice_personal_name_no);
						return;
					}
					if (StringUtil.isEmpty(mobile)) {
						ToastUtil.show(PersonInvoiceAct.this, R.string.makerstar_tab4_member_resource_invoice_personal_phone_no);
						return;
					}
					if (StringUtil.isEmpty(id)) {
						ToastUtil.show(PersonInvoiceAct.this, R.string.makerstar_tab4_member_resource_invoice_personal_id_no);
						return;
					}
					// Creates the entity when the caller passed none.
					if(entity==null){
						entity=new BillInvoice();
					}
					entity.setPerson_card_id(id);
					entity.setPerson_tel(mobile);
					entity.setPerson_name(name);
					Intent in = new Intent();
					in.putExtra("person_data" , entity);
					setResult(RESULT_OK, in);

					finish();
				}
			});
		}
		// Runs before any click, so both button handlers work on the entity passed in by the
		// caller.
		entity = (BillInvoice) getIntent().getSerializableExtra("person_data");
		if(entity!=null){
			person_id.setText(entity.getPerson_card_id());
			person_mobile.setText(entity.getPerson_tel());
			person_name.setText(entity.getPerson_name());
		}
	}

	@Override protected void initEvent() {

	}
}
