package com.norbevio.admin.infomosdk.view;

import com.norbevio.admin.infomosdk.model.ContentResponse;
import com.norbevio.admin.infomosdk.utils.InfomoConstants;

/**
 * The article a content notification opens. It travels to InfomoShowAdActivity as JSON in the
 * "content_response" extra.
 */
public class InfomoContent extends ContentResponse {

    /**
     * Copies the article; one without a priority counts as normal.
     */
    public void parseFrom(ContentResponse response) {
        setTitle(response.getTitle());
        setSummary(response.getSummary());
        setIcon(response.getIcon());
        setArticleUrl(response.getArticleUrl());
        setImage(response.getImage());
        setFeedProvider(response.getFeedProvider());
        setTitleHash(response.getTitleHash());
        setCategory(response.getCategory());
        setPriority(response.getPriority() == null ? InfomoConstants.PRIORITY_NORMAL : response.getPriority());
    }
}
