/*
 * Adds a Long _id key to everything inherited from TravalListBean.
 */
package com.telvetra.app.qmotor.db;

public class ShortTravalBean extends TravalListBean{
    public Long _id;
}
