package com.jalrevex.math.entity;

import java.util.List;

/**
 * 收藏的题目
 */
public class Question {
	/** 收藏记录的 id */
	public long id;
	public String entryId;
	/** 学科代码，如 "math"、"phy" */
	public String subject;
	public int subjectId;
	public String content;
	/** 收藏时间（毫秒） */
	public long time;
	public List<String> options;

	/** Two favourites are the same when they hold the same entry. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Question)) {
			return false;
		}
		Question q = (Question) o;
		return subjectId == q.subjectId && entryId != null && entryId.equals(q.entryId);
	}

	@Override
	public int hashCode() {
		return (entryId == null ? 0 : entryId.hashCode()) * 31 + subjectId;
	}
}
