/*
 * Holds one discussion comment: its own id, a ReferenceCommentID, a sub-comment count, the text,
 * the poster's name and two display flags. With the no-argument constructor the ids and count
 * start at 0, the strings at null and both flags at false, and setters fill them later.
 */
package com.zennenor.nimble_app.Models;

public class CommentListModel {

    private int DiscussionCommentID,ReferenceCommentID,SubCommentCount;
    private String Comment,UserName;
    private boolean isVisible;
    private boolean isChild;

    public CommentListModel() {
    }

    /**
     * Arguments come in a different order from the field list: subCommentCount is third, before
     * comment and userName.
     */
    public CommentListModel(int discussionCommentID, int referenceCommentID, int subCommentCount, String comment,
                            String userName, Boolean IsVisible, Boolean IsChild) {
        DiscussionCommentID = discussionCommentID;
        ReferenceCommentID = referenceCommentID;
        Comment = comment;
        UserName = userName;
        SubCommentCount = subCommentCount;
        // The Boolean arguments are unboxed here, so a null IsVisible or IsChild throws a
        // NullPointerException.
        isVisible = IsVisible;
        isChild = IsChild;
    }

    public int getDiscussionCommentID() {
        return DiscussionCommentID;
    }

    public void setDiscussionCommentID(int discussionCommentID) {
        DiscussionCommentID = discussionCommentID;
    }

    public int getReferenceCommentID() {
        return ReferenceCommentID;
    }

    public void setReferenceCommentID(int referenceCommentID) {
        ReferenceCommentID = referenceCommentID;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getSubCommentCount() {
        return SubCommentCount;
    }

    public void setSubCommentCount(int subCommentCount) {
        SubCommentCount = subCommentCount;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }
}
