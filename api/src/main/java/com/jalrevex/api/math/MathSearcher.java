/*
 * Queries a remote question-search service over HTTP and turns its JSON replies into ExamEntry
 * objects. search() returns the raw response body for one page; getExamEntries,
 * getFilteredExamEntries, getResultCount and getTotalPage parse such a body.
 * getFilteredExamEntries may call search() once more to fetch the following page. getEntryByID
 * fetches a single entry, and getEntryFromJson is the shared mapping from one JSON object to an
 * ExamEntry.
 */
package com.jalrevex.api.math;

import com.jalrevex.api.model.ExamEntry;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MathSearcher {

	/**
	 * Values meant for the dataType argument, which search() sends unchanged as the dt query
	 * parameter.
	 */
	public static final int DT_PLAIN_TEXT = 1;
	public static final int DT_SPEECH = 2;
	public static final int DT_IMAGE = 3;
	
	private static MathSearcher sInstance;

	private MathSearcher() {

	}

	public static MathSearcher getInstance() {
		if (sInstance == null) {
			sInstance = new MathSearcher();
		}
		return sInstance;
	}

	/**
	 * A JSONException from any element ends the loop, so the caller gets the entries mapped before
	 * it, possibly an empty list.
	 */
	public List<ExamEntry> getExamEntries(String entryStr) {

		List<ExamEntry> result = new ArrayList<ExamEntry>();
		try {
			JSONObject json = new JSONObject(entryStr);
			JSONArray array = json.getJSONArray("Data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ExamEntry entry = getEntryFromJson(obj);
				result.add(entry);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Keeps entries with VIP level 0 and a subject ID divisible by 10, and tops the list up from
	 * the next page when it is short of PageSize. Example: PageSize 20, PageIndex 3 and 12 entries
	 * pass, so page 4 is searched and its passing entries are added until there are 20. Only one
	 * extra page is fetched, so the result can still be shorter than PageSize.
	 */
	public List<ExamEntry> getFilteredExamEntries(String resultStr, String userID, int dataType) {
		List<ExamEntry> result = new ArrayList<ExamEntry>();
		try {
			JSONObject json = new JSONObject(resultStr);
			JSONArray array = json.getJSONArray("Data");						
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ExamEntry entry = getEntryFromJson(obj);
				// Subject 30 passes and subject 31 is dropped.
				if (entry.getVipLevel() > 0 || entry.getSubjectID() % 10 != 0) {
					continue;
				}
				result.add(entry);
			}
			
			// If PageSize is missing, the exception is caught below and the already filtered
			// entries are returned.
			int pageSize = json.getInt("PageSize");
			if (result.size() >= pageSize) {
				return result;
			}
			
			// 获取下一页数据
			int page = json.getInt("PageIndex");
			String key = "";
			// Each key is followed by a space, so ["a","b"] becomes "a b " with a trailing space.
			JSONArray keys = json.getJSONArray("Keys");
			for (int i = 0; i < keys.length(); i++) {
				key += keys.getString(i) + " ";
			}
			// A failure here is caught below, and the first page's entries are still returned.
			String buffer = search(key, page + 1, pageSize, userID, dataType);
			
			json = new JSONObject(buffer);
			array = json.getJSONArray("Data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ExamEntry entry = getEntryFromJson(obj);
				if (entry.getVipLevel() > 0 || entry.getSubjectID() % 10 != 0) {
					continue;
				}
				result.add(entry);
				if (result.size() >= pageSize) {
					return result;
				}
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns -1 when the body is not JSON or has no integer Count; getTotalPage uses the same
	 * convention for TotalPage.
	 */
	public int getResultCount(String entryStr) {
		try {
			JSONObject json = new JSONObject(entryStr);
			return json.getInt("Count");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	
	public int getTotalPage(String entryStr) {
		try {
			JSONObject json = new JSONObject(entryStr);
			return json.getInt("TotalPage");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Sends q, pi, ps, uid and dt as query parameters with 6-second connect and read timeouts. It
	 * returns the body text. A non-200 status or a transport error is thrown as a plain Exception
	 * whose message holds the body or the cause, so an error string is never returned as a result.
	 */
	public String search(String key, int page, int pageSize, String userID, int dataType)
			throws Exception {
		String result = "";

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 6000);
		HttpConnectionParams.setSoTimeout(params, 6000);
		HttpClient client = new DefaultHttpClient(params);
		String paraStr = String.format(Locale.CHINA,"?q=%s&pi=%d&ps=%d&uid=%s&dt=%d",
				            URLEncoder.encode(key, "UTF-8"), page, pageSize, 
				            URLEncoder.encode(userID, "UTF-8"), dataType);
		// The host comes from the jalrevex.search.host system property. Because "/api/search" is
		// appended, the host must not end with a slash.
		URI uri = new URI(System.getProperty("jalrevex.search.host", "http://search.example") + "/api/search" + paraStr);
		HttpResponse response = null;

		HttpGet get = new HttpGet(uri);
		get.addHeader("Accept", "application/json");
		get.addHeader("Accept-Encoding", "identity");
		try {
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				String err = EntityUtils.toString(response.getEntity());
				result = "发送失败:" + err;
				throw new Exception(result);
			} else {
				result = EntityUtils.toString(response.getEntity());
			}

		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
			result = "客户端协议异常" + ex;
			throw new Exception(result);
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "I/O异常" + ex;
			throw new Exception(result);
		} finally {
			// Runs on every path, including the throws, so this client's connections are released.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * A non-200 response returns null rather than throwing. Any other failure, including malformed
	 * JSON or a bad URI, is rethrown as an Exception naming the cause.
	 */
	public ExamEntry getEntryByID(int subjectID, String entryID) throws Exception {
		try {
			HttpClient client = new DefaultHttpClient();

			StringBuilder error = new StringBuilder();

			String paraStr = String.format(Locale.CHINA,"?sid=%d", subjectID);
			// entryID goes into the path without URL encoding, so it must already be path-safe.
			URI uri = new URI(System.getProperty("jalrevex.search.host", "http://search.example") + "/api/entry/" + entryID + paraStr);
			HttpResponse response = null;

			HttpGet get = new HttpGet(uri);
			get.addHeader("Accept", "application/json");
			get.addHeader("Accept-Encoding",
					"identity");
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String entryStr = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(entryStr);
				return getEntryFromJson(json);
			} else {
				error.append(EntityUtils.toString(response.getEntity()));
				return null;
			}
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
			throw new Exception("客户端协议异常" + ex);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new Exception("I/O异常" + ex);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("创建连接失败: " + ex);
		}
	}

	/**
	 * Every key read here is required, so one missing key or wrong type throws JSONException.
	 * Points and Topics arrays of Key/Value objects become Hashtables, where a repeated Key keeps
	 * its last Value. Options and Answers keep their array order.
	 */
	private ExamEntry getEntryFromJson(JSONObject obj) throws JSONException {
		ExamEntry entry = new ExamEntry();
		entry.setID(obj.getString("ID"));
		entry.setContent(obj.getString("Content"));
		entry.setMethod(obj.getString("Method"));
		entry.setAnalysis(obj.getString("Analyse"));
		entry.setDiscuss(obj.getString("Discuss"));
		entry.setDegree(obj.getDouble("Degree"));
		entry.setCate(obj.getInt("Cate"));
		entry.setLabel(obj.getString("Label"));		
		entry.setVipLevel(obj.getInt("VIP"));
		entry.setSubjectID(obj.getInt("Subject"));
		
		entry.setSeq(obj.getInt("Seq"));
		entry.setScore(obj.getDouble("Score"));
		entry.setCateName(obj.getString("CateName"));
		entry.setTeacher(obj.getString("Teacher"));
		// 获取PointsMap
		JSONArray points = obj.getJSONArray("Points");
		Hashtable<String, String> pointsMap = new Hashtable<String, String>();
		for (int j = 0; j < points.length(); j++) {
			JSONObject point = points.getJSONObject(j);
			String key = point.getString("Key");
			String value = point.getString("Value");
			pointsMap.put(key, value);
		}
		entry.setPointsMap(pointsMap);

		// 获取TopicsMap
		JSONArray topics = obj.getJSONArray("Topics");
		Hashtable<String, String> topicsMap = new Hashtable<String, String>();
		for (int j = 0; j < topics.length(); j++) {
			JSONObject topic = topics.getJSONObject(j);
			String key = topic.getString("Key");
			String value = topic.getString("Value");
			topicsMap.put(key, value);
		}
		entry.setTopicsMap(topicsMap);

		// 获取Options
		JSONArray options = obj.getJSONArray("Options");
		List<String> optionList = new ArrayList<String>();
		for (int j = 0; j < options.length(); j++) {
			String s = options.getString(j);
			optionList.add(s);
		}
		entry.setOptions(optionList);

		// 获取Answers
		JSONArray answers = obj.getJSONArray("Answers");
		List<String> answerList = new ArrayList<String>();
		for (int j = 0; j < answers.length(); j++) {
			String s = answers.getString(j);
			answerList.add(s);
		}
		entry.setAnswers(answerList);
		entry.setStar(obj.getString("Star"));
		entry.setPoint(obj.getInt("Point"));
		return entry;
	}
}
