/*
 * Gson-mapped, Serializable record of one article's title hash, title, URL and read flag. Each
 * field is bound to a lowercase JSON key.
 */
package com.norbevio.admin.infomosdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadContentRequest implements Serializable {

    @SerializedName("titlehash")
    @Expose
    private String titlehash;
    @SerializedName("articletitle")
    @Expose
    private String articletitle;
    @SerializedName("articleurl")
    @Expose
    private String articleurl;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false. Gson omits null fields
     * by default, so an unset flag sends no isread key at all.
     */
    @SerializedName("isread")
    @Expose
    private Boolean isread;

    public String getTitlehash() {
        return titlehash;
    }

    public void setTitlehash(String titlehash) {
        this.titlehash = titlehash;
    }

    public String getArticletitle() {
        return articletitle;
    }

    public void setArticletitle(String articletitle) {
        this.articletitle = articletitle;
    }

    public String getArticleurl() {
        return articleurl;
    }

    public void setArticleurl(String articleurl) {
        this.articleurl = articleurl;
    }

    public Boolean getIsread() {
        return isread;
    }

    public void setIsread(Boolean isread) {
        this.isread = isread;
    }

}
