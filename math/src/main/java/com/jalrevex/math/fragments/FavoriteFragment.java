/*
 * Shows favorited questions in seven WebViews: index 0 holds all items, and indexes 1 to 6 hold
 * the subject codes math, phy, chem, bio, geo and wri, mapped by getSubIndex and getSubjectCode.
 * Each index has a cached list in favoriteLists and a page-loaded flag in loadedFlags. A
 * LoadFavoritesTask is started per index, and renderItems turns questions into HTML built from a
 * raw template. setHtmlData stores that HTML and refreshes the current view, whose page pulls the
 * HTML back once through the JYTouch bridge's getHtmlData. onCreateView must run before the other
 * methods, because it creates the lists, views and flags they read.
 */
package com.jalrevex.math.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.widget.SubjectSelector;
import com.jalrevex.math.entity.Question;
import com.jalrevex.math.support.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 收藏夹页面
 */
public class FavoriteFragment extends BaseFragment {
	/**
	 * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
	 * exists.
	 */
	public static FavoriteFragment mInstance = null;

	/**
	 * Bound to the looper of the thread that builds the fragment; the bridge methods post
	 * runnables here instead of touching views on the bridge's own thread.
	 */
	protected Handler handler = new Handler();
	private LoadFavoritesTask loadTask = null;
	/**
	 * Index 0 to 6 of the tab on screen; it selects the entries used in webViews, favoriteLists
	 * and loadedFlags.
	 */
	int currentIndex = 0;
	WebView[] webViews = new WebView[7];
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, ArrayList<Question>> favoriteLists = new HashMap<Integer, ArrayList<Question>>();

	/**
	 * An entry becomes true through markLoaded; refreshWebView pushes data only into a view whose
	 * flag is set.
	 */
	boolean[] loadedFlags = new boolean[] { false, false, false, false, false, false, false };

	/**
	 * Cleared when setHtmlData finds the current list empty, or when changeSubject shows a cached
	 * list.
	 */
	protected boolean loadPending = false;

	/**
	 * Read from R.raw.favorite_item_template on the first render and reused; if it is empty, it is
	 * read again on the next render.
	 */
	private String favoriteTemplate;

	/**
	 * Rendered HTML waiting for the page; getHtmlData hands it out once and then nulls it.
	 */
	private String htmlData;

	private View coverView;

	private View emptyView;
	
	ProgressBar loadingBar;
	
	TextView subjectView;
	
	PopupWindow popupWindow;
	
	View subjectContainer;
	
	ImageView subjectTriangle;

	SubjectSelector subjectSelector;

	/**
	 * Animates rotation to an absolute -360 when isDown and to -180 otherwise, over 300 ms, so the
	 * two end states differ by half a turn.
	 */
	void rotateIndicator(View img, boolean isDown) {
		ObjectAnimator anim;
		if (isDown) {
			anim = ObjectAnimator.ofFloat(img, "rotation", -360);
		} else {
			anim = ObjectAnimator.ofFloat(img, "rotation", -180);
		}
		anim.setDuration(300);
		anim.start();
	}

	final void refreshWebView(int index) {
		// Does nothing until the view's page is marked loaded and HTML is waiting; the page's
		// callback then gets false and the code for currentIndex.
		if (loadedFlags[index] && !TextUtils.isEmpty(htmlData)) {
			WebView webView = webViews[index];
			webView.loadUrl("javascript:callback(false,\"" + getSubjectCode(currentIndex) + "\");");
			webView.setVisibility(View.VISIBLE);
			webView.invalidate();
		}
	}

