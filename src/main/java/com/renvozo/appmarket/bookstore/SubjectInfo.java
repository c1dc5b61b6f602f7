/*
 * Holds one subject's fields with getters and setters, plus the books under it. Each accessor
 * reads or writes its field directly with no checks, and the class is Serializable so
 * CacheManager.saveObject can store it.
 */
package com.renvozo.appmarket.bookstore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表实体类
 */

public class SubjectInfo implements Serializable {
    /**
     * 专题编号
     */
    private int subject_id;
    /**
     * 专题名称
     */
    private String subject_name;
    /**
     * 标签图
     */
    private String tag_img;
    /**
     * 标识图
     */
    private String label_img;
    /**
     * 背景图
     */
    private String background_img;
    /**
     * 添加时间
     */
    private String addtime;
    /**
     * 专题下是否有更多绘本
     */
    private int hasmorebook;

    /**
     * Books belonging to the subject; the constructor starts it as an empty list and setBook_list
     * replaces it outright.
     */
    private List<BookInfo> book_list;


    public int getSubject_id() {
        return subject_id;
    }


    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getTag_img() {
        return tag_img;
    }

    public void setTag_img(String tag_img) {
        this.tag_img = tag_img;
    }

    public String getLabel_img() {
        return label_img;
    }

    public void setLabel_img(String label_img) {
        this.label_img = label_img;
    }

    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getHasmorebook() {
        return hasmorebook;
    }

    public void setHasmorebook(int hasmorebook) {
        this.hasmorebook = hasmorebook;
    }


    public List<BookInfo> getBook_list() {
        return book_list;
    }

    public void setBook_list(List<BookInfo> book_list) {
        this.book_list = book_list;
    }

    /**
     * Initializing book_list here means getBook_list on a new instance returns an empty list
     * rather than null until a setter changes it.
     */
    public SubjectInfo() {
        book_list = new ArrayList<BookInfo>();
    }

    @Override
    public String toString() {
        // Includes every field and the book list, whose entries print through BookInfo's own
        // toString.
        return "SubjectInfo{" +
                "subject_id=" + subject_id +
                ", subject_name='" + subject_name + '\'' +
                ", tag_img='" + tag_img + '\'' +
                ", label_img='" + label_img + '\'' +
                ", background_img='" + background_img + '\'' +
                ", addtime='" + addtime + '\'' +
                ", hasmorebook=" + hasmorebook +
                ", book_list=" + book_list +
                '}';
    }
}
