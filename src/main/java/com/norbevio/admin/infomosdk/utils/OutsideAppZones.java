/*
 * Plain holder for one outside-app zone setup: a template name plus thirteen per-format zone
 * strings, each read and written through its own getter and setter. The setters check nothing and
 * store exactly what they are given, so any zone that is never set stays null. The constructor
 * also fetches the process-wide SharedPreference singleton.
 */
package com.norbevio.admin.infomosdk.utils;

import android.content.Context;

public class OutsideAppZones {
    /**
     * All fourteen string fields have no initializer, so each getter returns null until its setter
     * is called.
     */
    private String templateName;
    private String image;
    private String text;
    private String video_overlay;
    private String video_interstitial;
    private String video_inline;
    private String interstitial;
    private String expand;
    private String reveal;
    private String flex;
    private String adhesion;
    private String filmstrip;
    private String slider;
    private String pull;

    private final SharedPreference pref;

    /**
     * SharedPreference.getInstance uses the context only on its first call, so a null context
     * works here only if that singleton already exists. PublisherConfig builds this object from a
     * field initializer whose context is still unset, and it depends on getInstance having created
     * the preference singleton first.
     */
    public OutsideAppZones(Context context) {
        this.pref = SharedPreference.getInstance(context);
    }


    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideo_overlay() {
        return video_overlay;
    }

    public void setVideo_overlay(String video_overlay) {
        this.video_overlay = video_overlay;
    }

    public String getVideo_inline() {
        return video_inline;
    }

    public void setVideo_inline(String video_inline) {
        this.video_inline = video_inline;
    }

    public String getVideo_interstitial() {
        return video_interstitial;
    }

    public void setVideo_interstitial(String video_interstitial) {
        this.video_interstitial = video_interstitial;
    }

    public String getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(String interstitial) {
        this.interstitial = interstitial;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getReveal() {
        return reveal;
    }

    public void setReveal(String reveal) {
        this.reveal = reveal;
    }

    public String getFlex() {
        return flex;
    }

    public void setFlex(String flex) {
        this.flex = flex;
    }

    public String getAdhesion() {
        return adhesion;
    }

    public void setAdhesion(String adhesion) {
        this.adhesion = adhesion;
    }

    public String getFilmstrip() {
        return filmstrip;
    }

    public void setFilmstrip(String filmstrip) {
        this.filmstrip = filmstrip;
    }

    public String getSlider() {
        return slider;
    }

    public void setSlider(String slider) {
        this.slider = slider;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }
}
