/*
 * Key names under which the user ID and token are stored.
 */
package com.solnevik.cn.core.config;

public class SpConfig {

    public static final String USER_ID = "USER_ID";//用户ID
    public static final String TOKEN = "TOKEN";//token

}
