/*
 * Lists pushed messages through MathReportAdapter and appends each new push to the adapter while
 * the screen exists. Registration happens in onCreate and unregistration in onDestroy. The clear
 * button asks for confirmation, then empties the message store and refreshes the list. Every pause
 * marks all stored messages read.
 */
package com.jalrevex.math.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalrevex.math.R;
import com.jalrevex.math.adapters.MathReportAdapter;
import com.jalrevex.math.listeners.PushListener;
import com.jalrevex.math.push.MessageReceiver;
import com.jalrevex.math.push.MessageStore;
import com.jalrevex.math.push.PushMessage;
import com.jalrevex.math.widgets.ConfirmDialog;
import com.jalrevex.math.widgets.DialogStyle;

public class MathReportActivity extends SwipableActivity implements View.OnClickListener, PushListener {

	private ListView reportList;
	
	MathReportAdapter reportAdapter;
	
	private View clearButton;
	
	private ConfirmDialog confirmDialog = null;
	
	private View emptyView;
	
	@Override
	public void onPushMessage(PushMessage msg) {
		
		// A push that arrives before the adapter is created is dropped here.
		if(reportAdapter != null) {
			reportAdapter.addMessage(msg);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_clear:
			// The confirmation appears only when there are messages to delete.
			if(reportAdapter != null && !reportAdapter.isEmpty()) {
				// Built once and reused, so the delete and keep labels are set before each show.
				if(confirmDialog == null) {
					confirmDialog = new ConfirmDialog(this, DialogStyle.OK_CANCEL, "提示",
							"确认要删除所有消息？", new ConfirmDialog.OnButtonClickListener() {
								public void onOkClick() {
									
									MessageStore store = MessageStore.getInstance(MathReportActivity.this);
									store.clear();
									// The store was emptied, so the adapter is told to redraw.
									reportAdapter.notifyDataSetChanged();
									
								}

								public void onCancelClick() {
									
								}
							});
				}
				
				confirmDialog.setOkText(R.string.delete);
				confirmDialog.setCancelText(R.string.remain);
				confirmDialog.show();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_math_report);
		super.setupGestures();
		
		
		super.initHeader();
		this.reportList = (ListView) findViewById(R.id.lv_math_report);
		this.clearButton = findView(R.id.btn_clear);
		clearButton.setOnClickListener(this);

		reportAdapter = new MathReportAdapter(this);
		this.reportList.setAdapter(reportAdapter);
		emptyView = this.findView(R.id.tv_empty);
		// The list shows tv_empty whenever the adapter has no items.
		this.reportList.setEmptyView(emptyView);
		
		MessageReceiver.register(this);
		
	}

	@Override
	protected void onPause() {
		// Runs on every pause, not only on exit. The home screen's onResume then reads an unread
		// count of zero.
		MessageStore.getInstance(this).markAllRead();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MessageReceiver.unregister(this);
		
		super.onDestroy();
	}
}
