package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * Friend requests to the user and recommended people.
 */
public class NewFriends extends ModelBase {

	private List<ReqeustList> reqeustList;
	private List<RecommendList> recommendList;

	public List<ReqeustList> getReqeustList() {
		return reqeustList;
	}

	public List<RecommendList> getRecommendList() {
		return recommendList;
	}
}
