/*
 * Holds one question from a search result: its text, solution method, analysis, discussion,
 * options and answers, with category, subject, VIP level and score values. Each setter stores the
 * value it is given, and the list and table setters keep the caller's reference, so later changes
 * to those collections show through the getters.
 */
package com.jalrevex.api.model;

import java.util.Hashtable;
import java.util.List;

/**
 * 搜索结果中的一道题目
 */
public class ExamEntry {

	/**
	 * HistoryLoadTask keys its map by this id to keep each result once across pages, and
	 * ShowDetailRunnable passes it to the detail screen.
	 */
	private String ID;
	private String content;
	private String method;
	private String analysis;
	private String discuss;
	private double degree;
	private int cate;
	private String label;
	/**
	 * MathSearcherTest expects getFilteredExamEntries to leave VIP entries out of the filtered
	 * list.
	 */
	private int vipLevel;
	/**
	 * The subject number; ShowDetailRunnable forwards it, and getEntryByID finds an entry only
	 * under its own subject, as 1008 is found under 20 but not under 21.
	 */
	private int subjectID;
	private int seq;
	private double score;
	private String cateName;
	private String teacher;
	private Hashtable<String, String> pointsMap;
	private Hashtable<String, String> topicsMap;
	private List<String> options;
	/**
	 * Answer labels, such as the single "A" of entry 1008 in the tests.
	 */
	private List<String> answers;
	private String star;
	private int point;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getDiscuss() {
		return discuss;
	}

	public void setDiscuss(String discuss) {
		this.discuss = discuss;
	}

	public void setDegree(double degree) {
		this.degree = degree;
	}

	public int getCate() {
		return cate;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public void setPointsMap(Hashtable<String, String> pointsMap) {
		this.pointsMap = pointsMap;
	}

	public void setTopicsMap(Hashtable<String, String> topicsMap) {
		this.topicsMap = topicsMap;
	}

	public List<String> getOptions() {
		return options;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	public List<String> getAnswers() {
		return answers;
	}

	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setPoint(int point) {
		this.point = point;
	}
}
