/*
 * Holds one forum topic: a numeric id, the topic text and a user name, each stored and returned
 * unchanged. The no-argument constructor leaves the id at 0 and both strings null for the setters
 * to fill later.
 */
package com.zennenor.nimble_app.Models;

public class DiscussionForumModel {

    int DiscussionForumID;
    String DiscussionTopic,UserName;

    public DiscussionForumModel() {
    }

    public DiscussionForumModel(int discussionForumID, String discussionTopic, String userName) {
        DiscussionForumID = discussionForumID;
        DiscussionTopic = discussionTopic;
        UserName = userName;
    }

    public int getDiscussionForumID() {
        return DiscussionForumID;
    }

    public void setDiscussionForumID(int discussionForumID) {
        DiscussionForumID = discussionForumID;
    }

    public String getDiscussionTopic() {
        return DiscussionTopic;
    }

    public void setDiscussionTopic(String discussionTopic) {
        DiscussionTopic = discussionTopic;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
