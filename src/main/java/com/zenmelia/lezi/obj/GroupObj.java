package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One gender section of the home page; HomeObj holds three of these. Each section has its
 * inspiration list, its gear list and its popular stylists.
 */
public class GroupObj implements Serializable {

    /**
     * Codes 3, 4 and 5 are used here, not the 1, 2 and 3 used for sex in the item classes.
     */
    protected String sex; //性别 3：男  4：女 5：宝宝
    protected ArrayList<VoListObj> lookVoList; //灵感列表
    protected ArrayList<VoListObj> itemVoList; //装备列表
    protected ArrayList<HotUserListObj> consumerVoList; //热门搭配师列表

    /**
     * @return 灵感列表
     */
    public ArrayList<VoListObj> getLookVoList() {
        // The list is created on first read and stored, so this getter never returns null. Items
        // added to the returned list stay in this object. Setting null only means the next read
        // creates a fresh empty list.
        if (lookVoList == null)
            lookVoList = new ArrayList<VoListObj>();
        return lookVoList;
    }

    /**
     * @param lookVoList 灵感列表
     */
    public void setLookVoList(ArrayList<VoListObj> lookVoList) {
        this.lookVoList = lookVoList;
    }

    /**
     * @return 装备列表
     */
    public ArrayList<VoListObj> getItemVoList() {
        if (itemVoList == null)
            itemVoList = new ArrayList<VoListObj>();
        return itemVoList;
    }

    /**
     * @param itemVoList 装备列表
     */
    public void setItemVoList(ArrayList<VoListObj> itemVoList) {
        this.itemVoList = itemVoList;
    }

    /**
     * @return 热门搭配师列表
     */
    public ArrayList<HotUserListObj> getConsumerVoList() {
        if (consumerVoList == null)
            consumerVoList = new ArrayList<HotUserListObj>();
        return consumerVoList;
    }

    /**
     * @param consumerVoList 热门搭配师列表
     */
    public void setConsumerVoList(ArrayList<HotUserListObj> consumerVoList) {
        this.consumerVoList = consumerVoList;
    }

    /**
     * @return 性别 3：男  4：女 5：宝宝
     */
    public String getSex() {
        return sex;
    }

    /**
     * @param sex 性别 3：男  4：女 5：宝宝
     */
    public void setSex(String sex) {
        this.sex = sex;
    }
}
