/*
 * Collects a winner's name, phone and address (or account number) after a lottery prize, then
 * submits them through SubmitAwardTask. The prize level comes from the "award_level" intent extra,
 * and without it the activity returns at once to MainActivity. Level 3 switches the address field
 * to numeric account input and drops the phone requirement, while other levels show the phone
 * field. Validation runs in onClick, and any missing field stops the submission with a toast.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrevex.math.R;

/**
 * 用户抽奖奖励中奖的时候用来填信息的
 */
public class AwardActivity extends JalreVexBaseActivity implements
		OnClickListener {
	
	/**
	 * -1 means no level was passed in; onCreate then leaves for the main screen.
	 */
	private int awardLevel = -1;

	// 待获取的用户信息，姓名，地址
	private EditText nameInput;
	private EditText addressInput;
	private EditText phoneInput;
	
	/**
	 * While this is true, confirm presses are ignored.
	 */
	protected boolean submitting = false;
	/**
	 * 返回首页
	 */
	public void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() takes this screen off the back stack, so pressing back from the main screen
        // does not return here.
        finish();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.btn_close:
				returnToMain();
				break;
			case R.id.btn_sure:
				if (!submitting) {
					String name = nameInput.getText().toString();
					String address = addressInput.getText().toString();
					String phone = phoneInput.getText().toString();
					
					if (TextUtils.isEmpty(name)) {
						Toast.makeText(this, "为了确保奖品顺利发放，请输入姓名", Toast.LENGTH_LONG).show();
						return;
					}
					// Level 3 prizes need no phone number: level 2 with an empty phone stops here,
					// but level 3 goes on.
					if (awardLevel != 3 && TextUtils.isEmpty(phone)) {
						Toast.makeText(this, "为了确保奖品顺利发放，请输入手机号码", Toast.LENGTH_LONG).show();
						return;
					}
					if (TextUtils.isEmpty(address)) {
						if (awardLevel == 3) {
							Toast.makeText(this, "为了确保奖品顺利发放，请输入启航帐号", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(this, "为了确保奖品顺利发放，请输入地址", Toast.LENGTH_LONG).show();
						}
						return;
					}
					
					// The level is passed as a string, so the task gets four strings in order:
					// level, name, address, phone.
					new SubmitAwardTask(this).execute(awardLevel+"",name,address,phone);
				}
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_input);
		
		// 准备数据设置
		nameInput = (EditText) findView(R.id.input_name);
		addressInput = (EditText) findView(R.id.input_address);
		phoneInput = (EditText) findView(R.id.input_phone);
		awardLevel = getIntent().getIntExtra("award_level", -1);
		if (awardLevel == -1) {
			returnToMain();
		} else {
			if (awardLevel != 3) {
				// 输入地址
				addressInput.setHint(R.string.lottery_address_hint);
				phoneInput.setVisibility(View.VISIBLE);
			} else {
				// 输入帐号
				addressInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				addressInput.setHint(R.string.lottery_jalrevex_hint);
			}

			// 绑定点击事件
			findView(R.id.btn_sure).setOnClickListener(this);
			findView(R.id.btn_close).setOnClickListener(this);
		}
	}
	
	
}
