/*
 * Holds one viewpoint post with its author, content, creation time, praise count and several int
 * flags, plus a nested list of SubCommentList replies. SubCommentList is a non-static inner class,
 * so each of its instances is tied to an enclosing CommentList instance. All accessors read or
 * write fields directly.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

public class CommentList {

	private String viewPointUuid;
	private String imagePath;
	/**
	 * attestation, whichViewpoint and isTopShow are ints whose meanings are not checked here; each
	 * defaults to 0.
	 */
	private int attestation;
	private String viewPointUserUuid;
	private String viewPointTruename;
	private int whichViewpoint;
	private int isTopShow;
	private String viewPointContent;
	private String createTime;
	/**
	 * praiseNum is an int count that defaults to 0; nothing here keeps it non-negative.
	 */
	private int praiseNum;
	/**
	 * Replies to this viewpoint; the field is null until setCommentList is called, because no
	 * empty list is created.
	 */
	private List<SubCommentList> commentList;


	public String getViewPointUuid() {
		return viewPointUuid;
	}
	public void setViewPointUuid(String viewPointUuid) {
		this.viewPointUuid = viewPointUuid;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public int getAttestation() {
		return attestation;
	}
	public void setAttestation(int attestation) {
		this.attestation = attestation;
	}
	public String getViewPointUserUuid() {
		return viewPointUserUuid;
	}
	public void setViewPointUserUuid(String viewPointUserUuid) {
		this.viewPointUserUuid = viewPointUserUuid;
	}
	public String getViewPointTruename() {
		return viewPointTruename;
	}
	public void setViewPointTruename(String viewPointTruename) {
		this.viewPointTruename = viewPointTruename;
	}
	public int getWhichViewpoint() {
		return whichViewpoint;
	}
	public void setWhichViewpoint(int whichViewpoint) {
		this.whichViewpoint = whichViewpoint;
	}
	public int getIsTopShow() {
		return isTopShow;
	}
	public void setIsTopShow(int isTopShow) {
		this.isTopShow = isTopShow;
	}
	public String getViewPointContent() {
		return viewPointContent;
	}
	public void setViewPointContent(String viewPointContent) {
		this.viewPointContent = viewPointContent;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public List<SubCommentList> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<SubCommentList> commentList) {
		this.commentList = commentList;
	}
	/**
	 * This is a non-static inner class, so Java code that creates one needs an enclosing
	 * CommentList instance, as in outer.new SubCommentList().
	 */
	public class SubCommentList {
		private String uuid;
		private String commentUserUuid;
		private String commentTruename;
		private String commentContent;
		/**
		 * commentUuid is kept apart from uuid; this class does not relate the two.
		 */
		private String commentUuid;
		/**
		 * backTruename is a separate name string next to commentTruename; both are stored as
		 * given.
		 */
		private String backTruename;


		public String getUuid() {
			return uuid;
		}
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
		public String getCommentUserUuid() {
			return commentUserUuid;
		}
		public void setCommentUserUuid(String commentUserUuid) {
			this.commentUserUuid = commentUserUuid;
		}
		public String getCommentTruename() {
			return commentTruename;
		}
		public void setCommentTruename(String commentTruename) {
			this.commentTruename = commentTruename;
		}
		public String getCommentContent() {
			return commentContent;
		}
		public void setCommentContent(String commentContent) {
			this.commentContent = commentContent;
		}
		public String getCommentUuid() {
			return commentUuid;
		}
		public void setCommentUuid(String commentUuid) {
			this.commentUuid = commentUuid;
		}
		public String getBackTruename() {
			return backTruename;
		}
		public void setBackTruename(String backTruename) {
			this.backTruename = backTruename;
		}


	}

}
