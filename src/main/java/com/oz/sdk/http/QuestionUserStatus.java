/*
 * Serializable data holder for a user's answering and cash-out status. Every field is private and
 * is read and written only through a matching getter and setter, with no checks or derived values,
 * so whatever is set comes back unchanged.
 */
package com.oz.sdk.http;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to deserialize.
 */
public class QuestionUserStatus implements Serializable{

    /**
     * Unset numbers stay 0 and unset Strings stay null, so a missing value can't be told apart
     * from a real zero.
     */
    private double money;
    private int page_num;
    private int right_num;  //答对的题目总数
    private int right_num_today;    //今日答对题目总数
    private int level;
    private int is_tips_cashout;
    private int tips_cashout;
    private int cashout_num;
    private String headimage;   //头像
    private int hongbao_need_num;   //发红包速度需要的数量
    private int hongbao_speed;   //发红包的速度
    private int is_force;    //是否强制提现
    /**
     * force_money and next_cashout_money are floats while money and reward_money are doubles.
     * Comparing across them widens the float: 0.3f becomes 0.30000001192092896, which does not
     * equal 0.3.
     */
    private float force_money;  //强制提现金额
    /**
     * Declared float, so comparing it with an int count needs care with rounding.
     */
    private float force_times;  //强制提现答题关卡
    private double reward_money;
    private int can_double;    //可以翻倍
    private int version_up; //版本更新
    /**
     * This is an int like is_force and can_double, while isWeixin below is a String.
     */
    private int force_type ; //强制方式
    private int first_wd_num;   //新手提现答题数量

    private float next_cashout_money;   //下次提现最低金额

    private int rv_num;     //当前用户已经观看激励视频的次数
    private int rv_lucy_num;

    private int next_level;    //下一个提现等级
    private int next_level_need_num;    //下一个提现等级需要的答题数量
    private String fullname;    //用户名称

    private int task_num;
    /**
     * Unlike the int flags, this flag is a String, so it must be compared as text and may be null.
     */
    private String isWeixin;//是否绑定微信

    /**
     * Accessor names keep the snake_case field names, so bean-style introspection sees properties
     * such as page_num and is_force. Renaming an accessor changes that property name.
     */
    public String getIsWeixin() {
        return isWeixin;
    }

    public void setIsWeixin(String isWeixin) {
        this.isWeixin = isWeixin;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    /**
     * Returns the raw double, and no rounding is applied anywhere in the class.
     */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getRight_num() {
        return right_num;
    }

    public void setRight_num(int right_num) {
        this.right_num = right_num;
    }

    public int getRight_num_today() {
        return right_num_today;
    }

    public void setRight_num_today(int right_num_today) {
        this.right_num_today = right_num_today;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_tips_cashout() {
        return is_tips_cashout;
    }

    public void setIs_tips_cashout(int is_tips_cashout) {
        this.is_tips_cashout = is_tips_cashout;
    }

    public int getTips_cashout() {
        return tips_cashout;
    }

    public void setTips_cashout(int tips_cashout) {
        this.tips_cashout = tips_cashout;
    }


    public int getCashout_num() {
        return cashout_num;
    }

    public void setCashout_num(int cashout_num) {
        this.cashout_num = cashout_num;
    }


    public int getHongbao_need_num() {
        return hongbao_need_num;
    }

    public void setHongbao_need_num(int hongbao_need_num) {
        this.hongbao_need_num = hongbao_need_num;
    }

    public int getHongbao_speed() {
        return hongbao_speed;
    }

    public void setHongbao_speed(int hongbao_speed) {
        this.hongbao_speed = hongbao_speed;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public float getForce_money() {
        return force_money;
    }

    public void setForce_money(float force_money) {
        this.force_money = force_money;
    }

    public float getForce_times() {
        return force_times;
    }

    public void setForce_times(float force_times) {
        this.force_times = force_times;
    }

    public double getReward_money() {
        return reward_money;
    }

    public void setReward_money(double reward_money) {
        this.reward_money = reward_money;
    }

    public int getCan_double() {
        return can_double;
    }

    public void setCan_double(int can_double) {
        this.can_double = can_double;
    }

    public int getNext_level() {
        return next_level;
    }

    public void setNext_level(int next_level) {
        this.next_level = next_level;
    }

    public int getNext_level_need_num() {
        return next_level_need_num;
    }

    public void setNext_level_need_num(int next_level_need_num) {
        this.next_level_need_num = next_level_need_num;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public int getVersion_up() {
        return version_up;
    }

    public void setVersion_up(int version_up) {
        this.version_up = version_up;
    }

    public int getForce_type() {
        return force_type;
    }

    public void setForce_type(int force_type) {
        this.force_type = force_type;
    }

    public int getFirst_wd_num() {
        return first_wd_num;
    }

    public void setFirst_wd_num(int first_wd_num) {
        this.first_wd_num = first_wd_num;
    }

    public float getNext_cashout_money() {
        return next_cashout_money;
    }

    public void setNext_cashout_money(float next_cashout_money) {
        this.next_cashout_money = next_cashout_money;
    }

    public int getRv_num() {
        return rv_num;
    }

    public void setRv_num(int rv_num) {
        this.rv_num = rv_num;
    }

    public int getRv_lucy_num() {
        return rv_lucy_num;
    }

    public void setRv_lucy_num(int rv_lucy_num) {
        this.rv_lucy_num = rv_lucy_num;
    }

}
