/*
 * Plain record for a stored message: id fields, text fields, an action and a check flag that
 * starts false.
 */
package com.telvetra.app.qmotor.db;

public class CmdLoaclMessage {

    //ID
    public Long _id;

    public String msgId;

    public String content;

    public String titile;

    public String time;

    public String ext;

    public String action;

    public boolean isCkeck = false;

}
