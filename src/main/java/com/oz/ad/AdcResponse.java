/*
 * Holds one set of advertising and feature configuration values as plain fields, each reached
 * through a getter and setter pair that returns or stores the reference unchanged, with no parsing
 * or checking. Nearly every value is kept as a String, so callers turn the text into numbers,
 * flags or ratios themselves and must cope with null, because a String field stays null until its
 * setter runs. The one int field starts at 15 and is the only value with a default. Reads have no
 * side effects except the getter for a_i_tt, which may write a verbose log line, and toString
 * builds a one-line dump of the listed fields. There is no locking and no volatile field, so
 * handing a filled instance to another thread relies on the caller for memory visibility.
 */
package com.oz.ad;

import android.util.Log;

import com.oz.sdk.SdkCore;

/**
 * Has only the implicit no-argument constructor, so a new instance has every String field null and
 * p_c_t at 15; values arrive afterwards through the setters, one call per field, in any order,
 * since no setter reads or changes another field.
 */
public class AdcResponse {

    /**
     * Holds whatever text its setter was given, or null before that; like every String field here
     * it is never trimmed, parsed or validated inside this class.
     */
    private String  s_outer_ad_g;  //外弹曝光配置 保存
    private String s_inner_ad_g;    //内弹曝光配置 保存

    private String s_lock_ad_g; //锁屏曝光配置
    private String s_unlock_ad_g; //解锁曝光配置

    private String  s_Inter_ad_g; //广告插屏
    private String s_auto_inter_ad_g; //开屏迭代插屏
    private String s_auto_feed_ad_g; //开屏迭代信息流
    private String s_news_ad_g; //资讯页广告

    /*开关*/
    private int p_c_t = 15; //第三方超时

    /**
     * The six guide fields from here down are independent strings; setting one leaves the others
     * as they were, and nothing ties their values together.
     */
    private String s_ab_ad_guide; //后台弹窗居中
    private String s_po_ad_guide; //外弹居中
    private String s_pn_ad_guide; //内弹居中
    private String s_in_un_ad_guide; //插屏点击广告居中
    private String s_result_ad_guide; //结果页居中
    private String s_wifi_ad_guide; //wifi连接居中

    /*广告人群*/
    private String ad_p_splash; //splash
    /**
     * Kept apart from ad_p_splash; each has its own accessors, and a value set on one is never
     * copied to the other.
     */
    private String ad_p_splash2; //splash2 gdt2/ks2/tt2 all pv
    private String ad_p_splash_insert; //splash insert
    private String ad_p_lock; //lock
    private String ad_p_unlock; //unlock
    private String ad_p_news; //news
    private String ad_p_news_insert; //新闻插屏（致富页面）
    private String ad_p_result; //result
    private String ad_p_result_insert; //result insert
    private String ad_p_feed_insert; //feed_insert
    private String ad_p_ev; //ev
    private String ad_p_wifi_connect; //wifi_connect
    private String ad_p_auto_booster; //auto_booster
    private String ad_p_auto_work; //auto_work
    private String ad_p_auto_result; //auto_result
    private String ad_p_auto_insert; //auto_insert
    private String ad_p_home; //home
    private String ad_p_home1; //home1
    private String ad_p_home2; //home2
    private String ad_p_home3; //home3
    private String ad_p_home4; //home4
    private String ad_p_home5; //home5
    private String ad_p_home6; //home6

    /**
     * These tool-page fields are stored as separate strings with no shared default, so one page
     * can have a value while the next is still null.
     */
    private String ad_p_phone_over; //一键清理-手机加速
    private String ad_p_power_notify; //省电开关通知
    private String ad_p_i_u; //info update
    private String ad_p_dialog; //一键清理-手机加速 保存
    private String ad_p_bu; //backup update
    private String ad_p_s_m; //空间清理
    private String ad_p_disk_cleaner; //磁盘清理
    private String ad_p_anti_virus; //防病毒
    private String ad_p_wifi_accelerate; //wifi加速
    private String ad_p_memory_booster; //内存卫士

    /**
     * Several reward-video fields exist side by side (this one, ad_p_r_video, ad_r_reward_video
     * and ad_r_video); each is read and written only through its own accessor pair, so a caller
     * must pick the field its code path expects.
     */
    private String ad_p_gdt_r_video; //广点通激励视频
    private String ad_p_r_video; //激励视频
    private String ad_p_idle; //闲时迭代
    private String ad_r_reward_video; //快手视频广告
    /**
     * Timing text such as this carries no unit or format check here; the reader decides how to
     * parse it and what a null or non-numeric value means.
     */
    private String ad_g_f_s; //广告接口刷新时间
    private String a_i_gdt; //广点通相关
    private String ad_p_done_ad; //跳转广告
    private String ad_p_lock_ad; //锁屏广告
    private String ad_p_lock_title; //锁屏广告标题
    private String fun_auto_enable; //广告推送
    private String ad_p_notify_insert; //化妆品信息流插屏
    /**
     * A count kept as text; turning it into a number, and choosing a fallback when it is null or
     * not a number, is left to whoever reads it.
     */
    private String s_ad_dot; //广告预加载数
    private String ad_g_i_t; //广告结果间隔
    private String ad_r_timeout; //广告获取超时
    private String a_i_s_time; //异步广告可展示时间
    private String a_i_h_version; //异步开关信息
    private String fun_auto_cancel; //升级推送
    private String a_i_inmobi; //inmobi开关
    private String news_type; //资讯源
    private String a_i_tt; //tt相关
    private String a_i_ms; //人群投放检测时间范围
    private String a_i_adview; //自动点击时间区间
    private String v_flow; //视频流开关
    private String ad_draw_video; //视频流广告
    private String ad_full_video; //全屏视频广告
    private String a_i_ks; //快手相关
    private String ad_r_video; //激励视频
    private String ad_p_exit; //推出插屏
    private String ad_p_outer_insert; //外弹迭代插屏
    /**
     * The round count is a String rather than an int, so a value such as "3" must be parsed before
     * use and a missing value shows up as null, not zero.
     */
    private String max_oi_count; //外弹迭代插屏轮数
    private String en_un_oi; //卸载监听开关
    private String en_ev_oi; //页面监听开关
    private String en_ab_oi; //屏幕监听开关
    /**
     * One field covers both idle counts named in its note; the class holds a single value and has
     * no way to give the two listeners different numbers.
     */
    private String max_oi_g_count; //屏幕监听闲置 / 页面监听闲置 次数
    private String ad_p_outer_insert_g; // 外弹迭代广点通
    /**
     * The three per-source round counts below are set independently; nothing here derives one from
     * another or from s_i_count.
     */
    private String tt_oi_count; //海外投放 tt轮数
    private String ks_oi_count; //海外投放ks轮数
    private String gdt_oi_count; //海外投放gdt轮数
    private String ad_p_outer_insert_k; //快手外弹人群
    private String s_v_t; //第三方最低观看
    /**
     * Only this field holds the value; the tt, ks and gdt count fields are not filled from it by
     * this class, so any sharing of the value happens in the code that sets them.
     */
    private String s_i_count; //外弹单源重试（返回的是外弹总源 ，为保持兼容tt、ks、gdt三源都是这个值）
    private String s_i_e_d_l; //插屏三轮单源重试 - 声量行为点击的触发相关
    private String s_i_t;  //插屏广告三轮单源重试 - 第三方返回超时的相关