	private void initFavoriteLists() {
		// Keys 0 through 6 match the seven web views; every later favoriteLists.get(i) relies on
		// these entries existing.
		for(int i =0;i<=6;i++){
			favoriteLists.put(i, new ArrayList<Question>());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViews(){
		for (int i = 0; i < 7; i++) {
			WebView webview = webViews[i];
			webview.getSettings().setJavaScriptEnabled(true);
			// Exposes this fragment's @JavascriptInterface methods to each page under the name
			// JYTouch.
			webview.addJavascriptInterface(this, "JYTouch");
			webview.getSettings().setDefaultTextEncodingName("UTF-8");// 编码为UTF-8
			webview.getSettings().setDomStorageEnabled(true);
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webview.setOnLongClickListener(new FavoriteLongClickListener(this));
			// Each client is given its own index, which ties page events back to the right tab.
			webview.setWebViewClient(new FavoriteWebViewClient(this, i));
		}
	}

	private void hideWebViews(){
		coverView.setVisibility(View.VISIBLE);
		for (WebView webView : webViews) {
			webView.setVisibility(View.GONE);
		}
	}

	@JavascriptInterface
	public String getHtmlData() {
		// Because the data is handed out once, a second call from the page gets an empty string
		// instead of the same items again.
		String htmlDataCopy = htmlData;
		htmlData = null;
		return htmlDataCopy == null ? "" : htmlDataCopy;
	}

	protected String renderItems(int index, ArrayList<Question> newFavorites) {
		return renderItems(index, newFavorites, true);
	}

	/**
	 * Returns null for a null or empty batch; otherwise it returns the joined HTML, one template
	 * copy per non-null question, with null entries skipped. The two-argument overload passes
	 * true.
	 */
	protected String renderItems(int index, ArrayList<Question> newFavorites, boolean appendToList) {
		String result = null;

		if(newFavorites == null || newFavorites.size() <= 0){
			return result;
		}

		// When appendToList is false the items are rendered but not appended to the cached list for index.
		if(appendToList){
			ArrayList<Question> itemList = favoriteLists.get(index);
			if (itemList != null) {
				itemList.addAll(newFavorites);
			}
		}

		if (TextUtils.isEmpty(favoriteTemplate)) {
			//添加读取item模板
			favoriteTemplate = getHtmlTemplate(R.raw.favorite_item_template);
		}

		StringBuilder sb = new StringBuilder();
		for (Question question : newFavorites) {
			if(question == null)
				continue;

			// Runs before content is read, so head already holds the rewritten image src.
			adjustImgUrl(question);

			// Entry id and subject are HTML-escaped, while the question text and options go
			// through StringUtils.formatHtml.
			String entry_id = TextUtils.htmlEncode(question.entryId);
			String subject_and_section = TextUtils.htmlEncode(question.subject);
			int subject = question.subjectId;
			String head = question.content;
			String item = favoriteTemplate
			.replace("$entry-id-placeholder$", entry_id)
			.replace("$subject-placeholder$", subject_and_section)
			.replace("$subject-id-placeholder$", "" + subject)
			.replace("$question-placeholder$", StringUtils.formatHtml(head))
			.replace("$subject-type-placeholder$", "");

			// A favorite from today, the same year and day of the year, gets the 24-hour clock
			// format; any other gets its date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyDDD", Locale.CHINA);
			String timeStyle = "HH:mm";
			// sdf.format takes the long millis boxed as a Number; the two yyyyDDD strings compare
			// as integers.
			if(Integer.parseInt(sdf.format(question.time)) != Integer.parseInt(sdf.format(new Date()))){
				timeStyle = "M月d日";
			}
			sdf = new SimpleDateFormat(timeStyle, Locale.CHINA);
			String time = sdf.format(new Date(question.time));
			item = item.replace("$time-placeholder$", time);

			// 拼装选项
			if(question.options!=null&& question.options.size()>0){
				StringBuilder ops = new StringBuilder();
				ops.append("<div class=\"option history-option\">");
				for(int i=0;i<question.options.size();i++){
					ops.append("<div class=\"non-wrap\">");
					ops.append("<span class=\"option-code\">");
					// Letters follow position, so the third option is labelled C.
					ops.append(((char) ('A' + i)) + ".");
					ops.append("</span>");
					ops.append("<span class=\"option-item\">");
					ops.append(StringUtils.formatHtml(question.options.get(i)));
					ops.append("</span>");
					ops.append("</div>");
				}
				ops.append("</div>");
				item = item.replace("$option-placeholder$", ops.toString());
			}
			else{
				item = item.replace("$option-placeholder$", "");
			}
			sb.append(item);
		}

		result = sb.toString();

		return result;
	}

	/**
	 * Empty data shows the empty view only when the current tab's cached list is also empty;
	 * otherwise the cover is hidden and the page is refreshed.
	 */
	protected void setHtmlData(String htmlData) {
		this.htmlData = htmlData;

		if (TextUtils.isEmpty(this.htmlData)) {
			coverView.setVisibility(View.VISIBLE);
			boolean displayInfo = false;

			if(favoriteLists.get(currentIndex).size() == 0){
				displayInfo = true;
			}

			if (displayInfo) {
				emptyView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				WebView webView = webViews[currentIndex];
				webView.setVisibility(View.GONE);
			} else {
				coverView.setVisibility(View.GONE);
				refreshWebView(currentIndex);
			}

			loadPending = false;
		} else {
			coverView.setVisibility(View.GONE);
			refreshWebView(currentIndex);
		}
	}

	/**
	 * The item always goes to the head of the all-items list. A subject list gets it only if that
	 * list already holds items, and an unknown subject maps to 0, so the item lands only in the
	 * all-items list.
	 */
	public void addFavor(Question favor) {
		if (favor != null) {
			int subjectIndex = getSubIndex(favor.subject);

			favoriteLists.get(0).add(0, favor);
			if(subjectIndex != 0 && favoriteLists.get(subjectIndex).size() >0){
				favoriteLists.get(subjectIndex).add(0, favor);
			}

			handler.post(new AddFavorRunnable(this, favor));
		}
	}

	public void adjustImgUrl(Question q){
		try {
			String content = q.content;
			// When the lowercased content has an img tag and ".png", the question bank host is
			// inserted right after the first src=" that comes before ".png"; with none, and on any
			// exception such as null content, the content stays as it was.
			int imgat = content.toLowerCase(Locale.ENGLISH).indexOf("<img");
			int pngat = content.toLowerCase(Locale.ENGLISH).indexOf(".png");
			if(pngat<0){
				pngat = content.toLowerCase(Locale.ENGLISH).indexOf(".png");
			}
			if(imgat>=0 && pngat>=0){
				int src = content.indexOf("src=\"", imgat);
				int from = src + "src=\"".length();
				// Example: for content <img src="/a.png">, src is 5, from is 10 and pngat is 12,
				// so the host is inserted at 10, just before /a.png.
				if(src>=0 && from<pngat){
					q.content = content.substring(0, from) +
							"http://www.questionbank.example"+content.substring(from);
				}
			}
		}
		catch (Exception ignore){
		}
	}

	/**
	 * Index 0, and any index outside 1 to 6, gives an empty string; for 1 to 6 this reverses
	 * getSubIndex.
	 */
	protected String getSubjectCode(int currentIndex) {
		String result = "";
		switch(currentIndex){
		case 1:
			result = "math";
			break;
		case 2:
			result = "phy";
			break;
		case 3:
			result = "chem";
			break;
		case 4:
			result = "bio";
			break;
		case 5:
			result = "geo";
			break;
		case 6:
			result = "wri";
			break;
		}
		return result;
	}

	/**
	 * The id of the last cached item, or null when the list is empty or absent.
	 */
	protected Long getLastFavoriteId(int index) {
		ArrayList<Question> itemList = favoriteLists.get(index);
		Long result = null;
		if (itemList != null && itemList.size()>0) {
			result = itemList.get(itemList.size() - 1).id;
		}
		return result;
	}

	/**
	 * 视图切换
	 */
	public void changeSubject(String subject_name, int index) {
		// Views are hidden before currentIndex changes, so the old tab's view is gone first.
		hideWebViews();
		currentIndex = index;

		// A running task is cancelled before a new one can start for the new tab.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancelTask();
		}

		emptyView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);

		if (favoriteLists.get(index).size() > 0) {
			coverView.setVisibility(View.GONE);
			WebView webView = webViews[currentIndex];
			webView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			loadPending = false;
		} else {
			// A view's page is loaded only until its flag is set; after that, only new data is
			// pushed into it.
			if (!loadedFlags[currentIndex]) {
				WebView webView = webViews[currentIndex];
				webView.loadUrl("file:///android_asset/favorite.html");
			}

			loadTask = new LoadFavoritesTask(this, index);
			loadTask.execute();
		}
	}

