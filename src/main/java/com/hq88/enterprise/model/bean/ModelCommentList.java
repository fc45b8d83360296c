package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One page of viewpoints on a voting subject.
 */
public class ModelCommentList extends ModelBase {

	private int totalPages;
	private List<CommentList> list;

	public int getTotalPages() {
		return totalPages;
	}

	public List<CommentList> getList() {
		return list;
	}

	public void setList(List<CommentList> list) {
		this.list = list;
	}
}
