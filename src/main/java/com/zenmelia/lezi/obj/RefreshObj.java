package com.zenmelia.lezi.obj;

import java.io.Serializable;

/**
 * Says which of the three lists to reload. Each flag is "1" to reload and "0" to keep, so compare
 * with equals; null is neither. The fields are private, unlike the other objects here, so
 * subclasses must use the accessors.
 */
public class RefreshObj implements Serializable {

    private String isZ; // 是否刷新装备 0不更新 1更新
    private String isC; // 是否刷新衣橱 0不更新 1更新
    private String isA; // 是否刷新灵感 0不更新 1更新

    /**
     * @return 是否刷新装备 0不更新 1更新
     */
    public String getIsZ() {
        return isZ;
    }

    /**
     * @param isZ 是否刷新装备 0不更新 1更新
     */
    public void setIsZ(String isZ) {
        this.isZ = isZ;
    }

    /**
     * @return 是否刷新衣橱 0不更新 1更新
     */
    public String getIsC() {
        return isC;
    }

    /**
     * @param isC 是否刷新衣橱 0不更新 1更新
     */
    public void setIsC(String isC) {
        this.isC = isC;
    }

    /**
     * @return 是否刷新灵感 0不更新 1更新
     */
    public String getIsA() {
        return isA;
    }

    /**
     * @param isA 是否刷新灵感 0不更新 1更新
     */
    public void setIsA(String isA) {
        this.isA = isA;
    }

}
