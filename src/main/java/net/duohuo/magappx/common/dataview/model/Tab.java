package net.duohuo.magappx.common.dataview.model;

/**
 * One home page tab of the "index_fragment" config: uniqid names it, link is its page and
 * is_default "1" selects it first.
 */
public class Tab {
    public String uniqid;
    public String name;
    /**
     * Kept as text, so it is compared with "1" and not read as a number.
     */
    public String is_default;
    public String link;
}
