package cn.elreza.ko.plugin.sdk.c;

/**
 * Plain public-field holder; unset fields stay 0 or null.
 */
public class EntranceInfo {
    public int code;
    public String description;
    public String name;
}
