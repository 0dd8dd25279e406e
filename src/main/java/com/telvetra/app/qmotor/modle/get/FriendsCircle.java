/*
 * Serializable post record. It holds ids, header, visibility, text, address, creation time and
 * reply count as strings, plus three picture lists, the posting ParterUser and a local praise
 * state. Accessors often rename their fields: getReCount reads repeatCount, getParter reads user,
 * getpictrues reads pics and getPostAddress reads address.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

public class FriendsCircle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String circle_id, header, visibility, content, address, create_time, repeatCount;
    /**
     * The three lists are kept separately, and nothing here ties their lengths or orders together.
     * Code that pairs pics with big_pics or origin_pics by index relies on whoever fills them
     * keeping them in step.
     */
    private List<String> pics, origin_pics, big_pics;


    /**
     * If ParterUser is not Serializable, writing out a FriendsCircle whose user is non-null fails
     * with NotSerializableException.
     */
    private ParterUser user;
    /**
     * Praise state starts false and the count starts at 0. Both are plain fields, so
     * setPraiseState leaves praiseCount unchanged and callers must update the two together.
     */
    private boolean isPraise = false;
    private int praiseCount = 0;

    public String getCircleId() {
        return circle_id;
    }

    public void setCircleId(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostAddress() {
        return address;
    }

    public void setPostAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String createTime) {
        this.create_time = createTime;
    }

    public String getReCount() {
        return repeatCount;
    }

    public void setReCount(String replayCount) {
        this.repeatCount = replayCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean getPraiseState() {
        return isPraise;
    }

    public void setPraiseState(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public ParterUser getParter() {
        return user;
    }

    public void setParter(ParterUser parter) {
        this.user = parter;
    }

    /**
     * Returns the stored list itself, so edits made through it change this post; it is null until
     * setpictrues runs.
     */
    public List<String> getpictrues() {
        return pics;
    }

    public void setpictrues(List<String> pictrues_keys) {
        this.pics = pictrues_keys;
    }

    public List<String> getBigPics() {
        return big_pics;
    }

    public void setBigPics(List<String> big_pics) {
        this.big_pics = big_pics;
    }
    
    public List<String> getOriginPics() {
        return origin_pics;
    }

    public void setOriginPics(List<String> origin_pics) {
        this.origin_pics = origin_pics;
    }
}