    /**
     * Each per-source count in this group has its own setter and getter, so the three can differ
     * or be partly null.
     */
    private String tt_ev_count; //tt evout

    private String ks_ev_count; //ks evout

    private String gdt_ev_count; //gdt evout

    /**
     * Separate from ad_p_ev and ad_p_ev_ks; a value here does not affect what getAd_p_ev returns.
     */
    private String ad_p_ev_gdt; //外弹人群gdt

    private String ad_p_ev_ks; //外弹人群ks

    /**
     * Count and time range for the same feature are two separate strings; one may be set while the
     * other is still null, so a reader that needs both has to check each.
     */
    private String un_count; //安装锁频

    private String un_t; //安装时间区间

    private String s_bd_lock; //本地开关

    /**
     * Stored as text with no range check, so whatever scale the ratio uses is up to the code that
     * reads it.
     */
    private String ad_p_splash_inner; //开屏插屏 内部比率

    private String ad_p_app_out; //开屏 外部app跳转

    /**
     * The two outer fields here are independent strings, each with its own getter and setter.
     */
    private String a_o_i; //外部迭代

    private String a_o_c; //外部点击

    /**
     * Two separate timeout strings; having one set says nothing about the other, and neither has a
     * default here.
     */
    private String ks_ad_l_t; //快手接口加载超时可选
    private String ks_ad_c_t; //快手操作超时

    private String s_c_n; //自动点击app通知栏通道渠道

    /**
     * Kept exactly as received; the class never checks that it is a well-formed address.
     */
    private String s_b_url; //备用域名


    /**
     * A switch kept as text, so the caller decides which strings count as on and how to treat
     * null.
     */
    private String e_f_c; //logo缺图上报开关


    /**
     * Width and height for each threshold are separate strings with no pairing check, so a reader
     * may find one filled and the other null.
     */
    private String ns1_w; //自闭合阈值：1 非360 图片宽
    private String ns1_h; //自闭合阈值：1 非360 图片高

    private String ns3_w;  //自闭合阈值：2 360图片宽
    private String ns3_h; //自闭合阈值：2 360图片高

    /**
     * The 0-1000 range in the note is not enforced; any text, including a negative or non-numeric
     * value, is stored as given.
     */
    private String ad_dialog_reward; //化妆品插屏轮转比例0-1000

    private String ad_draw_dialog; //信息流视频轮转比例0-1000

    /**
     * The interval is text; the caller converts it, for example parsing "60" to 60 seconds, and
     * chooses a fallback for null.
     */
    private String a_i_hc; //批量阿拉丁上报间隔时间 秒

    /**
     * Carries the same note as ad_dialog_reward but is a distinct field with its own accessors, so
     * the two can hold different values.
     */
    private String show_reward; //化妆品插屏轮转比例0-1000

    private String ad_c_t; //点击间隔控制

    /**
     * Holds the raw text only; if it carries several codes, splitting and parsing them is left to
     * the caller.
     */
    private String ad_p_splash_normal; //splash 展示类型控制 1005,1008

    /**
     * The four fields in this group are plain text with no shared structure; each getter returns
     * only its own field.
     */
    private String c_h_relate; //最热相关轮播间隔时间 秒
    private String c_f_video;  //全屏视频配置参数
    private String c_l_similar; //列表相似占比
    private String s_o_title; //外弹显示的应用名称控制

    /*以下为新闻源*/
    private String ad_p_n_s_1; //新闻源1放量比例（万分比）0-10000
    /**
     * Each news-source ratio is stored on its own; nothing here checks that the four stay within
     * 0-10000 or add up to any total.
     */
    private String ad_p_n_s_2; //新闻源2放量比例（万分比）0-10000
    private String ad_p_n_s_3; //新闻源3放量比例（万分比）0-10000
    private String ad_p_n_s_4; //新闻源4放量比例（万分比）0-10000



    /**
     * Returns the stored reference as is, null if setS_outer_ad_g was never called; the same holds
     * for every String getter in this class.
     */
    public String getS_outer_ad_g() {
        return s_outer_ad_g;
    }

    /**
     * Accepts null and simply replaces any earlier value; there is no merge with a previous
     * setting, so a later call always wins.
     */
    public void setS_outer_ad_g(String s_outer_ad_g) {
        this.s_outer_ad_g = s_outer_ad_g;
    }


    public String getS_inner_ad_g() {
        return s_inner_ad_g;
    }

    public void setS_inner_ad_g(String s_inner_ad_g) {
        this.s_inner_ad_g = s_inner_ad_g;
    }


