/*
 * Plain holder for a nickname and the figureurl_qq_1 value, with a getter and setter for each and
 * no other logic.
 */
package com.solnevik.cn.core.bean;

/**
 * QQ用户信息
 */
public class QQUserBean {

    private String nickname;
    private String figureurl_qq_1;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public void setFigureurl_qq_1(String figureurl_qq_1) {
        this.figureurl_qq_1 = figureurl_qq_1;
    }
}
