package com.xf9.smart.db.bean;

/**
 * App configuration record named by ConfigModel. It has no table and no fields: the settings
 * themselves are kept in ConfigShare.
 */
public class Config {
}