    public String getS_lock_ad_g() {
        return s_lock_ad_g;
    }

    public void setS_lock_ad_g(String s_lock_ad_g) {
        this.s_lock_ad_g = s_lock_ad_g;
    }

    public String getS_unlock_ad_g() {
        return s_unlock_ad_g;
    }

    public void setS_unlock_ad_g(String s_unlock_ad_g) {
        this.s_unlock_ad_g = s_unlock_ad_g;
    }

    /**
     * Returns only s_Inter_ad_g; the two auto fields that follow are different fields and are not
     * consulted here.
     */
    public String getS_Inter_ad_g() {
        return s_Inter_ad_g;
    }

    public void setS_Inter_ad_g(String s_Inter_ad_g) {
        this.s_Inter_ad_g = s_Inter_ad_g;
    }

    public String getS_auto_inter_ad_g() {
        return s_auto_inter_ad_g;
    }

    public void setS_auto_inter_ad_g(String s_auto_inter_ad_g) {
        this.s_auto_inter_ad_g = s_auto_inter_ad_g;
    }

    public String getS_auto_feed_ad_g() {
        return s_auto_feed_ad_g;
    }

    public void setS_auto_feed_ad_g(String s_auto_feed_ad_g) {
        this.s_auto_feed_ad_g = s_auto_feed_ad_g;
    }

    public String getS_news_ad_g() {
        return s_news_ad_g;
    }

    public void setS_news_ad_g(String s_news_ad_g) {
        this.s_news_ad_g = s_news_ad_g;
    }

    /**
     * Plain read of ad_p_news_insert, independent of getAd_p_news.
     */
    public String getAd_p_news_insert() {
        return ad_p_news_insert;
    }

    public void setAd_p_news_insert(String ad_p_news_insert) {
        this.ad_p_news_insert = ad_p_news_insert;
    }

    public String getS_ab_ad_guide() {
        return s_ab_ad_guide;
    }

    public void setS_ab_ad_guide(String s_ab_ad_guide) {
        this.s_ab_ad_guide = s_ab_ad_guide;
    }

    public String getS_po_ad_guide() {
        return s_po_ad_guide;
    }

    public void setS_po_ad_guide(String s_po_ad_guide) {
        this.s_po_ad_guide = s_po_ad_guide;
    }

    public String getS_pn_ad_guide() {
        return s_pn_ad_guide;
    }

    public void setS_pn_ad_guide(String s_pn_ad_guide) {
        this.s_pn_ad_guide = s_pn_ad_guide;
    }

    public String getS_in_un_ad_guide() {
        return s_in_un_ad_guide;
    }

    public void setS_in_un_ad_guide(String s_in_un_ad_guide) {
        this.s_in_un_ad_guide = s_in_un_ad_guide;
    }

    public String getS_result_ad_guide() {
        return s_result_ad_guide;
    }

    public void setS_result_ad_guide(String s_result_ad_guide) {
        this.s_result_ad_guide = s_result_ad_guide;
    }

    public String getS_wifi_ad_guide() {
        return s_wifi_ad_guide;
    }

    public void setS_wifi_ad_guide(String s_wifi_ad_guide) {
        this.s_wifi_ad_guide = s_wifi_ad_guide;
    }

    /**
     * Splash values live in several independent fields (ad_p_splash, ad_p_splash2,
     * ad_p_splash_insert, ad_p_splash_inner, ad_p_splash_normal); each getter returns only its own
     * field.
     */
    public String getAd_p_splash() {
        return ad_p_splash;
    }

    public void setAd_p_splash(String ad_p_splash) {
        this.ad_p_splash = ad_p_splash;
    }

    public String getAd_p_splash2() {
        return ad_p_splash2;
    }

    public void setAd_p_splash2(String ad_p_splash2) {
        this.ad_p_splash2 = ad_p_splash2;
    }

    /**
     * Read of ad_p_splash_insert alone; a null here does not fall back to ad_p_splash.
     */
    public String getAd_p_splash_insert() {
        return ad_p_splash_insert;
    }

    public void setAd_p_splash_insert(String ad_p_splash_insert) {
        this.ad_p_splash_insert = ad_p_splash_insert;
    }

    public String getAd_p_lock() {
        return ad_p_lock;
    }

    public void setAd_p_lock(String ad_p_lock) {
        this.ad_p_lock = ad_p_lock;
    }

    public String getAd_p_unlock() {
        return ad_p_unlock;
    }

    public void setAd_p_unlock(String ad_p_unlock) {
        this.ad_p_unlock = ad_p_unlock;
    }

    public String getAd_p_news() {
        return ad_p_news;
    }

    public void setAd_p_news(String ad_p_news) {
        this.ad_p_news = ad_p_news;
    }

    public String getAd_p_result() {
        return ad_p_result;
    }

    public void setAd_p_result(String ad_p_result) {
        this.ad_p_result = ad_p_result;
    }

    public String getAd_p_result_insert() {
        return ad_p_result_insert;
    }

    public void setAd_p_result_insert(String ad_p_result_insert) {
        this.ad_p_result_insert = ad_p_result_insert;
    }

    public String getAd_p_feed_insert() {
        return ad_p_feed_insert;
    }

    public void setAd_p_feed_insert(String ad_p_feed_insert) {
        this.ad_p_feed_insert = ad_p_feed_insert;
    }

    /**
     * Returns ad_p_ev only; the gdt and ks variants are read through getAd_p_ev_gdt and
     * getAd_p_ev_ks.
     */
    public String getAd_p_ev() {
        return ad_p_ev;
    }

    public void setAd_p_ev(String ad_p_ev) {
        this.ad_p_ev = ad_p_ev;
    }

    public String getAd_p_wifi_connect() {
        return ad_p_wifi_connect;
    }

    public void setAd_p_wifi_connect(String ad_p_wifi_connect) {
        this.ad_p_wifi_connect = ad_p_wifi_connect;
    }

    public String getAd_p_auto_booster() {
        return ad_p_auto_booster;
    }

