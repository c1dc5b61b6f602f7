/*
 * Keeps one shared, static table of chapter records, keyed by chapter number from 1 to the total,
 * and answers neighbour and boundary queries over it. loadAllChapters fills the table only while
 * it is empty. Later calls change only the stored first-chapter index. The getters and the
 * first/last checks all read that same map, so they return entries only after loading. Each record
 * built here carries its own chapter number as a string in its index, name and path fields.
 */
package com.renvozo.appmarket.bookstore.browse;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;

import java.util.HashMap;

/**
 * 处理所有章节数据的Helper,与章节目录信息类似
 */
public class BooksHelper {
    /**
     * Keyed by 1-based chapter number. Nothing in this class clears it, so its contents stay
     * across calls.
     */
    public static HashMap<Integer, ReadInfo> mChapters = new HashMap<>();

    //第一章的index
    private static  int start;

    public static void loadAllChapters(Context context,String bookID,String bookName,int totalChapter,int firstIndex){
        // This is set before the empty check, so a repeat call still updates the first-chapter key
        // that isFirstBooks uses, even though the table is not rebuilt.
        start = firstIndex;

        if (!mChapters.isEmpty()){
            return;
        }
        for (int i =1;i <= totalChapter ;i++){
            // True for both chapter 1 and the final chapter; with totalChapter 1 the single entry
            // gets true.
            boolean isLast = i == 1||i == totalChapter;
            ReadInfo directory = new ReadInfo();
            directory.setBookId(bookID);
            directory.setMode("1");
            directory.setBookName(bookName);
            directory.setChapterIndex(String.valueOf(i));
            directory.setCurCapter(String.valueOf(i));
            directory.setChapterName(String.valueOf(i));
            // The path also holds the chapter number; isFirstBooks and isLastBooks compare it with
            // another record's chapter index.
            directory.setBookPath(String.valueOf(i));

            directory.setLast(isLast);

            mChapters.put(i,directory);
        }
    }

    public static int getChaptersSize(){
        return mChapters.size();
    }

    public static ReadInfo getChapter(int i){
        return mChapters.get(i);
    }

    /**
     * 如果没有上一章返回null
     */
    public static ReadInfo getPreChapter(ReadInfo pre){
        ReadInfo res = null;

        if (pre == null || TextUtils.isEmpty(pre.getChapterIndex())){
            return res;
        }

        // Integer.valueOf throws NumberFormatException if the index is not numeric.
        int index = Integer.valueOf(pre.getChapterIndex());
        if (index <= 0){
            return res;
        }

        // Chapter 3 looks up key 2. For chapter 1 the map built by loadAllChapters has no key 0,
        // so null is returned.
        res = mChapters.get(index - 1);
        return res;
    }

    /**
     * 如果没有下一章返回null
     */
    public static ReadInfo getNextChapter(ReadInfo next){
        ReadInfo res = null;

        if (next == null || TextUtils.isEmpty(next.getChapterIndex())){
            return res;
        }

        int index = Integer.valueOf(next.getChapterIndex());
        // With 10 chapters, index 10 returns null here, while index 9 looks up key 10.
        if (index >= mChapters.size()){
            return res;
        }

        res = mChapters.get(index + 1);
        return res;
    }

    public static boolean isFirstBooks(ReadInfo curInfo){
        // Matches the path of the record at the stored first index against the given chapter
        // index; firstIndex 1 gives path "1", which matches a record whose index is "1".
        ReadInfo start = mChapters.get(BooksHelper.start);
        if (start != null && start.getBookPath() != null && curInfo != null && start.getBookPath().equals(curInfo.getChapterIndex())){
            return true;
        }
        return false;
    }

    public static boolean isLastBooks(ReadInfo curInfo){
        if (curInfo == null || TextUtils.isEmpty(curInfo.getChapterIndex())){
            return false;
        }

        // Keys run from 1 to the total, so the map size equals the key of the final chapter.
        ReadInfo last = mChapters.get(mChapters.size());

        if (last.getBookPath().equals(curInfo.getChapterIndex())){
            return true;
        }
        return false;
    }
}
