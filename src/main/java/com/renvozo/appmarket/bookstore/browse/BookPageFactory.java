package com.renvozo.appmarket.bookstore.browse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.renvozo.appmarket.bookstore.bookutils.BookUtils;
import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a chapter's text out in pages of the screen's size and draws the current one. nextPage on
 * the last page (prePage on the first) stays there and reports islastPage (isfirstPage), which
 * the reader takes as the turn into the next (previous) chapter.
 */
public class BookPageFactory {
    private final int mWidth;
    private final int mHeight;
    private final int mMargin;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1.5 times the text size. Example: density 2 gives 36 px text and 54 px lines.
     */
    private final int mLineHeight;

    public ReadInfo mCurrentChapter;
    private String mText = "";
    /** Where each page starts in the chapter's text, and its lines. */
    private final List<Integer> mPageBegins = new ArrayList<Integer>();
    private final List<List<String>> mPages = new ArrayList<List<String>>();
    private int mCurrentPageNum = 1;
    private boolean m_isfirstPage;
    private boolean m_islastPage;

    public BookPageFactory(Context context, int w, int h) {
        mWidth = w;
        mHeight = h;
        float density = context.getResources().getDisplayMetrics().density;
        mMargin = (int) (15 * density);
        mPaint.setTextSize(18 * density);
        mPaint.setColor(Color.BLACK);
        mInfoPaint.setTextSize(12 * density);
        mInfoPaint.setColor(Color.DKGRAY);
        mLineHeight = (int) (mPaint.getTextSize() * 1.5f);
    }

    /** Opens a chapter at page pageno, or at the page holding position begin when pageno is 0. */
    public void openbook(ReadInfo chapter, int begin, int pageno, Context context) throws IOException {
        mCurrentChapter = chapter;
        // Reads the whole chapter at once, as UTF-8 to match BookUtils.write.
        mText = new String(Files.readAllBytes(BookUtils.chapterFile(chapter).toPath()), StandardCharsets.UTF_8);
        layout();
        m_isfirstPage = false;
        m_islastPage = false;
        if (pageno > 0) {
            setcurrentPageNum(pageno);
        } else {
            // Stops on the last page starting at or before begin. Example: page starts 0, 400 and
            // 820 with begin 500 give page 2.
            mCurrentPageNum = 1;
            while (mCurrentPageNum < mPages.size() && mPageBegins.get(mCurrentPageNum) <= begin) {
                mCurrentPageNum++;
            }
        }
    }

    private void layout() {
        mPageBegins.clear();
        mPages.clear();
        int width = mWidth - 2 * mMargin;
        int linesPerPage = Math.max(1, (mHeight - 2 * mMargin - 2 * mLineHeight) / mLineHeight);
        List<String> page = new ArrayList<String>();
        int pos = 0;
        int pageBegin = 0;
        while (pos < mText.length()) {
            int end = mText.indexOf('\n', pos);
            if (end < 0) {
                end = mText.length();
            }
            int lineStart = pos;
            do {
                int n = fit(lineStart, end, width);
                // A full page is closed before the line is added, so pageBegin is the start of its
                // first line.
                if (page.size() == linesPerPage) {
                    mPageBegins.add(pageBegin);
                    mPages.add(page);
                    page = new ArrayList<String>();
                    pageBegin = lineStart;
                }
                // An empty paragraph gives n 0 and adds a blank line, which keeps blank lines in
                // the layout.
                page.add(mText.substring(lineStart, lineStart + n));
                lineStart += n;
            } while (lineStart < end);
            // Steps over the '\n'. Empty text still ends with one empty page, so mPages is never
            // empty after layout.
            pos = end + 1;
        }
        mPageBegins.add(pageBegin);
        mPages.add(page);
    }

    /** How many characters from start (at least one) fit in a line of the given width. */
    private int fit(int start, int end, int width) {
        int n = 0;
        // The first character is always taken even when wider than the line, so every pass moves
        // forward.
        while (start + n < end && (n == 0 || mPaint.measureText(mText, start, start + n + 1) <= width)) {
            n++;
        }
        return n;
    }

    public void draw(Context context, Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF5, 0xEE, 0xDC));
        if (mPages.isEmpty()) {
            return;
        }
        if (mCurrentChapter != null && mCurrentChapter.getChapterName() != null) {
            canvas.drawText(mCurrentChapter.getChapterName(), mMargin, mMargin + mInfoPaint.getTextSize(), mInfoPaint);
        }
        // The first baseline sits two line heights below the margin, under the title.
        int y = mMargin + mLineHeight * 2;
        // Page numbers start at 1, and the list index at 0.
        for (String line : mPages.get(mCurrentPageNum - 1)) {
            canvas.drawText(line, mMargin, y, mPaint);
            y += mLineHeight;
        }
        canvas.drawText(mCurrentPageNum + "/" + mPages.size(), mWidth - mMargin * 4, mHeight - mMargin, mInfoPaint);
    }

    public void prePage() throws IOException {
        m_islastPage = false;
        // On the first page the number stays put and only the flag is raised.
        m_isfirstPage = mCurrentPageNum <= 1;
        if (!m_isfirstPage) {
            mCurrentPageNum--;
        }
    }

    public void nextPage() throws IOException {
        m_isfirstPage = false;
        m_islastPage = mCurrentPageNum >= mPages.size();
        if (!m_islastPage) {
            mCurrentPageNum++;
        }
    }

    public boolean isfirstPage() {
        return m_isfirstPage;
    }

    public boolean islastPage() {
        return m_islastPage;
    }

    public ReadInfo getCurrentChapter() {
        return mCurrentChapter;
    }

    /** Shows the page the current position is on. */
    public void currentPage() {
        setcurrentPageNum(mCurrentPageNum);
    }

    /** Goes to the n-th page counted from the chapter's first. */
    public void fromFirstPage(int n) {
        mCurrentPageNum = 1;
        setcurrentPageNum(n);
    }

    public int getAllPageNo() {
        return mPages.size();
    }

    public void setcurrentPageNum(int num) {
        // Clamped to 1..size. Before any chapter is laid out, the number is kept as given.
        mCurrentPageNum = mPages.isEmpty() ? num : Math.max(1, Math.min(num, mPages.size()));
    }

    public int getcurrentPageNum() {
        return mCurrentPageNum;
    }

    /** Where the current page starts in the chapter's text. */
    public int getM_mbBufBegin() {
        // This is the begin value HistoryUtils stores and openbook takes back.
        return mPages.isEmpty() ? 0 : mPageBegins.get(mCurrentPageNum - 1);
    }
}
