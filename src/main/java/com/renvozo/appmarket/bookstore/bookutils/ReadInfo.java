package com.renvozo.appmarket.bookstore.bookutils;

import java.io.Serializable;

/**
 * Where a book is read: the book, its chapter (index as text, from 1), the page in that chapter,
 * the position the page starts at (mode) and where the chapter's text is read from (bookPath:
 * the chapter's number in a downloaded book, or "temp" for a chapter fetched online).
 */
public class ReadInfo implements Serializable {
    /**
     * Fixed so that copies passed as the "ReadInfo" extra stay readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String bookId;
    private String bookName;
    /**
     * "temp" selects books/temp.txt; any other value names the chapter's file in the book folder.
     */
    private String bookPath;
    private String chapterIndex;
    private String curCapter;
    private String chapterName;
    private int curPage;
    /**
     * The starting position as text; ONLINEMODE "0" opens the chapter at its start.
     */
    private String mode;
    /**
     * BookLoadService refuses a book whose total is 0 or less.
     */
    private int totalCapter;
    private boolean last;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(String chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setCurCapter(String curCapter) {
        this.curCapter = curCapter;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getTotalCapter() {
        return totalCapter;
    }

    public void setTotalCapter(int totalCapter) {
        this.totalCapter = totalCapter;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