    public void setAd_p_auto_booster(String ad_p_auto_booster) {
        this.ad_p_auto_booster = ad_p_auto_booster;
    }

    public String getAd_p_auto_work() {
        return ad_p_auto_work;
    }

    public void setAd_p_auto_work(String ad_p_auto_work) {
        this.ad_p_auto_work = ad_p_auto_work;
    }

    public String getAd_p_auto_result() {
        return ad_p_auto_result;
    }

    public void setAd_p_auto_result(String ad_p_auto_result) {
        this.ad_p_auto_result = ad_p_auto_result;
    }

    public String getAd_p_auto_insert() {
        return ad_p_auto_insert;
    }

    public void setAd_p_auto_insert(String ad_p_auto_insert) {
        this.ad_p_auto_insert = ad_p_auto_insert;
    }

    /**
     * The seven home fields have no indexed accessor, so code that picks among them by number must
     * map each number to its own getter.
     */
    public String getAd_p_home() {
        return ad_p_home;
    }

    public void setAd_p_home(String ad_p_home) {
        this.ad_p_home = ad_p_home;
    }

    public String getAd_p_home1() {
        return ad_p_home1;
    }

    public void setAd_p_home1(String ad_p_home1) {
        this.ad_p_home1 = ad_p_home1;
    }

    public String getAd_p_home2() {
        return ad_p_home2;
    }

    public void setAd_p_home2(String ad_p_home2) {
        this.ad_p_home2 = ad_p_home2;
    }

    public String getAd_p_home3() {
        return ad_p_home3;
    }

    public void setAd_p_home3(String ad_p_home3) {
        this.ad_p_home3 = ad_p_home3;
    }

    public String getAd_p_home4() {
        return ad_p_home4;
    }

    public void setAd_p_home4(String ad_p_home4) {
        this.ad_p_home4 = ad_p_home4;
    }

    public String getAd_p_home5() {
        return ad_p_home5;
    }

    public void setAd_p_home5(String ad_p_home5) {
        this.ad_p_home5 = ad_p_home5;
    }

    public String getAd_p_home6() {
        return ad_p_home6;
    }

    public void setAd_p_home6(String ad_p_home6) {
        this.ad_p_home6 = ad_p_home6;
    }

    /**
     * Plain read; stores nothing and calls nothing.
     */
    public String getAd_p_phone_over() {
        return ad_p_phone_over;
    }

    public void setAd_p_phone_over(String ad_p_phone_over) {
        this.ad_p_phone_over = ad_p_phone_over;
    }

    public String getAd_p_power_notify() {
        return ad_p_power_notify;
    }

    public void setAd_p_power_notify(String ad_p_power_notify) {
        this.ad_p_power_notify = ad_p_power_notify;
    }

    public String getAd_p_i_u() {
        return ad_p_i_u;
    }

    public void setAd_p_i_u(String ad_p_i_u) {
        this.ad_p_i_u = ad_p_i_u;
    }

    public String getAd_p_dialog() {
        return ad_p_dialog;
    }

    public void setAd_p_dialog(String ad_p_dialog) {
        this.ad_p_dialog = ad_p_dialog;
    }

    public String getAd_p_bu() {
        return ad_p_bu;
    }

    public void setAd_p_bu(String ad_p_bu) {
        this.ad_p_bu = ad_p_bu;
    }

    public String getAd_p_s_m() {
        return ad_p_s_m;
    }

    public void setAd_p_s_m(String ad_p_s_m) {
        this.ad_p_s_m = ad_p_s_m;
    }

    public String getAd_p_disk_cleaner() {
        return ad_p_disk_cleaner;
    }

    public void setAd_p_disk_cleaner(String ad_p_disk_cleaner) {
        this.ad_p_disk_cleaner = ad_p_disk_cleaner;
    }

    public String getAd_p_anti_virus() {
        return ad_p_anti_virus;
    }

    public void setAd_p_anti_virus(String ad_p_anti_virus) {
        this.ad_p_anti_virus = ad_p_anti_virus;
    }

    public String getAd_p_wifi_accelerate() {
        return ad_p_wifi_accelerate;
    }

    public void setAd_p_wifi_accelerate(String ad_p_wifi_accelerate) {
        this.ad_p_wifi_accelerate = ad_p_wifi_accelerate;
    }

    public String getAd_p_memory_booster() {
        return ad_p_memory_booster;
    }

    public void setAd_p_memory_booster(String ad_p_memory_booster) {
        this.ad_p_memory_booster = ad_p_memory_booster;
    }

    /**
     * Returns the gdt-specific field only; getAd_p_r_video reads a separate value.
     */
    public String getAd_p_gdt_r_video() {
        return ad_p_gdt_r_video;
    }

    public void setAd_p_gdt_r_video(String ad_p_gdt_r_video) {
        this.ad_p_gdt_r_video = ad_p_gdt_r_video;
    }

    public String getAd_p_r_video() {
        return ad_p_r_video;
    }

    public void setAd_p_r_video(String ad_p_r_video) {
        this.ad_p_r_video = ad_p_r_video;
    }

    public String getAd_p_idle() {
        return ad_p_idle;
    }

    public void setAd_p_idle(String ad_p_idle) {
        this.ad_p_idle = ad_p_idle;
    }

    public String getAd_r_reward_video() {
        return ad_r_reward_video;
    }

    public void setAd_r_reward_video(String ad_r_reward_video) {
        this.ad_r_reward_video = ad_r_reward_video;
    }

    public String getAd_g_f_s() {
        return ad_g_f_s;
    }

    public void setAd_g_f_s(String ad_g_f_s) {
        this.ad_g_f_s = ad_g_f_s;
    }

    public String getA_i_gdt() {
        return a_i_gdt;
    }

    public void setA_i_gdt(String a_i_gdt) {
        this.a_i_gdt = a_i_gdt;
    }

    public String getAd_p_done_ad() {
        return ad_p_done_ad;
    }

    public void setAd_p_done_ad(String ad_p_done_ad) {
        this.ad_p_done_ad = ad_p_done_ad;
    }

