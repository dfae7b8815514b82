/*
 * Carries one String, checked_at, stored and returned unchanged; per its note, the value is sent
 * with the next request.
 */
package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class PageObj implements Serializable {

    protected String checked_at; //时间搓，下次请求使用

    /**
     * @return 时间搓，下次请求使用
     */
    public String getChecked_at() {
        return checked_at;
    }

    /**
     * @param checked_at 时间搓，下次请求使用
     */
    public void setChecked_at(String checked_at) {
        this.checked_at = checked_at;
    }

}
