/*
 * Holds the home screen payload: a banner list and three GroupObj sections, for male, female and
 * kid audiences. Fields are plain references, stored and returned as is.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeObj implements Serializable {

    protected ArrayList<BannerVoListObj> bannerVoList; //banner
    protected GroupObj maleGroup; //男生
    protected GroupObj femaleGroup; //女生
    protected GroupObj kidGroup; //宝宝

    /**
     * @return banner
     */
    public ArrayList<BannerVoListObj> getBannerVoList() {
        // Unlike GroupObj's list getters, no empty list is created here, so callers get null until
        // setBannerVoList runs.
        return bannerVoList;
    }

    /**
     * @param bannerVoList banner
     */
    public void setBannerVoList(ArrayList<BannerVoListObj> bannerVoList) {
        this.bannerVoList = bannerVoList;
    }

    /**
     * @return 男生
     */
    public GroupObj getMaleGroup() {
        // Returns null if no male section was set; each group getter behaves the same.
        return maleGroup;
    }

    /**
     * @param maleGroup 男生
     */
    public void setMaleGroup(GroupObj maleGroup) {
        this.maleGroup = maleGroup;
    }

    /**
     * @return 女生
     */
    public GroupObj getFemaleGroup() {
        return femaleGroup;
    }

    /**
     * @param femaleGroup 女生
     */
    public void setFemaleGroup(GroupObj femaleGroup) {
        this.femaleGroup = femaleGroup;
    }

    /**
     * @return 宝宝
     */
    public GroupObj getKidGroup() {
        return kidGroup;
    }

    /**
     * @param kidGroup 宝宝
     */
    public void setKidGroup(GroupObj kidGroup) {
        this.kidGroup = kidGroup;
    }
}
