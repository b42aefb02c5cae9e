/*
 * Describes one gift: the server fills id through is_need_addr, and the app adds the recipient
 * fields through their setters before the gift is passed on.
 */
package com.lorvinex.diupin.entity;

import java.io.Serializable;

/**
 * One gift of integral/index. Travels in Intents under "giftInfo". nickName, phone and addr are
 * the recipient details the client fills in before the exchange.
 */
public class Gift implements Serializable {
    private int id;
    private String name;
    private String pic;
    private int need_integral;
    /**
     * An int flag from the server; its getter is how callers learn whether the address fields
     * apply.
     */
    private int is_need_addr;
    /**
     * Null until set; nothing in this class checks them before use.
     */
    private String nickName;
    private String phone;
    private String addr;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getNeed_integral() {
        return need_integral;
    }

    public int getIs_need_addr() {
        return is_need_addr;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
