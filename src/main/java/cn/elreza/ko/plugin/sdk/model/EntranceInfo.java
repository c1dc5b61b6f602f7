/*
 * Mutable holder with public fields: code, entrance id, name, description, download URL and save
 * path.
 */
package cn.elreza.ko.plugin.sdk.model;

public class EntranceInfo {
    public int code;
    public String description;
    public String name;
    public int entranceId;
    public String downloadUrl;
    public String savePath;
}
