/*
 * Serializable record of one club member: club and group ids, an hx user name, nickname, mobile,
 * avatar file, score, level, a manager flag and an initial letter. Some getter and setter names
 * differ from their fields; for example, getAvatar reads portrait_file and getHxUserName reads
 * hx_name.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class ClubMember implements Serializable {

    /**
     * A fixed version id keeps serialized members readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String club_id, group_id, hx_name, nickname, mobile, portrait_file;
    /**
     * Both default to 0 until set.
     */
    private int score, level;
    /**
     * The boolean defaults to false, so a member counts as a non-manager until setIsManager(true)
     * is called.
     */
    private boolean is_manager;
    /**
     * Protected, unlike the other fields, so subclasses can read and set it directly; nothing here
     * derives it from the nickname.
     */
    protected String initialLetter;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getClubId() {
        return club_id;
    }

    public void setClubId(String id0) {
        this.club_id = id0;
    }

    public String getGroupId() {
        return group_id;
    }

    public void setGroupId(String id0) {
        this.group_id = id0;
    }

    public String getHxUserName() {
        return hx_name;
    }

    public void setHxUserName(String hx_name0) {
        this.hx_name = hx_name0;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nick_name) {
        this.nickname = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAvatar() {
        return portrait_file;
    }

    public void setAvatar(String avatar) {
        this.portrait_file = avatar;
    }

    public boolean getIsManager() {
        return is_manager;
    }

    public void setIsManager(boolean is_manager) {
        this.is_manager = is_manager;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

}
