/*
 * Runs a paginated exam-entry search and renders the results in a WebView whose page script works
 * with this fragment. onLoad resets state for a new keyword and starts a SearchTask. handleResult
 * stores a result in html, advances page and caches it, then posts notifyJs. The script reaches
 * the fragment as "JYTouch" to fetch html through getNextData, request more through loadNext or
 * open an entry through showDetail. Category buttons only tell the script which category to show.
 */
package com.jalrevex.math.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.R;
import com.jalrevex.math.support.DeviceUtils;
import com.jalrevex.math.support.FileUtils;
import com.jalrevex.math.support.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Item and page templates are read from raw resources on first use and reused after that.
	 */
	private String itemTemplate;

	private String resultTemplate;

	private View allButton;

	private View optionButton;

	private View fillButton;

	private View questionButton;

	protected TextView headerText;

	protected int layoutRes = R.layout.fragment_result;

	/**
	 * Next page to request; starts at 1 and rises by one after each successful result.
	 */
	private int page = 1;
	private int pageSize = 10;
	protected boolean fromHistory = false;
	protected String html = "";
	protected WebView webView = null;
	protected ImageView loadingGif;
	protected View loadingLayout;
	protected EditText keywordInput;
	private View errorView;
	private ImageView errorIcon;
	protected View categoryLayout;
	/**
	 * Running item number across all pages of one keyword; only a new search resets it, so if page
	 * 1 had 10 items, page 2 starts numbering at 11.
	 */
	private int entryCount = 0;
	boolean hasError = false;
	SearchTask searchTask;
	/** The entries shown, by id, for their detail. */
	final Map<String, ExamEntry> shownEntries = new HashMap<String, ExamEntry>();

	/**
	 * notifyJs makes no script call while this is false, and onLoad only runs the page's clear()
	 * once it is true.
	 */
	boolean webReady = false;

	String keyword;
	SharedPreferences prefs;

	/**
	 * Keyword of the last search onLoad started; onLoad searches again only when keyword differs
	 * from it or on a reload.
	 */
	private String lastKeyword;

	/**
	 * While true, keyword changes never overwrite the text in keywordInput.
	 */
	private boolean speechSearch = false;

	/**
	 * Stores the fragment's current keyword, an underscore and the page under one preference key,
	 * e.g. "limit_2" for page 2; commit writes synchronously.
	 */
	private void saveKeywordPage(String keyword, int page) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("search_keyowrd", this.keyword + "_" + page);
		editor.commit();
	}

	/**
	 * Requests the current page with the device id and the data type from setSearchDataType, and
	 * also starts a SearchThread on this fragment.
	 */
	private void startSearch() {
		searchTask = new SearchTask(this, page, pageSize, DeviceUtils.getDeviceId(getActivity()),
				searchDataType);
		searchTask.execute(keyword);
		new SearchThread(this).start();
	}

	/**
	 * Fills the item template once per entry with its ids, formatted content, running number (used
	 * for both order placeholders) and category. A null or empty list gives an empty builder.
	 */
	protected StringBuilder buildResultHtml(List<ExamEntry> dataList) {
		StringBuilder sb = new StringBuilder();
		if (dataList != null && !dataList.isEmpty()) {
			if (TextUtils.isEmpty(itemTemplate)){
				itemTemplate = readRawText(R.raw.result_item_template_new);
			}
			if (TextUtils.isEmpty(resultTemplate)){
				resultTemplate = readRawText(R.raw.result_template_new);
			}
			for (int i = 0; i < dataList.size(); i++) {
				ExamEntry data = dataList.get(i);
				String itemStr = itemTemplate.replace("$entryid-placeholder$",
						data.getID()).replace("$subjectid-placeholder$", String.valueOf(data.getSubjectID()));
				StringBuffer str = new StringBuffer();
				str.append(StringUtils.formatHtml(data.getContent()));
				itemStr = itemStr.replace(
						"$question-placeholder$", str).replace("$order-placeholder$",
						"" + (++entryCount));
				itemStr = itemStr.replace("$data-order-placeholder$",
						"" + (entryCount));
				itemStr = itemStr.replace("$category-placeholder$",
						"" + data.getCate());
				// Category 1 entries carry answer options labelled A, B, C, ...
				if (data.getCate() == 1){
					StringBuilder optionBuilder = new StringBuilder();
					List<String> options = data.getOptions();
					optionBuilder.append("<div class=\"options\">");
					for (int j=0; j< options.size(); j++){
						optionBuilder.append("<div class=\"\">");
						// The code is 'A' plus the index, so three options are labelled A, B and
						// C.
						optionBuilder.append("<span class=\"option-code\">").append((char)('A' + j)).append("</span>");
						optionBuilder.append("<span class=\"option-item\">").append(StringUtils.formatHtml(options.get(j))).append("</span>");
						optionBuilder.append("</div>");
					}
					optionBuilder.append("</div>");
					itemStr = itemStr.replace("$options-placeholder$", optionBuilder.toString());
				} else {
					// Other categories get no options block, but the placeholder still has to be
					// removed from the item.
					itemStr = itemStr.replace("$options-placeholder$", "");
				}
				sb.append(itemStr);
			}
		}
		return sb;
	}

	protected String builderToString(StringBuilder sb) {
		return sb.toString();
	}

	/**
	 * The asset folder is the base URL, so relative links in the template resolve to bundled
	 * assets. When the layout has a loading view, it is hidden and its animation stopped.
	 */
	protected void loadHtml(String html) {
		webView.loadDataWithBaseURL("file:///android_asset/", html,
				"text/html", "UTF-8", null);
		if (loadingLayout != null){
			loadingLayout.setVisibility(View.GONE);
			((AnimationDrawable)loadingGif.getBackground()).stop();
		}
		webView.setVisibility(View.VISIBLE);
		categoryLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public String getBackBtnTxt() {
		return "首页";
	}

	public Intent getBackIntentData() {
		return null;
	}

    /**
     * Bound to the looper of the thread that creates the fragment; work posted from script calls
     * runs there.
     */
    Handler handler = new Handler();

    /**
     * Called by page script to pull the latest result html; returns an empty string rather than
     * null.
     */
    @JavascriptInterface
    public String getNextData() {
        return html == null ? "" : html;
    }

	public String getSearchStr() {
		return this.keyword;
	}

    /**
     * JavascriptInterface calls arrive on a WebView background thread, so view work is posted to
     * the handler instead of run here.
     */
    @JavascriptInterface
    public void hideLoadingGif() {
    	handler.post(new HideLoadingRunnable(this));
    }
    @JavascriptInterface
    public void loadNext() {
    	handler.post(new LoadNextRunnable(this));
    }
	

	public void onLoad() {
		onLoad(false);
	}

	protected int searchDataType = MathSearcher.DT_PLAIN_TEXT;

	/**
	 * A reload keeps page, entryCount and lastKeyword, so the same search continues. A new keyword
	 * starts at page 1, drops its cached result and clears the page through script. In both cases
	 * loading is shown, the error and web views are hidden and a search starts.
	 */
	public void onLoad(boolean isReload) {
		hasError = false;
		if (!speechSearch){
			keywordInput.setText(keyword);
		}
		if (lastKeyword != keyword || isReload){
			if (isReload == false){
				entryCount = 0;
				page = 1;
				lastKeyword = keyword;
				if (!TextUtils.isEmpty(keyword)) {
					// The cache is named by the keyword's hashCode, the same name handleResult
					// writes to.
					FileUtils.clearCache("" + keyword.hashCode());
				}
				if (webReady){
					webView.loadUrl("javascript:clear();");
				}
			}
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
				((AnimationDrawable)loadingGif.getBackground()).start();
			}
			if (errorView != null){
				errorView.setVisibility(View.GONE);
			}
			webView.setVisibility(View.GONE);
			startSearch();
		}
	}

	/**
	 * Needs a task created by startSearch; with searchTask null it throws NullPointerException.
	 */
	protected void cancelSearch() {
		searchTask.stop();
		searchTask = null;
	}

	/**
	 * A result containing the marker string is an error: on the first page the error view is shown
	 * with an icon chosen by the suffix, and later pages only show a toast. Any other nonempty
	 * text is a page and is saved and cached. An empty result on page 1 shows the error view, and
	 * on later pages a "no more data" toast.
	 */
	protected void handleResult(final String result) {
		boolean mayHasMore = false;
		html = result;
		if (!TextUtils.isEmpty(result)) {
			if (result.contains("abcde-fghi-jklm-opqrst-uvwxyz")){
				html = "";
				if (page <= 1){
					hasError = true;
					if (result.contains("abcde-fghi-jklm-opqrst-uvwxyz-1")){
						errorIcon.setImageResource(R.drawable.error_signal_error);
					} else if (result.contains("abcde-fghi-jklm-opqrst-uvwxyz-2")){
						errorIcon.setImageResource(R.drawable.error_nosignal);
					} else
						errorIcon.setImageResource(R.drawable.error_nosignal);
						errorView.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getActivity(), "数据加载异常", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (layoutRes == R.layout.fragment_result){
					categoryLayout.setVisibility(View.VISIBLE);
				}
				saveKeywordPage(keyword, page);
				// Page only advances on success, so after a failure the next load requests the
				// same page number again.
				page++;
				FileUtils.writeCache(String.valueOf(keyword.hashCode()), html);
			}
		} else {
			if (page == 1) {
				hideLoadingGif();
				errorView.setVisibility(View.VISIBLE);
			} else {
				mayHasMore = true;
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
		}
		// Posted so the script call runs on the handler's thread after this method returns.
		final boolean hasMore = mayHasMore;
		handler.post(new Runnable(){
			@Override
			public void run() {
				notifyJs(hasMore);
			}});
	}

	/**
	 * Passes hasMore to the page's callback, e.g. "javascript:callback(true)". No call is made
	 * before the page is ready or while html is empty.
	 */
	public void notifyJs(boolean hasMore) {
		if (webReady && !StringUtils.isEmpty(html)){
			webView.loadUrl("javascript:callback(" + hasMore + ")");
			webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The category codes match the entries' getCate() values: 1, 2 and 9. -1 is sent for
		// the "all" button.
		int category = -1;
		// All four buttons are cleared first so only the clicked one ends selected; a click from
		// any other view sends -1 with none selected.
		allButton.setSelected(false);
		optionButton.setSelected(false);
		fillButton.setSelected(false);
		questionButton.setSelected(false);
		switch (v.getId()){
		case R.id.btn_all:
			allButton.setSelected(true);
			break;
		case R.id.btn_option:
			category = 1;
			optionButton.setSelected(true);
			break;
		case R.id.btn_fill:
			category = 2;
			fillButton.setSelected(true);
			break;
		case R.id.btn_question:
			category = 9;
			questionButton.setSelected(true);
			break;
		}
		// Clicking the fill button sends showCategory(2). The page script does the filtering, and
		// no new search starts.
		webView.loadUrl("javascript:showCategory(" + category + ")");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout comes from layoutRes; handleResult shows the category layout only for the
		// default layout.
		View lay = inflater.inflate(layoutRes, container, false);
		lay.setOnTouchListener(new ResultTouchListener(this));
		loadingLayout = lay.findViewById(R.id.ll_loading);
		loadingGif = (ImageView) lay.findViewById(R.id.loading_gif);
		webView = (WebView) lay.findViewById(R.id.search_result);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadsImagesAutomatically(true);
		keywordInput = (EditText) lay.findViewById(R.id.et_keyword);
		errorIcon = (ImageView) lay.findViewById(R.id.iv_error);
		errorView = lay.findViewById(R.id.result_error);
		categoryLayout = lay.findViewById(R.id.ll_category);
		keywordInput.setOnClickListener(new KeywordClickListener(this));
		allButton = lay.findViewById(R.id.btn_all);
		allButton.setSelected(true);
		allButton.setOnClickListener(this);
		optionButton = lay.findViewById(R.id.btn_option);
		optionButton.setOnClickListener(this);
		fillButton = lay.findViewById(R.id.btn_fill);
		fillButton.setOnClickListener(this);
		questionButton = lay.findViewById(R.id.btn_question);
		questionButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled( true );
		// Exposes this fragment's JavascriptInterface methods to page script under the name
		// JYTouch.
		webView.addJavascriptInterface(this, "JYTouch");
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new ResultChromeClient(this));
		webView.setWebViewClient(new ResultWebViewClient(this));
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// If html was set before the view existed, e.g. through setHtml, it is shown at once
		// inside the result template; otherwise the bundled index.html loads.
		if (!TextUtils.isEmpty(html)){
			if (TextUtils.isEmpty(resultTemplate)){
				resultTemplate = readRawText(R.raw.result_template_new);
			}
			loadHtml(resultTemplate.replace("$result-placeholder$", html));
		} else {
			webView.loadUrl("file:///android_asset/index.html");
		}
		headerText = (TextView) lay.findViewById(R.id.header_text);
		ResultHeaderClickListener listener = new ResultHeaderClickListener(this);
		headerText.setOnClickListener(listener);
		// prefs is set here, before onLoad starts a search, because saveKeywordPage writes to it
		// when a result comes in.
		prefs = getActivity().getSharedPreferences("com.jalrevex.math", Context.MODE_PRIVATE);
		webView.setVisibility(View.VISIBLE);
		onLoad();
		errorView.setVisibility(View.GONE);
		return lay;
	}

	public void setFromHistory(boolean fromHistory) {
		this.fromHistory = fromHistory;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setIsSpeechSearch(boolean speechSearch) {
		this.speechSearch = speechSearch;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		if (keywordInput != null && !speechSearch){
			keywordInput.setText(this.keyword);
		}
	}

	/**
	 * Passing true marks the keyword as already searched, so the next onLoad that is not a reload
	 * skips the search.
	 */
	public void setKeyword(String keyword, boolean saveLastKeyword){
		this.keyword = keyword;
		if (saveLastKeyword){
			lastKeyword = this.keyword;
		}
		if (keywordInput != null && !speechSearch){
			keywordInput.setText(this.keyword);
		}
	}

	/**
	 * Values of zero or below become 1, e.g. setPage(0) gives page 1.
	 */
	public void setPage(int page) {
		this.page = page;
		if (page <= 0){
			this.page = 1;
		}
	}

	public void setSearchDataType(int searchDataType) {
		this.searchDataType = searchDataType;
	}

	/**
	 * Called from page script; the entry detail is opened on the handler's thread.
	 */
	@JavascriptInterface
	public void showDetail(int entryId, String entryStr, int dataOrder) {
		handler.post(new ShowDetailRunnable(this, entryId, entryStr, dataOrder));
	}

}
