/*
 * Mirrors the pagination block of a reply; fastjson fills each int from the JSON key of the same
 * name, which leaves it at 0 when the key is absent.
 */
package cc.bridenex.community.api.response;

import com.alibaba.fastjson.annotation.JSONField;

public class Pagination {

    @JSONField(name = "i_current_page")
    public int i_current_page;
    @JSONField(name = "i_items_on_page")
    public int i_items_on_page;
    @JSONField(name = "i_per_page")
    public int i_per_page;
    @JSONField(name = "i_total_objects")
    public int i_total_objects;
    @JSONField(name = "i_total_pages")
    public int i_total_pages;

}
