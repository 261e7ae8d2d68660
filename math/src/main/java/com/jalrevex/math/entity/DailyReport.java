/*
 * Holds one report's values as plain fields read and written through getters and setters: subject,
 * chapter, section, name, date, teacher, remark and comment text, score figures, answer counts,
 * two rank values, a long time, an int duration and an uploaded flag. It implements Serializable
 * and declares no transient field, so every value is included when an instance is serialized. No
 * setter checks its input, and nothing keeps the fields consistent with one another.
 * getDisplayName is the only method with logic; it picks a label from the text fields.
 */
package com.jalrevex.math.entity;

import com.jalrevex.math.support.StringUtils;

import java.io.Serializable;

/**
 * 日报
 */
public class DailyReport implements Serializable{
	/**
	 * The first label getDisplayName tries; chapter and section are tried after it, and name only
	 * after all three.
	 */
	private String subject;

    private String chapter;
    private String section;

	private String name;

	private String date;

	private String teacher;

	private String remark;

	/**
	 * Stored as given; nothing relates it to fullScore, so a score above fullScore or below zero
	 * is kept.
	 */
	private float score;

    private float fullScore;

	/**
	 * Held as a long, while date is a String; neither is derived from the other.
	 */
	private long time;

	private String comment;

	private float accuracy;

	private float avgScore;

	private float maxScore;

	private float minScore;

	private int totalCount;

    /**
     * Each tally has its own setter; nothing requires correctCount + wrongCount + blankCount to
     * equal totalCount.
     */
    private int correctCount;
    private int wrongCount;
    private int blankCount;

	/**
	 * Separate from ranking; each has its own getter and setter, and neither is computed from the
	 * other.
	 */
	private int rank;

	private int fixCount;

	private int ranking;

	private int duration;
	
	/**
	 * Starts false for every new instance; only setUploaded changes it.
	 */
	private boolean uploaded = false;

    /**
     * Returns the first of subject, chapter and section that StringUtils.isEmpty does not reject,
     * and otherwise name, even when name is itself null or empty. Example: with subject empty,
     * chapter "Ch 2" and section "Sec 1", the result is "Ch 2".
     */
    public String getDisplayName() {
        if(!StringUtils.isEmpty(subject)) {
            return subject;
        }
        if(!StringUtils.isEmpty(chapter)) {
            return chapter;
        }
        if(!StringUtils.isEmpty(section)) {
            return section;
        }
        return name;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getChapter() {
        return chapter;
    }

    public void setFullScore(float fullScore) {
        this.fullScore = fullScore;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getSection() {
        return section;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public void setBlankCount(int blankCount) {
        this.blankCount = blankCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setMinScore(float minScore) {
        this.minScore = minScore;
    }

    public void setFixCount(int fixCount) {
        this.fixCount = fixCount;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getRemark() {
        return remark;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getScore() {
        return score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getFullScore() {
        return fullScore;
    }

    public long getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public float getMinScore() {
        return minScore;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public int getBlankCount() {
        return blankCount;
    }

    public int getRank() {
        return rank;
    }

    public int getFixCount() {
        return fixCount;
    }

    public int getRanking() {
        return ranking;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isUploaded() {
        return uploaded;
    }
}