    public String getAd_p_lock_ad() {
        return ad_p_lock_ad;
    }

    public void setAd_p_lock_ad(String ad_p_lock_ad) {
        this.ad_p_lock_ad = ad_p_lock_ad;
    }

    public String getAd_p_lock_title() {
        return ad_p_lock_title;
    }

    public void setAd_p_lock_title(String ad_p_lock_title) {
        this.ad_p_lock_title = ad_p_lock_title;
    }

    public String getFun_auto_enable() {
        return fun_auto_enable;
    }

    public void setFun_auto_enable(String fun_auto_enable) {
        this.fun_auto_enable = fun_auto_enable;
    }

    public String getAd_p_notify_insert() {
        return ad_p_notify_insert;
    }

    public void setAd_p_notify_insert(String ad_p_notify_insert) {
        this.ad_p_notify_insert = ad_p_notify_insert;
    }

    /**
     * Returns the count as text; callers parse it and handle null themselves.
     */
    public String getS_ad_dot() {
        return s_ad_dot;
    }

    public void setS_ad_dot(String s_ad_dot) {
        this.s_ad_dot = s_ad_dot;
    }

    public String getAd_g_i_t() {
        return ad_g_i_t;
    }

    public void setAd_g_i_t(String ad_g_i_t) {
        this.ad_g_i_t = ad_g_i_t;
    }

    public String getAd_r_timeout() {
        return ad_r_timeout;
    }

    public void setAd_r_timeout(String ad_r_timeout) {
        this.ad_r_timeout = ad_r_timeout;
    }

    public String getA_i_s_time() {
        return a_i_s_time;
    }

    public void setA_i_s_time(String a_i_s_time) {
        this.a_i_s_time = a_i_s_time;
    }

    public String getA_i_h_version() {
        return a_i_h_version;
    }

    public void setA_i_h_version(String a_i_h_version) {
        this.a_i_h_version = a_i_h_version;
    }

    public String getFun_auto_cancel() {
        return fun_auto_cancel;
    }

    public void setFun_auto_cancel(String fun_auto_cancel) {
        this.fun_auto_cancel = fun_auto_cancel;
    }

    public String getA_i_inmobi() {
        return a_i_inmobi;
    }

    public void setA_i_inmobi(String a_i_inmobi) {
        this.a_i_inmobi = a_i_inmobi;
    }

