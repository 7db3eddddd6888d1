/*
 * A serializable holder for a redeem result: an integer Type, an integer Status and a goods-info
 * string, each read and written through plain getters and setters.
 */
package com.solnevik.cn.core.http.bean;

import java.io.Serializable;

public class RedeemConsumeBean implements Serializable {

    private int Type;
    private int Status;
    private String Goodsinfo;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getGoodsinfo() {
        return Goodsinfo;
    }

    public void setGoodsinfo(String Goodsinfo) {
        this.Goodsinfo = Goodsinfo;
    }

    @Override
    public String toString() {
        // Builds a debug string, not JSON. For example, Type 1, Status 0 and Goodsinfo "x" give
        // {Type=1, Status=0, Goodsinfo='x'}.
        return "{" +
                "Type=" + Type +
                ", Status=" + Status +
                ", Goodsinfo='" + Goodsinfo + '\'' +
                '}';
    }
}
