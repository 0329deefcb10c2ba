/*
 * Plain data holder that Gson fills from content feed or push JSON, with a getter and setter for
 * each field. Serializable lets Java serialization carry an article whole.
 */
package com.norbevio.admin.infomosdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One article of the content feed, or of a show_content push payload.
 */
public class ContentResponse implements Serializable {
    /**
     * Each annotation names the JSON key Gson reads; a key missing from the payload leaves its
     * field null.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;
    @SerializedName("icon")
    private String icon;
    @SerializedName("articleUrl")
    private String articleUrl;
    @SerializedName("image")
    private String image;
    @SerializedName("feedProvider")
    private String feedProvider;
    @SerializedName("titleHash")
    private String titleHash;
    @SerializedName("category")
    private String category;
    /**
     * Priority is kept as the text the payload carries; nothing here parses or ranks it.
     */
    @SerializedName("priority")
    private String priority;

    public String getTitle() {
        return title;
    }

    /**
     * The setters let code build an article by hand or adjust one after Gson has filled it.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFeedProvider() {
        return feedProvider;
    }

    public void setFeedProvider(String feedProvider) {
        this.feedProvider = feedProvider;
    }

    public String getTitleHash() {
        return titleHash;
    }

    public void setTitleHash(String titleHash) {
        this.titleHash = titleHash;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