    /**
     * Returns the source setting as stored; no mapping from text to a source happens here.
     */
    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }

    /**
     * Unlike every other getter, calls SdkCore.isFeatureDisabled() on each read and, only when
     * that returns true, writes the value at verbose level under the tag TTS; the value returned
     * is the same either way.
     */
    public String getA_i_tt() {
        // Concatenation turns a null field into the text null in the log line, so this never
        // throws on a missing value.
        if(SdkCore.isFeatureDisabled()) Log.v("TTS", "getA_i_tt=" + a_i_tt);
        return a_i_tt;
    }

    public void setA_i_tt(String a_i_tt) {
        this.a_i_tt = a_i_tt;
    }

    public String getA_i_ms() {
        return a_i_ms;
    }

    public void setA_i_ms(String a_i_ms) {
        this.a_i_ms = a_i_ms;
    }

    public String getA_i_adview() {
        return a_i_adview;
    }

    public void setA_i_adview(String a_i_adview) {
        this.a_i_adview = a_i_adview;
    }

    public String getV_flow() {
        return v_flow;
    }

    public void setV_flow(String v_flow) {
        this.v_flow = v_flow;
    }

    public String getAd_draw_video() {
        return ad_draw_video;
    }

    public void setAd_draw_video(String ad_draw_video) {
        this.ad_draw_video = ad_draw_video;
    }

    public String getAd_full_video() {
        return ad_full_video;
    }

    public void setAd_full_video(String ad_full_video) {
        this.ad_full_video = ad_full_video;
    }

    public String getA_i_ks() {
        return a_i_ks;
    }

    public void setA_i_ks(String a_i_ks) {
        this.a_i_ks = a_i_ks;
    }

    public String getAd_r_video() {
        return ad_r_video;
    }

    public void setAd_r_video(String ad_r_video) {
        this.ad_r_video = ad_r_video;
    }

    public String getAd_p_exit() {
        return ad_p_exit;
    }

    public void setAd_p_exit(String ad_p_exit) {
        this.ad_p_exit = ad_p_exit;
    }

    public String getAd_p_outer_insert() {
        return ad_p_outer_insert;
    }

    public void setAd_p_outer_insert(String ad_p_outer_insert) {
        this.ad_p_outer_insert = ad_p_outer_insert;
    }

    /**
     * Returns the round count as text; for example "3" must still be parsed to 3 by the caller.
     */
    public String getMax_oi_count() {
        return max_oi_count;
    }

    public void setMax_oi_count(String max_oi_count) {
        this.max_oi_count = max_oi_count;
    }

    public String getEn_un_oi() {
        return en_un_oi;
    }

    public void setEn_un_oi(String en_un_oi) {
        this.en_un_oi = en_un_oi;
    }

    public String getEn_ev_oi() {
        return en_ev_oi;
    }

    public void setEn_ev_oi(String en_ev_oi) {
        this.en_ev_oi = en_ev_oi;
    }

    public String getEn_ab_oi() {
        return en_ab_oi;
    }

    public void setEn_ab_oi(String en_ab_oi) {
        this.en_ab_oi = en_ab_oi;
    }

    public String getMax_oi_g_count() {
        return max_oi_g_count;
    }

    public void setMax_oi_g_count(String max_oi_g_count) {
        this.max_oi_g_count = max_oi_g_count;
    }

    public String getAd_p_outer_insert_g() {
        return ad_p_outer_insert_g;
    }

    public void setAd_p_outer_insert_g(String ad_p_outer_insert_g) {
        this.ad_p_outer_insert_g = ad_p_outer_insert_g;
    }

    /**
     * Returns only the tt count; the ks and gdt counts come from their own getters and may differ.
     */
    public String getTt_oi_count() {
        return tt_oi_count;
    }

    public void setTt_oi_count(String tt_oi_count) {
        this.tt_oi_count = tt_oi_count;
    }

    public String getKs_oi_count() {
        return ks_oi_count;
    }

    public void setKs_oi_count(String ks_oi_count) {
        this.ks_oi_count = ks_oi_count;
    }

    public String getGdt_oi_count() {
        return gdt_oi_count;
    }

    public void setGdt_oi_count(String gdt_oi_count) {
        this.gdt_oi_count = gdt_oi_count;
    }

    public String getAd_p_outer_insert_k() {
        return ad_p_outer_insert_k;
    }

    public void setAd_p_outer_insert_k(String ad_p_outer_insert_k) {
        this.ad_p_outer_insert_k = ad_p_outer_insert_k;
    }

    public String getS_v_t() {
        return s_v_t;
    }

    public void setS_v_t(String s_v_t) {
        this.s_v_t = s_v_t;
    }

    /**
     * Returns the single shared value; the per-source fields are read through their own getters.
     */
    public String getS_i_count() {
        return s_i_count;
    }

    public void setS_i_count(String s_i_count) {
        this.s_i_count = s_i_count;
    }

    public String getS_i_e_d_l() {
        return s_i_e_d_l;
    }

    public void setS_i_e_d_l(String s_i_e_d_l) {
        this.s_i_e_d_l = s_i_e_d_l;
    }

    public String getS_i_t() {
        return s_i_t;
    }

    public void setS_i_t(String s_i_t) {
        this.s_i_t = s_i_t;
    }

    /**
     * Reads the same field as gets_o_title further down; since setS_o_title is the only writer,
     * both names give the value last stored.
     */
    public String getS_o_title() {
        return s_o_title;
    }

    /**
     * Each of the three per-source counts is returned from its own field; none falls back to
     * another.
     */
    public String getTt_ev_count() {
        return tt_ev_count;
    }

    public void setTt_ev_count(String tt_ev_count) {
        this.tt_ev_count = tt_ev_count;
    }

    public String getKs_ev_count() {
        return ks_ev_count;
    }

    public void setKs_ev_count(String ks_ev_count) {
        this.ks_ev_count = ks_ev_count;
    }

    public String getGdt_ev_count() {
        return gdt_ev_count;
    }

    public void setGdt_ev_count(String gdt_ev_count) {
        this.gdt_ev_count = gdt_ev_count;
    }

    /**
     * Writes each listed field as name='value', joined by ", " inside AdcResponse{...}; only
     * fields with a line here appear, so a field added to the class shows up only once a matching
     * line is added.
     */
    @Override
    public String toString() {
        // For a new instance the output starts AdcResponse{s_outer_ad_g='null', and p_c_t, though
        // an int, is quoted like the rest, so it prints ninth as p_c_t='15'. A null field prints
        // as the word null inside the quotes, which looks the same as a stored string holding
        // those four letters.
        return "AdcResponse{" +
                "s_outer_ad_g='" + s_outer_ad_g + '\'' +
                ", s_inner_ad_g='" + s_inner_ad_g + '\'' +
                ", s_lock_ad_g='" + s_lock_ad_g + '\'' +
                ", s_unlock_ad_g='" + s_unlock_ad_g + '\'' +
                ", s_Inter_ad_g='" + s_Inter_ad_g + '\'' +
                ", s_auto_inter_ad_g='" + s_auto_inter_ad_g + '\'' +
                ", s_auto_feed_ad_g='" + s_auto_feed_ad_g + '\'' +
                ", s_news_ad_g='" + s_news_ad_g + '\'' +
                ", p_c_t='" + p_c_t + '\'' +
                ", s_ab_ad_guide='" + s_ab_ad_guide + '\'' +
                ", s_po_ad_guide='" + s_po_ad_guide + '\'' +
                ", s_pn_ad_guide='" + s_pn_ad_guide + '\'' +
                ", s_in_un_ad_guide='" + s_in_un_ad_guide + '\'' +
                ", s_result_ad_guide='" + s_result_ad_guide + '\'' +
                ", s_wifi_ad_guide='" + s_wifi_ad_guide + '\'' +
                ", ad_p_splash='" + ad_p_splash + '\'' +
                ", ad_p_splash2='" + ad_p_splash2 + '\'' +
                ", ad_p_lock='" + ad_p_lock + '\'' +
                ", ad_p_unlock='" + ad_p_unlock + '\'' +
                ", ad_p_news='" + ad_p_news + '\'' +
                ", ad_p_news_insert='" + ad_p_news_insert + '\'' +
                ", ad_p_result='" + ad_p_result + '\'' +
                ", ad_p_result_insert='" + ad_p_result_insert + '\'' +
                ", ad_p_feed_insert='" + ad_p_feed_insert + '\'' +
                ", ad_p_ev='" + ad_p_ev + '\'' +
                ", ad_p_wifi_connect='" + ad_p_wifi_connect + '\'' +
                ", ad_p_auto_booster='" + ad_p_auto_booster + '\'' +
                ", ad_p_auto_work='" + ad_p_auto_work + '\'' +
                ", ad_p_auto_result='" + ad_p_auto_result + '\'' +
                ", ad_p_auto_insert='" + ad_p_auto_insert + '\'' +
                ", ad_p_home='" + ad_p_home + '\'' +
                ", ad_p_home1='" + ad_p_home1 + '\'' +
                ", ad_p_home2='" + ad_p_home2 + '\'' +
                ", ad_p_home3='" + ad_p_home3 + '\'' +
                ", ad_p_home4='" + ad_p_home4 + '\'' +
                ", ad_p_home5='" + ad_p_home5 + '\'' +
                ", ad_p_home6='" + ad_p_home6 + '\'' +
                ", ad_p_phone_over='" + ad_p_phone_over + '\'' +
                ", ad_p_power_notify='" + ad_p_power_notify + '\'' +
                ", ad_p_i_u='" + ad_p_i_u + '\'' +
                ", ad_p_dialog='" + ad_p_dialog + '\'' +
                ", ad_p_bu='" + ad_p_bu + '\'' +
                ", ad_p_s_m='" + ad_p_s_m + '\'' +
                ", ad_p_disk_cleaner='" + ad_p_disk_cleaner + '\'' +
                ", ad_p_anti_virus='" + ad_p_anti_virus + '\'' +
                ", ad_p_wifi_accelerate='" + ad_p_wifi_accelerate + '\'' +
                ", ad_p_memory_booster='" + ad_p_memory_booster + '\'' +
                ", ad_p_gdt_r_video='" + ad_p_gdt_r_video + '\'' +
                ", ad_p_r_video='" + ad_p_r_video + '\'' +
                ", ad_p_idle='" + ad_p_idle + '\'' +
                ", ad_r_reward_video='" + ad_r_reward_video + '\'' +
                ", ad_g_f_s='" + ad_g_f_s + '\'' +
                ", ad_p_done_ad='" + ad_p_done_ad + '\'' +
                ", ad_p_lock_ad='" + ad_p_lock_ad + '\'' +
                ", ad_p_lock_title='" + ad_p_lock_title + '\'' +
                ", fun_auto_enable='" + fun_auto_enable + '\'' +
                ", ad_p_notify_insert='" + ad_p_notify_insert + '\'' +
                ", s_ad_dot='" + s_ad_dot + '\'' +
                ", ad_g_i_t='" + ad_g_i_t + '\'' +
                ", ad_r_timeout='" + ad_r_timeout + '\'' +
                ", a_i_s_time='" + a_i_s_time + '\'' +
                ", a_i_h_version='" + a_i_h_version + '\'' +
                ", fun_auto_cancel='" + fun_auto_cancel + '\'' +
                ", a_i_inmobi='" + a_i_inmobi + '\'' +
                ", news_type='" + news_type + '\'' +
                ", a_i_tt='" + a_i_tt + '\'' +
                ", a_i_ms='" + a_i_ms + '\'' +
                ", a_i_adview='" + a_i_adview + '\'' +
                ", v_flow='" + v_flow + '\'' +
                ", ad_draw_video='" + ad_draw_video + '\'' +
                ", ad_full_video='" + ad_full_video + '\'' +
                ", a_i_ks='" + a_i_ks + '\'' +
                ", ad_r_video='" + ad_r_video + '\'' +
                ", ad_p_exit='" + ad_p_exit + '\'' +
                ", ad_p_outer_insert='" + ad_p_outer_insert + '\'' +
                ", max_oi_count='" + max_oi_count + '\'' +
                ", en_un_oi='" + en_un_oi + '\'' +
                ", en_ev_oi='" + en_ev_oi + '\'' +
                ", en_ab_oi='" + en_ab_oi + '\'' +
                ", max_oi_g_count='" + max_oi_g_count + '\'' +
                ", ad_p_outer_insert_g='" + ad_p_outer_insert_g + '\'' +
                ", tt_oi_count='" + tt_oi_count + '\'' +
                ", ks_oi_count='" + ks_oi_count + '\'' +
                ", gdt_oi_count='" + gdt_oi_count + '\'' +
                ", ad_p_outer_insert_k='" + ad_p_outer_insert_k + '\'' +
                ", s_v_t='" + s_v_t + '\'' +
                ", ad_p_splash_insert='" + ad_p_splash_insert + '\'' +
                ", s_i_count='" + s_i_count + '\'' +
                ", s_i_e_d_l='" + s_i_e_d_l + '\'' +
                ", s_i_t='" + s_i_t + '\'' +
                ", tt_ev_count='" + tt_ev_count + '\'' +
                ", ks_ev_count='" + ks_ev_count + '\'' +
                ", gdt_ev_count='" + gdt_ev_count + '\'' +
                ", ad_p_ev_gdt='" + ad_p_ev_gdt + '\'' +
                ", ad_p_ev_ks='" + ad_p_ev_ks + '\'' +
                ", un_count='" + un_count + '\'' +
                ", un_t='" + un_t + '\'' +
                ", s_bd_lock='" + s_bd_lock + '\'' +
                '}';
    }


    

    /**
     * Returns the ratio text for source 1; turning it into a share, for example 2500 giving a
     * quarter under the field's 0-10000 scale, is left to the caller.
     */
    public String getAd_p_n_s_1() {
        return ad_p_n_s_1;
    }

    public void setAd_p_n_s_1(String ad_p_n_s_1) {
        this.ad_p_n_s_1 = ad_p_n_s_1;
    }

    public String getAd_p_n_s_2() {
        return ad_p_n_s_2;
    }

    public void setAd_p_n_s_2(String ad_p_n_s_2) {
        this.ad_p_n_s_2 = ad_p_n_s_2;
    }

    public String getAd_p_n_s_3() {
        return ad_p_n_s_3;
    }

    public void setAd_p_n_s_3(String ad_p_n_s_3) {
        this.ad_p_n_s_3 = ad_p_n_s_3;
    }

    public String getAd_p_n_s_4() {
        return ad_p_n_s_4;
    }

    public void setAd_p_n_s_4(String ad_p_n_s_4) {
        this.ad_p_n_s_4 = ad_p_n_s_4;
    }


    /**
     * Returns the interval as text; parsing and any fallback for null happen in the caller.
     */
    public String getC_h_relate() {
        return c_h_relate;
    }

    public void setC_h_relate(String c_h_relate) {
        this.c_h_relate = c_h_relate;
    }

    public String getC_f_video() {
        return c_f_video;
    }

    public void setC_f_video(String c_f_video) {
        this.c_f_video = c_f_video;
    }

    public String getC_l_similar() {
        return c_l_similar;
    }

    public void setC_l_similar(String c_l_similar) {
        this.c_l_similar = c_l_similar;
    }

    /**
     * Lower-case s after get; returns the same field as getS_o_title.
     */
    public String gets_o_title() {
        return s_o_title;
    }

    public void setS_o_title(String s_o_title) {
        this.s_o_title = s_o_title;
    }

    /**
     * Returns the gdt variant only; getAd_p_ev is not consulted.
     */
    public String getAd_p_ev_gdt() {
        return ad_p_ev_gdt;
    }

    public void setAd_p_ev_gdt(String ad_p_ev_gdt) {
        this.ad_p_ev_gdt = ad_p_ev_gdt;
    }

    public String getAd_p_ev_ks() {
        return ad_p_ev_ks;
    }

    public void setAd_p_ev_ks(String ad_p_ev_ks) {
        this.ad_p_ev_ks = ad_p_ev_ks;
    }

    /**
     * Returns the count as text; it is independent of un_t, so one may be set without the other.
     */
    public String getUn_count() {
        return un_count;
    }

    public void setUn_count(String un_count) {
        this.un_count = un_count;
    }

    public String getUn_t() {
        return un_t;
    }

    public void setUn_t(String un_t) {
        this.un_t = un_t;
    }

    /**
     * Returns the switch text as stored; the class gives it no meaning and no default.
     */
    public String getS_bd_lock() {
        return s_bd_lock;
    }

    public void setS_bd_lock(String s_bd_lock) {
        this.s_bd_lock = s_bd_lock;
    }

    public String getAd_p_splash_inner() {
        return ad_p_splash_inner;
    }

    public void setAd_p_splash_inner(String ad_p_splash_inner) {
        this.ad_p_splash_inner = ad_p_splash_inner;
    }

    public String getAd_p_app_out() {
        return ad_p_app_out;
    }

    public void setAd_p_app_out(String ad_p_app_out) {
        this.ad_p_app_out = ad_p_app_out;
    }

    /**
     * Plain read of a_o_i, separate from a_o_c.
     */
    public String getA_o_i() {
        return a_o_i;
    }

    public void setA_o_i(String a_o_i) {
        this.a_o_i = a_o_i;
    }

    public String getA_o_c() {
        return a_o_c;
    }

    public void setA_o_c(String a_o_c) {
        this.a_o_c = a_o_c;
    }

    /**
     * Returns the load timeout text; it has no link to the value from getKs_ad_c_t.
     */
    public String getKs_ad_l_t() {
        return ks_ad_l_t;
    }

    public void setKs_ad_l_t(String ks_ad_l_t) {
        this.ks_ad_l_t = ks_ad_l_t;
    }

    public String getKs_ad_c_t() {
        return ks_ad_c_t;
    }

    public void setKs_ad_c_t(String ks_ad_c_t) {
        this.ks_ad_c_t = ks_ad_c_t;
    }

    /**
     * Lower-case s after get while the setter is setS_c_n; callers must use these exact names.
     */
    public String gets_c_n() {
        return s_c_n;
    }

    public void setS_c_n(String s_c_n) {
        this.s_c_n = s_c_n;
    }

    /**
     * Same naming pattern as gets_c_n: lower-case s here, upper-case S in setS_b_url.
     */
    public String gets_b_url() {
        return s_b_url;
    }

    public void setS_b_url(String s_b_url) {
        this.s_b_url = s_b_url;
    }

    /**
     * Returns the switch text unchanged; deciding whether it means on or off is up to the caller.
     */
    public String getE_f_c() {
        return e_f_c;
    }

    public void setE_f_c(String e_f_c) {
        this.e_f_c = e_f_c;
    }

    /**
     * Returns only the width; the matching height comes from getNs1_h and may be null on its own.
     */
    public String getNs1_w() {
        return ns1_w;
    }

    public void setNs1_w(String ns1_w) {
        this.ns1_w = ns1_w;
    }

    public String getNs1_h() {
        return ns1_h;
    }

    public void setNs1_h(String ns1_h) {
        this.ns1_h = ns1_h;
    }

    public String getNs3_w() {
        return ns3_w;
    }

    public void setNs3_w(String ns3_w) {
        this.ns3_w = ns3_w;
    }

    public String getNs3_h() {
        return ns3_h;
    }

    public void setNs3_h(String ns3_h) {
        this.ns3_h = ns3_h;
    }

    /**
     * Returns this field only; show_reward is a separate value read through getShow_reward.
     */
    public String getAd_dialog_reward() {
        return ad_dialog_reward;
    }

    public void setAd_dialog_reward(String ad_dialog_reward) {
        this.ad_dialog_reward = ad_dialog_reward;
    }

    public String getAd_draw_dialog() {
        return ad_draw_dialog;
    }

    public void setAd_draw_dialog(String ad_draw_dialog) {
        this.ad_draw_dialog = ad_draw_dialog;
    }

    /**
     * Returns the interval text; converting it to seconds is left to the caller.
     */
    public String getA_i_hc() {
        return a_i_hc;
    }

    public void setA_i_hc(String a_i_hc) {
        this.a_i_hc = a_i_hc;
    }

    public String getShow_reward() {
        return show_reward;
    }

    public void setShow_reward(String show_reward) {
        this.show_reward = show_reward;
    }

    public String getAd_c_t() {
        return ad_c_t;
    }

    public void setAd_c_t(String ad_c_t) {
        this.ad_c_t = ad_c_t;
    }

    /**
     * Returns the raw text; any list inside it is not split here.
     */
    public String getAd_p_splash_normal() {
        return ad_p_splash_normal;
    }

    public void setAd_p_splash_normal(String ad_p_splash_normal) {
        this.ad_p_splash_normal = ad_p_splash_normal;
    }

    /**
     * The only getter returning a primitive: it is never null and gives 15 until setP_c_t runs, so
     * unlike every other getter it needs no null check.
     */
    public int getP_c_t() {
        return p_c_t;
    }

    /**
     * Accepts any int, including zero or a negative number; no range is enforced, so a reader that
     * treats it as a timeout has to handle such values itself.
     */
    public void setP_c_t(int p_c_t) {
        this.p_c_t = p_c_t;
    }
}
