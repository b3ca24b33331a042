/*
 * Plain data holder for remote ad and app settings: ad unit IDs, the ad network type, app links
 * and status strings, and click counters. It has a public no-argument constructor and a getter and
 * setter for every field, the shape that reflection-based mappers need to build it from key-value
 * data. Field names are snake_case and the accessors keep that spelling (getMain_ad_banner,
 * isUse_ads), so the property names a mapper derives match the field names exactly.
 */
package com.lanvenex.player.nhktk;

public class FirebaseJSON {

    /**
     * Booleans default to false and strings to null when nothing sets them, so a reader has to
     * handle null strings.
     */
    private boolean use_ads;
    private boolean config_read;
    private boolean ads_loaded;

    private String main_ad_banner;
    private String main_ad_inter;
    private String id_app;
    private String type_ads;
    private String move_link;
    private String move_status;
    private String more_app;
    private String app_live;
    /**
     * Plain ints default to 0 when unset, so a reader cannot tell a missing value from an explicit
     * zero.
     */
    private int default_time_click;
    private int count_all_click;
    private int default_all_click;

    public String getApp_live() {
        return app_live;
    }

    public void setApp_live(String app_live) {
        this.app_live = app_live;
    }

    /**
     * The public no-argument constructor lets a reflection-based mapper create the object before
     * calling the setters.
     */
    public FirebaseJSON() {
    }

    public int getDefault_time_click() {
        return default_time_click;
    }

    public void setDefault_time_click(int default_time_click) {
        this.default_time_click = default_time_click;
    }

    public int getCount_all_click() {
        return count_all_click;
    }

    public void setCount_all_click(int count_all_click) {
        this.count_all_click = count_all_click;
    }

    public int getDefault_all_click() {
        return default_all_click;
    }

    public void setDefault_all_click(int default_all_click) {
        this.default_all_click = default_all_click;
    }

    /**
     * Boolean fields use is-prefixed getters, which bean-style mapping reads as the property
     * use_ads.
     */
    public boolean isUse_ads() {
        return use_ads;
    }

    public void setUse_ads(boolean use_ads) {
        this.use_ads = use_ads;
    }

    public boolean isConfig_read() {
        return config_read;
    }

    public void setConfig_read(boolean config_read) {
        this.config_read = config_read;
    }

    public boolean isAds_loaded() {
        return ads_loaded;
    }

    public void setAds_loaded(boolean ads_loaded) {
        this.ads_loaded = ads_loaded;
    }

    public String getMain_ad_banner() {
        return main_ad_banner;
    }

    public void setMain_ad_banner(String main_ad_banner) {
        this.main_ad_banner = main_ad_banner;
    }

    public String getMain_ad_inter() {
        return main_ad_inter;
    }

    public void setMain_ad_inter(String main_ad_inter) {
        this.main_ad_inter = main_ad_inter;
    }

    public String getId_app() {
        return id_app;
    }

    public void setId_app(String id_app) {
        this.id_app = id_app;
    }

    public String getType_ads() {
        return type_ads;
    }

    public void setType_ads(String type_ads) {
        this.type_ads = type_ads;
    }

    public String getMore_app() {
        return more_app;
    }

    public void setMore_app(String more_app) {
        this.more_app = more_app;
    }

    public String getMove_link() {
        return move_link;
    }

    public void setMove_link(String move_link) {
        this.move_link = move_link;
    }

    public String getMove_status() {
        return move_status;
    }

    public void setMove_status(String move_status) {
        this.move_status = move_status;
    }
}
