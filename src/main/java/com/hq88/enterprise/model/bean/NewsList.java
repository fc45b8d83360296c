/*
 * Holds one news item's uuid, title, cover path and notice type, each with a direct getter and
 * setter.
 */
package com.hq88.enterprise.model.bean;

public class NewsList {
	 
	 private String newsUuid;//	NVARCHAR	新闻Uuid
	 
	 private String titleName;//	NVARCHAR	新闻标题
	 
	 private String imagePath;//	NVARCHAR	新闻封面
	 
	 private String noticeType;//	INT	公告类型：1	公司公告 2大赛公告 3平台公告

	 public void setNewsUuid(String newsUuid){
	  this.newsUuid=newsUuid;
	 }
	 public String getNewsUuid(){
	  return newsUuid;
	 }

	 public void setTitleName(String titleName){
	  this.titleName=titleName;
	 }
	 public String getTitleName(){
	  return titleName;
	 }

	 public void setImagePath(String imagePath){
	  this.imagePath=imagePath;
	 }
	 public String getImagePath(){
	  return imagePath;
	 }

	 /**
	  * noticeType is stored as a string even though its field comment lists the types as numbers 1
	  * to 3, so callers must compare string values such as "1".
	  */
	 public void setNoticeType(String noticeType){
	  this.noticeType=noticeType;
	 }
	 public String getNoticeType(){
	  return noticeType;
	 }

}