	/**
	 * The flag is set at once on the calling thread, while the view work is posted to handler.
	 */
	protected void markLoaded(int index) {
		loadedFlags[index] = true;
		handler.post(new MarkLoadedRunnable(this, index));
	}

	@JavascriptInterface
	public void jsCallback() {
		handler.post(new CallbackRunnable(this));
	}

	@JavascriptInterface
	public void loadNextFavorite() {
		// Replaces loadTask with a new task for currentIndex.
		loadTask = new LoadFavoritesTask(this, currentIndex);
		loadTask.execute();
	}

	@JavascriptInterface
	public void showDetail(int index, String questionId) {
		handler.post(new ShowDetailRunnable(this, index, questionId));
	}

	@Override
	public String getBackBtnTxt() {
		return "错题本";
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInstance = this;
		// The lists must exist before the load task or addFavor reads them. The new web views hold
		// no page yet, so none is marked loaded.
		initFavoriteLists();
		Arrays.fill(loadedFlags, false);
		View view = inflater.inflate(R.layout.fragment_favorite, null);
		coverView = view.findViewById(R.id.cover_view);
		webViews[0] = (WebView)view.findViewById(R.id.favorite_webview);
		webViews[1] = (WebView)view.findViewById(R.id.math_webview);
		webViews[2] = (WebView)view.findViewById(R.id.phy_webview);
		webViews[3] = (WebView)view.findViewById(R.id.chem_webview);
		webViews[4] = (WebView)view.findViewById(R.id.bio_webview);
		webViews[5] = (WebView)view.findViewById(R.id.geo_webview);
		webViews[6] = (WebView)view.findViewById(R.id.wri_webview);

		initWebViews();
		emptyView = view.findViewById(R.id.empty_view);
		TextView headerText = (TextView)view.findViewById(R.id.header_text);
		headerText.setText(R.string.title_favorite);
		headerText.setOnClickListener(new HeaderClickListener(this));
		loadingBar = (ProgressBar)view.findViewById(R.id.pb_loading);
		subjectView=(TextView)view.findViewById(R.id.tv_subject_view);
		subjectContainer = view.findViewById(R.id.tv_subject_container);
		subjectTriangle = (ImageView)view.findViewById(R.id.subject_triangle);
		
		subjectContainer.setOnClickListener(new SubjectClickListener(this));
		WebView webView = webViews[0];
		// Only the all-items view gets its page here; a subject view gets its page when
		// changeSubject first finds that view's list empty.
		webView.loadUrl("file:///android_asset/favorite.html");

		loadTask = new LoadFavoritesTask(this,currentIndex);
		loadTask.execute();
		return view;
	}

