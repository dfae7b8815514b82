package com.zenmelia.lezi.obj;

import java.io.Serializable;

public class InfoObj implements Serializable {

    protected PageObj page;

    /**
     * @return the page
     */
    public PageObj getPage() {
        // Returns null until a page is set. Check it before reading checked_at.
        return page;
    }

    /**
     * @param page the page to set
     */
    public void setPage(PageObj page) {
        this.page = page;
    }

}
