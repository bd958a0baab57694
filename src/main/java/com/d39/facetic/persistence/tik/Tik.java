/*
 * A serializable value holder for one item's twelve fields: id, type, path, user name and image,
 * description, like, comment and share counts, sing name and image, and a verify flag. The full
 * constructor stores each argument as given, and the no-argument constructor delegates to it.
 * Every field except tikId has a setter, so tikId is fixed at construction. equals and hashCode
 * both use all twelve fields, so equal objects always get equal hashes. Changing a field after the
 * object is placed in a hash-based collection changes its hash.
 */
package com.d39.facetic.persistence.tik;

import java.io.Serializable;
import java.util.Objects;

public final class Tik implements Serializable {


	/**
	 * Compared with == in equals and used as the starting value of hashCode.
	 */
	private int tikId;

	private Integer ticType;

	private String ticPath;

	private String userName;

	private String userNameImagePath;

	private String description;

	/**
	 * The three counts are held as text and compared as text, so "10" and "010" count as different
	 * values.
	 */
	private String likeCount;

	private String commentCount;

	private String shareCount;

	private String singName;

	private String singImagePath;

	/**
	 * Boxed, so it can be null through the full constructor or the setter; equals treats two nulls
	 * as equal and hashCode adds 0 for null.
	 */
	private Boolean verifyTic;


	/**
	 * No argument is checked or copied; any value, including null, is stored as passed.
	 */
	public Tik(int tikId, Integer ticType, String ticPath,String userName, String userNameImagePath,String description,
			   String likeCount,String commentCount,String shareCount,String singName,String singImagePath,Boolean verifyTic) {
		super();
		this.tikId = tikId;
		this.ticType=ticType;
		this.ticPath = ticPath;
		this.userName=userName;
		this.userNameImagePath=userNameImagePath;
		this.description=description;
		this.likeCount=likeCount;
		this.commentCount=commentCount;
		this.shareCount=shareCount;
		this.singName=singName;
		this.singImagePath=singImagePath;
		this.verifyTic=verifyTic;
	}

	public Tik() {
		// verifyTic defaults to false, everything else to 0 / null
		this(0, null, null,null,null,null,null,null,null,null,null,false);

	}

	public void setVerifyTic(Boolean verifyTic) {
		this.verifyTic = verifyTic;
	}

	public void setTicType(Integer ticType) {
		this.ticType = ticType;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getSingImagePath() {
		return singImagePath;
	}

	public void setSingImagePath(String singImagePath) {
		this.singImagePath = singImagePath;
	}


	public String getSingName() {
		return singName;
	}

	public void setSingName(String singName) {
		this.singName = singName;
	}



	public String getTicPath() {
		return ticPath;
	}

	public void setTicPath(String ticPath) {
		this.ticPath = ticPath;
	}

	public Integer getTicType() {
		return ticType;
	}

	public void setUserName(String userName){
		this.userName=userName;
	}

	public void setUserNameImagePath(String userNameImagePathValue) {
		this.userNameImagePath = userNameImagePathValue;
	}

	public int getTikId() {
		return tikId;
	}



	public String getUserName() {
		return userName;
	}


	public String getUserNameImagePath() {
		return userNameImagePath;
	}


	public Boolean getVerifyTic() {
		return verifyTic;
	}


	@Override
	public String toString() {
		// Prints the fields in declaration order, with null fields shown as "null".
		return "Tik(" +
				"tikId=" + tikId +
				", ticType=" + ticType +
				", ticPath=" + ticPath +
				", userName=" + userName +
				", userNameImagePath=" + userNameImagePath +
				", description=" + description +
				", likeCount=" + likeCount +
				", commentCount=" + commentCount +
				", shareCount=" + shareCount +
				", singName=" + singName +
				", singImagePath=" + singImagePath +
				", verifyTic=" + verifyTic +
				")";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// A null argument fails this check and returns false; because the class is final, no
		// subclass can break symmetry.
		if (!(o instanceof Tik)) return false;
		Tik tik = (Tik) o;
		// tikId is primitive, so it is compared with ==; the other fields use Objects.equals,
		// which treats two nulls as equal and a single null as unequal.
		return tikId == tik.tikId &&
				Objects.equals(ticType, tik.ticType) &&
				Objects.equals(ticPath, tik.ticPath) &&
				Objects.equals(userName, tik.userName) &&
				Objects.equals(userNameImagePath, tik.userNameImagePath) &&
				Objects.equals(description, tik.description) &&
				Objects.equals(likeCount, tik.likeCount) &&
				Objects.equals(commentCount, tik.commentCount) &&
				Objects.equals(shareCount, tik.shareCount) &&
				Objects.equals(singName, tik.singName) &&
				Objects.equals(singImagePath, tik.singImagePath) &&
				Objects.equals(verifyTic, tik.verifyTic);
	}

	@Override
	public int hashCode() {
		// Starts from tikId, then each of the 11 other fields multiplies the total by 31 and adds
		// its hash, or 0 if null. For example, tikId=1 and ticType=2 give 31*1+2=33 after the
		// first step. Overflow wraps silently under Java int arithmetic.
		int result = tikId;
		result = 31 * result + (ticType != null ? ticType.hashCode() : 0);
		result = 31 * result + (ticPath != null ? ticPath.hashCode() : 0);
		result = 31 * result + (userName != null ? userName.hashCode() : 0);
		result = 31 * result + (userNameImagePath != null ? userNameImagePath.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (likeCount != null ? likeCount.hashCode() : 0);
		result = 31 * result + (commentCount != null ? commentCount.hashCode() : 0);
		result = 31 * result + (shareCount != null ? shareCount.hashCode() : 0);
		result = 31 * result + (singName != null ? singName.hashCode() : 0);
		result = 31 * result + (singImagePath != null ? singImagePath.hashCode() : 0);
		result = 31 * result + (verifyTic != null ? verifyTic.hashCode() : 0);
		return result;
	}
}
