/*
 * Read-only holder of three independent lists with no setters. Any list left unfilled is null, so
 * check before iterating.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * Home tab: news slides, recommended people and courses.
 */
public class HomePageInfo extends ModelBase {

	private List<NewsList> newsList;
	private List<RecommendList> recommendList;
	private List<CourseList> courseList;

	public List<NewsList> getNewsList() {
		return newsList;
	}

	public List<RecommendList> getRecommendList() {
		return recommendList;
	}

	public List<CourseList> getCourseList() {
		return courseList;
	}
}