	@Override
	public void onDestroy() {
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancelTask();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Cleared when the view goes, even though the fragment object can outlive it.
		mInstance = null;
		super.onDestroyView();
	}

	public void removeFavor(Question question) {
		if (question != null) {
			// Removed from every list that holds it, matched by equals through contains and
			// remove.
			for (ArrayList<Question> itemList : favoriteLists.values()) {
				if (itemList!=null&&itemList.contains(question)) {
					itemList.remove(question);
				}
			}
			try{
				// Only the current tab's list is checked, so the block runs at most once, when
				// that list has become empty; a missing list throws, and the exception is caught
				// and printed.
				for(int index=0;index<7;index++){
					if(favoriteLists.get(index).size() == 0 && index == currentIndex){
						emptyView.setVisibility(View.VISIBLE);
						loadingBar.setVisibility(View.GONE);
						WebView webView = webViews[currentIndex];
						webView.setVisibility(View.GONE);
						break;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			handler.post(new RemoveFavorRunnable(this, question));
		}
	}

	/**
	 * A null or unknown subject code maps to 0, the all-items tab.
	 */
	public int getSubIndex(String subject) {
		int result = 0;
		if("math".equals(subject)){
			result = 1;
		}else if("phy".equals(subject)){
			result = 2;
		}else if("chem".equals(subject)){
			result = 3;
		}else if("bio".equals(subject)){
			result = 4;
		}else if("geo".equals(subject)){
			result = 5;
		}else if("wri".equals(subject)){
			result = 6;
		}

		return result;
	}
}
