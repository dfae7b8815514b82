/*
 * Serializable bean pairing a province name and id with a city name and id, each field a plain
 * getter and setter. Nothing keeps the city consistent with the province, so both pairs should be
 * set together.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class YourCityObj implements Serializable {

    protected String province;
    protected String provinceId;
    protected String city;
    protected String cityId;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
