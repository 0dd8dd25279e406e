package com.telvetra.app.qmotor.db;

/**
 * Base of the locally kept travel-list rows (ShortTravalBean); it holds no fields of its own.
 */
public class TravalListBean {
}
