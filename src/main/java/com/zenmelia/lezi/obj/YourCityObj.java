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

    public String getProvinceId() {
        return provinceId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }
}
