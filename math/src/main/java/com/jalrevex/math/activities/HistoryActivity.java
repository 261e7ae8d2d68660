/*
 * Shows past search results in a WebView that loads the local history.html page and exchanges data
 * through the "JYTouch" script interface. Loads run in HistoryLoadTask, which is created with the
 * number of results already held. onDataLoaded stores the next data string, calls the page's
 * callback() so the script can read it through getNextData, and reveals the WebView.
 * buildResultHtml turns entries into HTML using two raw templates and numbers them after the
 * entries already held. Tapping an entry posts a ShowDetailRunnable to the main thread.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看历史搜索结果的Activity
 */

public class HistoryActivity extends SwipableActivity {

	boolean loading = false;
	HistoryLoadTask loadTask;
	private View emptyView;
	List<ExamEntry> results = new ArrayList<ExamEntry>();
	/**
	 * The last data string handed to the page; getNextData returns it, or "" when it is null.
	 */
	private String nextData = "";
	
	private WebView webView = null;
	private Handler handler = new Handler();
    
    /**
     * Reads a raw resource as UTF-8 text, ending each line with "\n". It returns "" if reading
     * fails, and the stream is closed in every case.
     */
    protected String readRawResource(int resId) {
		InputStream inputStream = getResources().openRawResource(resId);
		String result = "";

		try {
			InputStreamReader inputreader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader buffreader = new BufferedReader(inputreader);
			StringBuffer sb = new StringBuffer("");
			String line;
			while ((line = buffreader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			result = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}

		return result;
    }

	private String itemTemplate;
	private String pageTemplate;
	protected String builderToString(StringBuilder builder) {
		return builder.toString();
	}

	/**
	 * 创建搜索结果对应的HTML结构
	 */
	protected StringBuilder buildResultHtml(List<ExamEntry> questions) {
		// Counted before the new entries are added, so numbering continues across pages: with 20
		// results held, the first new item is numbered 21.
		int ordersNum = results.size();
		results.addAll(questions);
		StringBuilder builder =  new StringBuilder();

		if (questions != null && !questions.isEmpty()) {
			// Each template is read once and kept in its field for later pages.
			if(itemTemplate == null || "".equals(itemTemplate)) {
				itemTemplate =  readRawResource(R.raw.result_item_template_new);
			}
			if(pageTemplate == null || "".equals(pageTemplate)) {
				pageTemplate =  readRawResource(R.raw.result_template_new);
			}
			for (int i=0; i<questions.size(); i++) {
				ExamEntry question = questions.get(i);
				String result = itemTemplate.replace("$entryid-placeholder$",
						question.getID());
				// 生成题目
				StringBuffer qbuffer = new StringBuffer();
				qbuffer.append(question.getContent());
				ordersNum += 1;
				// 根据题目序号长短来定制不同的样式
				String dClass = "";
				// The style depends on the number of digits: 7 uses result-order-number, 42 the
				// double style, 105 the third style.
				if (ordersNum < 10) {
					dClass = "result-order-number";
				} else if (ordersNum < 100) {
					dClass = "result-order-number-double";
				} else {
					dClass = "result-order-number-third";
				}
				result = result.replace("$order-class-placeholder$", dClass)
						.replace("$question-placeholder$", qbuffer)
						.replace("$order-placeholder$", ordersNum + "")
						.replace("$data-order-placeholder$", ordersNum + "");
				// 生成选项
				if (question.getCate() == 1) {
					// 选择题
					StringBuilder options = new StringBuilder();
					List<String> optionList = question.getOptions();
					options.append("<div class=\"options\">");
					for (int j=0; j<optionList.size(); j++) {
						options.append("<div class=\"\">");
						// j+65 is the ASCII code of the option letter, so index 0 is labelled "A."
						// and index 1 "B.".
						options.append("<span class=\"option-code\">").append((char)(j+65)).append(".</span>");
						options.append("<span class=\"option-item\">").append(optionList.get(j)).append(".</span>");
						options.append("</div>");
					}
					options.append("</div>");
					result = result.replace("$options-placeholder$", options.toString());
				} else {
					// 非选择题，不显示
					result = result.replace("$options-placeholder$", "");
				}
				builder.append(result);
			}
		}
		return builder;
	}

	/**
	 * 数据加载完毕后的回调，保存下一次加载需要使用的数据。
	 *
	 * @param currentData 加载到的数据
	 */
	protected void onDataLoaded(String currentData) {
		nextData = currentData;
		notifyJs();
		webView.setVisibility(View.VISIBLE);
		// The empty view appears only when no further data came back and no results have been
		// loaded.
		if (TextUtils.isEmpty(currentData) && results.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void releaseAndFinish() {
		loadTask.release();
		loadTask = null;
		finish();
	}

	@JavascriptInterface
	public String getNextData() {
		return nextData == null ? "" : nextData;
	}
	
	@JavascriptInterface
	public void loadNextData() {
		// Starts a new load task with the number of results already held.
		loadTask = new HistoryLoadTask(this, results.size());
		loadTask.execute();
	}
	
	public void notifyJs() {
		// Runs the page script's global callback() function.
		webView.loadUrl("javascript:callback()");
	}
	
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
    	super.setupGestures();
    	super.initHeader();
		webView = (WebView) findViewById(R.id.search_result);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "JYTouch");
		webView.setVisibility(View.INVISIBLE);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setWebViewClient(new HistoryWebViewClient(this));
		webView.loadUrl("file:///android_asset/history.html");
		if (!TextUtils.isEmpty(nextData)) {
			notifyJs();
		}
    	prefs2 = getSharedPreferences("com.jalrevex.math", MODE_PRIVATE);
		loadTask = new HistoryLoadTask(this, results.size());
		loadTask.execute();
        
        new HistoryInitThread(this).start();
        emptyView = findViewById(R.id.tv_empty);
    }
    
    SharedPreferences prefs2;

	@JavascriptInterface
	public void showDetail(String entryId, int order) {
		if (!TextUtils.isEmpty(entryId)) {
			// Posted to the handler because script interface calls arrive off the main thread.
			handler.post(new ShowDetailRunnable(this, entryId, order));
		}
	}

}
