package com.renvozo.appmarket.bookstore.bookutils;

/** One chapter of a book's chapter list (300203). */
public class MenuInfo {
    private final String bookId;
    /**
     * The server's chapter_index, which is also the key in loadMenu's SparseArray.
     */
    private final int chapterIndex;
    private final String chaptername;

    public MenuInfo(String bookId, int chapterIndex, String chaptername) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.chaptername = chaptername;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChaptername() {
        return chaptername;
    }
}
